/*
 * setGifBytes decodes the movie and restarts the clock. onDraw picks the frame for the elapsed
 * time and invalidates itself, so the view redraws continuously.
 */
package com.norneVio.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays GIF bytes, scaled to fit the view. */
public class MyGifView extends View {
    private Movie mMovie;
    private long mStart;

    public MyGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifBytes(byte[] bytes) {
        mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
        mStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
            return;
        }
        // A GIF that reports zero length uses 1000 ms, so the modulo never divides by zero.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % duration));
        // Fits inside the view: a 640×400 view and a 320×100 movie give min(2, 4) = 2.
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
