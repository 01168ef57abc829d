// Stands in for the app's backend: file upload (multipart or base64 form field) and serving uploads back by URL.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

public class FileRoutes {
    static void register(BackendServer s) {
        Store store = s.store;
        // IAppApi.uploadFile (form: file = base64, extend = extension) and NetFileApi.uploadFileCommon (multipart).
        s.route("/api/v1/files/upload", r -> {
            r.user();
            Store.Upload in = r.files.isEmpty() ? null : r.files.values().iterator().next();
            String ext = r.get("extend");
            if (in == null) {
                String b64 = r.need("file");
                byte[] data = Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1));
                in = new Store.Upload("file." + ext, null, data);
            }
            if (ext == null || ext.isEmpty()) ext = in.name.contains(".") ? in.name.substring(in.name.lastIndexOf('.') + 1) : "bin";
            String id = store.newId();
            String type = type(ext).endsWith("octet-stream") && in.type != null ? in.type : type(ext);
            store.uploads.put(id + "." + ext, new Store.Upload(in.name, type, in.data));
            JSONObject o = new JSONObject();
            o.put("id", Integer.parseInt(id));
            o.put("url", "http://" + r.host + "/files/" + id + "." + ext);
            o.put("extension", ext);
            return o;
        });
        // GET of an uploaded file's URL.
        s.route("/files/", r -> {
            Store.Upload f = store.uploads.get(r.path.substring("/files/".length()));
            if (f == null) throw new BackendServer.ApiError(404, "no such file");
            return new BackendServer.Raw(f.type, f.data);
        });
    }

    static String type(String ext) {
        switch (ext.toLowerCase()) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }
}
