/*
 * Fetches a picture from a URL string on one shared background thread and delivers the bitmap, or
 * a failure message, through the listener on the main thread. Requests run one after another in
 * submission order, so a slow fetch delays every later one.
 */
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches and decodes a picture off the main thread (one at a time, in the order asked) and
 * reports it on the main thread.
 */
public class PictureLoader {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    public interface PictureBitmapListener {
        void onLoadFail(String path, String msg);

        void onLoadSuccess(String path, Bitmap bitmap);
    }

    public void getPictureBitmap(Context context, final String path, final PictureBitmapListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            // decodeStream returns null for data that is not an image, and that case keeps this
            // default message; an exception replaces it with the exception's string.
            String error = "not a picture";
            try (InputStream in = new URL(path).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                error = String.valueOf(e);
            }
            final Bitmap result = bitmap;
            final String msg = error;
            // Posting through the main-looper handler means both callbacks always run on the main
            // thread, where listeners may touch views.
            main.post(() -> {
                if (result != null) {
                    listener.onLoadSuccess(path, result);
                } else {
                    listener.onLoadFail(path, msg);
                }
            });
        });
    }
}
