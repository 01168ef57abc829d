// Stands in for the app's backend: old-photo corner detection, repair (contrast stretch) and colourising (tone map).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import javax.imageio.ImageIO;

public class OldPhotoRoutes {
    static void register(BackendServer s) {
        Store store = s.store;
        // GalleryApi.quard: the photo's corners, as the box of pixels that differ from the background (the corner pixel).
        s.route("/api/proxyalbum/api/v3/photo/quard", r -> {
            r.user();
            BufferedImage img = image(r.need("file"));
            int bg = img.getRGB(0, 0), x0 = img.getWidth(), y0 = img.getHeight(), x1 = -1, y1 = -1;
            for (int y = 0; y < img.getHeight(); y++)
                for (int x = 0; x < img.getWidth(); x++)
                    if (diff(img.getRGB(x, y), bg) > 48) {
                        x0 = Math.min(x0, x); y0 = Math.min(y0, y); x1 = Math.max(x1, x + 1); y1 = Math.max(y1, y + 1);
                    }
            JSONObject o = new JSONObject();
            o.put("isQuardValid", x1 > x0 ? 1 : 0);
            int[] xs = {x0, x1, x1, x0}, ys = {y0, y0, y1, y1};
            for (int i = 0; i < 4; i++) { o.put("point_" + (i + 1) + "_x", xs[i]); o.put("point_" + (i + 1) + "_y", ys[i]); }
            return o;
        });
        // RetrofitManagerUD.uploadOldPhoto: the repaired copy, each channel stretched to the full 0..255 range.
        s.route("/api/proxyalbum/api/v3/photo/photo-old-repair", r -> {
            r.user();
            BufferedImage img = image(r.need("file"));
            int[] lo = {255, 255, 255}, hi = {0, 0, 0};
            for (int y = 0; y < img.getHeight(); y++)
                for (int x = 0; x < img.getWidth(); x++)
                    for (int c = 0, p = img.getRGB(x, y); c < 3; c++) {
                        int v = (p >> (16 - 8 * c)) & 0xff;
                        lo[c] = Math.min(lo[c], v); hi[c] = Math.max(hi[c], v);
                    }
            for (int y = 0; y < img.getHeight(); y++)
                for (int x = 0; x < img.getWidth(); x++) {
                    int p = img.getRGB(x, y), out = 0xff000000;
                    for (int c = 0; c < 3; c++) {
                        int v = (p >> (16 - 8 * c)) & 0xff;
                        out |= (hi[c] > lo[c] ? (v - lo[c]) * 255 / (hi[c] - lo[c]) : v) << (16 - 8 * c);
                    }
                    img.setRGB(x, y, out);
                }
            return save(store, r.host, img);
        });
        // GalleryViewModel.colourizePhoto: fileType carries the repaired photo's id; its grey levels get warm colours.
        s.route("/api/proxyalbum/api/v3/photo/colourize", r -> {
            r.user();
            Store.Upload f = store.uploads.get(r.need("fileType") + ".jpg");
            if (f == null) throw new BackendServer.ApiError(404, "照片不存在");
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
            for (int y = 0; y < img.getHeight(); y++)
                for (int x = 0; x < img.getWidth(); x++) {
                    int p = img.getRGB(x, y);
                    int l = (((p >> 16) & 0xff) * 30 + ((p >> 8) & 0xff) * 59 + (p & 0xff) * 11) / 100;
                    int red = Math.min(255, l * 110 / 100 + 20), green = Math.min(255, l * 95 / 100 + 10), blue = l * 75 / 100;
                    img.setRGB(x, y, 0xff000000 | red << 16 | green << 8 | blue);
                }
            return save(store, r.host, img);
        });
    }

    private static BufferedImage image(String base64) throws IOException {
        BufferedImage in = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1))));
        if (in == null) throw new BackendServer.ApiError(BackendServer.BAD_REQUEST, "图片无法识别");
        BufferedImage img = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        img.getGraphics().drawImage(in, 0, 0, null);
        return img;
    }

    private static int diff(int a, int b) {
        return Math.abs(((a >> 16) & 0xff) - ((b >> 16) & 0xff)) + Math.abs(((a >> 8) & 0xff) - ((b >> 8) & 0xff)) + Math.abs((a & 0xff) - (b & 0xff));
    }

    /** Keeps the image as a JPEG upload; answers it the way the upload endpoint does. */
    private static JSONObject save(Store store, String host, BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        String id = store.newId();
        store.uploads.put(id + ".jpg", new Store.Upload(id + ".jpg", "image/jpeg", out.toByteArray()));
        JSONObject o = new JSONObject();
        o.put("id", Integer.parseInt(id));
        o.put("url", "http://" + host + "/files/" + id + ".jpg");
        o.put("cover_url", o.get("url"));
        o.put("extension", "jpg");
        return o;
    }
}
