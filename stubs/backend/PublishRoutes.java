// Stands in for the app's backend: publishing photos to the family (IAppApi): the family's themes (its albums),
// new themes, the camera-effect banner of the publish entry.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class PublishRoutes {

    /** The effect banner pictures (edited on the server's admin pages). */
    public static class State {
        public final JSONArray effects = new JSONArray();

        public synchronized void addEffect(String url) { effects.add(new JSONObject().fluentPut("url", url)); }
    }

    static void register(BackendServer s) {
        Store store = s.store;
        GalleryRoutes.State g = s.gallery;
        // getThemeList(home_id): the family's themes, which are its albums.
        s.route("/api/proxyalbum/api/v3/cate/list", r -> {
            Store.Family f = GalleryRoutes.member(store, r.user(), r.need("home_id"));
            JSONArray list = new JSONArray();
            synchronized (g) {
                for (GalleryRoutes.Album a : g.albums.getOrDefault(f.id, new ArrayList<>())) list.add(theme(a));
            }
            return list;
        });
        // createTheme(home_id, name): a new album of the family; a name the family has is refused.
        s.route("/api/proxyalbum/api/v3/cate/add", r -> {
            Store.Family f = GalleryRoutes.member(store, r.user(), r.need("home_id"));
            String name = r.need("name").trim();
            synchronized (g) {
                for (GalleryRoutes.Album a : g.albums.getOrDefault(f.id, new ArrayList<>()))
                    if (a.name.equals(name)) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "主题已存在");
                return theme(g.addAlbum(store, f.id, name));
            }
        });
        // getEffectList(): the banner pictures.
        s.route("/api/proxyalbum/api/v3/photograph/effect", r -> {
            r.user();
            synchronized (s.publish) {
                return new JSONObject().fluentPut("total", s.publish.effects.size()).fluentPut("list", s.publish.effects);
            }
        });
    }

    static JSONObject theme(GalleryRoutes.Album a) {
        return new JSONObject().fluentPut("tagId", Integer.parseInt(a.cateId)).fluentPut("tagName", a.name).fluentPut("title", a.name);
    }
}
