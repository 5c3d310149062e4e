/*
 * Reuses NormalLoadGif for the fetch and the threading, then decodes the bytes into a Bitmap.
 */
package com.norneVio.HuaweiUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Fetches a picture off the main thread and hands the decoded Bitmap over on the main thread. */
public class NormalLoadPictrue {

    public interface PicLoadListener {
        void onLoaded(Bitmap bmp);
    }

    public void getPicture(String url, final PicLoadListener listener) {
        new NormalLoadGif().getPicture(url, new NormalLoadGif.GifLoadListener() {
            @Override
            public void onLoaded(byte[] bytes) {
                // BitmapFactory returns null for bytes it can't decode, so listeners may get null.
                listener.onLoaded(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        });
    }
}
