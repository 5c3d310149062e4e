// Stand-in for the Huawei ad SDK's reward ad, read from a LocalAdServer slot file. show puts up a
// plain dialog: after "length" seconds it completes and rewards, its close button closes it, and a
// tap on the ad clicks.
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

import java.util.Properties;

public class RewardAd implements IRewardAd {
    private final Properties mProperties;

    public RewardAd(Properties properties) {
        mProperties = properties;
    }

    @Override
    public void show(Activity activity, IRewardAdStatusListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable reward = () -> {
            listener.onAdCompleted();
            listener.onRewarded();
        };
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText(mProperties.getProperty("title"));
        ad.setMinHeight(300);
        ad.setOnClickListener(v -> listener.onAdClicked());
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ad);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(reward);
            listener.onAdClosed();
        });
        dialog.show();
        listener.onAdShown();
        handler.postDelayed(reward, Long.parseLong(mProperties.getProperty("length", "15")) * 1000);
    }
}
