// Stands in for the app's backend: the camera's beauty presets and Meishe asset catalogue (packages are uploads).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CameraRoutes {
    static void register(BackendServer s) {
        Store store = s.store;
        // GalleryApi.getSkinCareList: the presets {id, name, params (JSON text), coverUrl}.
        s.route("/api/proxyalbum/api/v3/photograph/beauty-list", r -> new java.util.ArrayList<>(store.skinCares));
        // NvAssetManager.downloadRemoteAssetsInfo: one page of the assets of a type, fitting the aspect-ratio bits and category (0: any).
        s.route("/api/v1/camera/assets", r -> {
            int type = Integer.parseInt(r.need("type")), ratio = Integer.parseInt(r.need("aspectRatio"));
            int category = Integer.parseInt(r.need("categoryId")), page = Integer.parseInt(r.need("page"));
            int size = Integer.parseInt(r.need("pageSize"));
            java.util.List<JSONObject> fit = new java.util.ArrayList<>();
            for (JSONObject a : store.cameraAssets) {
                if (a.getIntValue("type") == type && (a.getIntValue("aspectRatio") & ratio) != 0
                        && (category == 0 || a.getIntValue("categoryId") == category)) fit.add(a);
            }
            long from = (long) page * size;
            JSONObject o = new JSONObject();
            o.put("list", from >= fit.size() ? new JSONArray() : fit.subList((int) from, (int) Math.min(fit.size(), from + size)));
            o.put("hasNext", from + size < fit.size());
            return o;
        });
    }
}
