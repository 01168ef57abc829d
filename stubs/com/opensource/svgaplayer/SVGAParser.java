// Stand-in for SVGAPlayer's SVGAParser (an animation renderer, not rebuilt): it reads the named asset or URL
// (the project's placeholder .svga assets are still images) and hands its frame over as an SVGAVideoEntity;
// a missing or unreadable file is reported as an error.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(String assetName, ParseCompletion callback) {
        try (InputStream in = context.getAssets().open(assetName)) {
            // The callback runs before parse returns here, while SVGAPlayer parses on a worker
            // thread and calls back later.
            deliver(BitmapFactory.decodeStream(in), callback);
        } catch (IOException e) {
            callback.onError();
        }
    }

    public void parse(URL url, ParseCompletion callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap frame = null;
            try (InputStream in = url.openStream()) {
                frame = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
            }
            Bitmap result = frame;
            main.post(() -> deliver(result, callback));
        }).start();
    }

    private static void deliver(Bitmap frame, ParseCompletion callback) {
        if (frame == null) callback.onError();
        else callback.onComplete(new SVGAVideoEntity(frame));
    }
}
