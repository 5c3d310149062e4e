/*
 * Builds the view in onCreate and starts the load at once. AdListener either reports a failure and
 * finishes, or hands the chosen ad to showAD, which registers it, fetches its picture and starts
 * the close timer. Statistics go to ADManager as load (type 0), open (1) and click (2); status
 * changes go to the ADParam copy from the intent.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.NormalLoadPictrue;

import java.util.List;
import java.util.Map;

/**
 * Activity that loads one splash ad and shows its image full screen. It expects the "appid", "code"
 * and "adparam" extras in its start intent. It closes itself after SHOW_TIME_MS or on a tap, which
 * counts as a click; every way out, the back key too, goes through finish() and closes the ADParam.
 */
public class HuaweiSplashActivity extends Activity {
	static final private String TAG = "HuaweiSplashActivity";
	private static final int DEVICE_TYPE = 4;
	private static final boolean IS_TEST = false;
	static final long SHOW_TIME_MS = 5000;

	private INativeAd mAdData;
	private ADParam mADParam = null;
	private PPSNativeView ppsNativeView;
	private ImageView mImageView;
	Handler mHandler = new Handler();
	private final Runnable mCloseRunnable = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A deserialized copy: the game sees its status changes only through ADManager.
		this.mADParam = (ADParam) this.getIntent().getSerializableExtra("adparam");

		ppsNativeView = new PPSNativeView(this);
		mImageView = new ImageView(this);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ppsNativeView.addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(ppsNativeView);
		ppsNativeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ignore taps until the ad is shown
				if (mAdData == null)
					return;
				// Click order: statistics (type 2, result 1), then status Clicked, then finish
				// sets Closed, so the game sees Clicked before Closed.
				ADManager.getInstance().onADTJ(mADParam, 2, 1);
				mADParam.onClicked();
				finish();
			}
		});

		INativeAdLoader adLoader = new NativeAdLoader(this, new String[] { getIntent().getStringExtra("code") });
		adLoader.setListener(new AdListener());
		adLoader.loadAds(DEVICE_TYPE, IS_TEST);
	}

	private void showAD(INativeAd ad)
	{
		mAdData = ad;
		// An ad with no image info, such as an icon-only one, shows no picture.
		if (!ad.getImageInfos().isEmpty()) {
			// The picture arrives later on the main thread; the ad is registered and reported open
			// without waiting for it.
			new NormalLoadPictrue().getPicture(ad.getImageInfos().get(0).getUrl(), new NormalLoadPictrue.PicLoadListener() {
				@Override
				public void onLoaded(Bitmap bmp) {
					mImageView.setImageBitmap(bmp);
				}
			});
		}
		ppsNativeView.register(ad);
		ADManager.getInstance().onADTJ(mADParam, 1, 1);
		mADParam.openSuccess();
		mHandler.postDelayed(mCloseRunnable, SHOW_TIME_MS);
	}

	@Override
	public void finish() {
		// Drops a pending timer so it can't call finish again after a tap or the back key.
		mHandler.removeCallbacks(mCloseRunnable);
		// isFinishing turns true only after super.finish, so only the first of several finish
		// calls marks the ADParam closed.
		if (!isFinishing()) {
			mADParam.setStatusClosed();
		}
		super.finish();
	}

	/**
	 * Same selection rule as the dialog: the last ad of the last non-empty slot wins, and the
	 * load fails if none was found.
	 */
	class AdListener implements NativeAdListener {
		@Override
		public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
			INativeAd ad = null;
			for (List<INativeAd> iNativeAds : ads.values()) {
				if (iNativeAds != null && !iNativeAds.isEmpty()) {
					// Each non-empty list overwrites the choice, so {a: [a1, a2], b: []} gives a2.
					ad = iNativeAds.get(iNativeAds.size() - 1);
				}
			}
			if (ad == null) {
				// An empty result is reported as failure code -1 through the same path as a real
				// failure.
				onAdFailed(-1);
				return;
			}
			// Load success is counted even when the splash is already closed and the ad is then
			// dropped.
			ADManager.getInstance().onADTJ(mADParam, 0, 1);
			// If the splash was left while the ad was loading, the result is not shown.
			if (mADParam.getStatus() == ADParam.ADItemStaus_Closed)
				return;
			showAD(ad);
		}

		@Override
		public void onAdFailed(int errorCode) {
			Log.e(TAG, "fail to load ad, errorCode is:" + errorCode);
			ADManager.getInstance().onADTJ(mADParam, 0, 0);
			// After openFail, finish adds Closed, so a failed splash reports OpenFail and then
			// Closed.
			mADParam.openFail();
			finish();
		}
	}
}
