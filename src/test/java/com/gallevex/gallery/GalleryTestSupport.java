package com.gallevex.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import backend.Store;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.AlbumFile;
import com.gallevex.net.NetContants;
import com.gallevex.net.RetrofitManager;
import com.gallevex.testutil.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A signed-in family admin, pictures on the stand-in and on the device, and the text of the last toast. */
public final class GalleryTestSupport {
    private GalleryTestSupport() {
    }

    /** Signs phone in and creates its family through the stand-in's family endpoint; returns the family id. */
    public static String familyOf(String phone) throws IOException {
        UserConfigs.getInstance().clear();
        Backend.signIn(phone);
        Request request = new Request.Builder().url(NetContants.getAppBaseURL() + "/api/v1/family/create")
                .post(new FormBody.Builder().add("name", "我家").build()).build();
        // try-with-resources closes the response; the body is read once.
        try (Response response = RetrofitManager.getInstance().getClient().newCall(request).execute()) {
            // A reply without "data" makes getJSONObject return null and this line throw.
            String id = JSON.parseObject(response.body().string()).getJSONObject("data").getString("familyId");
            // Stores the new family id and role "2", the family admin that the class describes.
            UserConfigs.getInstance().setHomeId(id);
            UserConfigs.getInstance().setRole("2");
            return id;
        }
    }

    public static Store.User me() {
        return Backend.get().store.byToken(UserConfigs.getInstance().getToken());
    }

    /** Bytes kept by the stand-in as an upload; returns the URL it serves them at. */
    public static String served(String name, byte[] data) {
        // The type follows the name: ".mp4" gives video/mp4, and anything else gives image/jpeg.
        Backend.get().store.uploads.put(name, new Store.Upload(name, name.endsWith(".mp4") ? "video/mp4" : "image/jpeg", data));
        return NetContants.getAppBaseURL() + "/files/" + name;
    }

    /** A JPEG on the device, as the picker hands it over (id, path, picture). */
    public static AlbumFile photo(int id) throws IOException {
        // The file name depends only on the id, so the same id overwrites the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 40x30 JPEG so that image decoders accept the file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumFile f = new AlbumFile(1);
        f.setId(id);
        f.setPath(file.getAbsolutePath());
        // Larger ids are older, by one minute per id, e.g. id 7400 is about 5 days 3 h 20 min
        // back.
        f.setDateTaken(System.currentTimeMillis() - id * 60_000L);
        return f;
    }

    /** The text of the latest toast, plain or with the app's icon view. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown.
        if (t == null) return null;
        // With a custom toast view, the first direct TextView child holds the text; deeper views
        // are not searched.
        return t.getView() instanceof ViewGroup ? text((ViewGroup) t.getView()) : ShadowToast.getTextOfLatestToast();
    }

    private static String text(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView) return ((TextView) v).getText().toString();
        }
        return null;
    }
}
