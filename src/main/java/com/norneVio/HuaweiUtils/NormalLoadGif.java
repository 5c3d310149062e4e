/*
 * Each call starts its own thread, reads the whole response into memory and posts the bytes back
 * through a main-looper Handler.
 */
package com.norneVio.HuaweiUtils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Fetches the bytes at a URL off the main thread and hands them over on the main thread. */
public class NormalLoadGif {
    static final String TAG = "NormalLoadGif";

    public interface GifLoadListener {
        void onLoaded(byte[] bytes);
    }

    /** The listener is not called when the fetch fails. */
    public void getPicture(final String url, final GifLoadListener listener) {
        // Bound to the main looper, not the caller's, so the listener runs on the main thread
        // whichever thread calls getPicture.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream on success and on failure alike.
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Copies 8 KB at a time until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    final byte[] bytes = out.toByteArray();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded(bytes);
                        }
                    });
                } catch (IOException e) {
                    // A bad URL (MalformedURLException is an IOException) or a network error is
                    // only logged, so the callers' views stay empty.
                    Log.e(TAG, "fail to load " + url, e);
                }
            }
        }).start();
    }
}
