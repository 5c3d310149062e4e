// Stand-in for the Huawei ad SDK's native ad container: register logs the shown ad and makes the
// given click views count as taps on this view; onClose logs the close.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

public class PPSNativeView extends FrameLayout {
    static final String TAG = "PPSNativeView";

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(INativeAd ad) {
        Log.i(TAG, "show ad: " + ad.getTitle());
    }

    public void register(INativeAd ad, List<View> clickViews, NativeVideoView videoView) {
        register(ad);
        for (View view : clickViews) {
            view.setOnClickListener(v -> performClick());
        }
    }

    public void onClose() {
        Log.i(TAG, "ad closed");
    }
}
