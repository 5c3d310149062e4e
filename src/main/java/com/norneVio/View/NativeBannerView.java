/*
 * The constructor builds a PPSNativeView holding a stretched image with a title strip along its
 * bottom, and wires a loader for the given slot code. AdListener stores the chosen ad in mAdData
 * and reports through the BannerADListener set by loadInProcess, as touches, showAD and cancleAD
 * do. The ADParam is touched only by cancleAD.
 */
package com.norneVio.View;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.NormalLoadPictrue;
import com.norneVio.HuaweiUtils.SettingsUtil;

import java.util.List;
import java.util.Map;

/**
 * Banner that loads one native ad through the Huawei loader and shows its image and title. Call
 * loadInProcess first, then showAD once onADLoaded has fired; each loadInProcess fetches anew.
 */
public class NativeBannerView extends FrameLayout {
	static private final String TAG = "HuaweiNativeAgent";
	private static final int DEVICE_TYPE = 4;
	private final INativeAdLoader adLoader;
	private INativeAd mAdData;
	private final ADParam mADParam;

	private final PPSNativeView ppsNativeView;
	private final ImageView mImageView;
	private final TextView mTitleView;
	private final boolean mIsTest;
	/**
	 * Null until loadInProcess; every callback checks it, so events before then are dropped.
	 */
	private BannerADListener mListener = null;

	public NativeBannerView(Activity activity, String appid, String code, ADParam adParam, FrameLayout container) {
		super(activity);
		this.mADParam = adParam;
		// False when HUAWEI_AD_IS_TEST is missing from the manifest meta-data.
		this.mIsTest = SettingsUtil.getMetaDataBooleanFromAppication(activity, "HUAWEI_AD_IS_TEST");
		adLoader = new NativeAdLoader(activity, new String[] {code});
		adLoader.setListener(new AdListener());

		float density = getResources().getDisplayMetrics().density;
		ppsNativeView = new PPSNativeView(activity);
		mImageView = new ImageView(activity);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ppsNativeView.addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTitleView = new TextView(activity);
		mTitleView.setTextColor(Color.WHITE);
		// ARGB 0x99000000 is black at alpha 0x99 (153 of 255), so the image shows through behind
		// the title.
		mTitleView.setBackgroundColor(0x99000000);
		ppsNativeView.addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// 320×50 dp in pixels; at xxhdpi (density 3), as in GameRunner, that is 960×150.
		addView(ppsNativeView, new LayoutParams((int) (320 * density), (int) (50 * density)));

		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is reported, so one press gives one onADClicked rather than one
				// per move or up event.
				if (event.getAction() == MotionEvent.ACTION_DOWN && mListener != null) {
					mListener.onADClicked(NativeBannerView.this);
				}
				return false;
			}
		});
	}

	/**
	 * Stores the listener before starting the load so the result reaches it; a second call
	 * replaces the listener and loads again.
	 */
	public void loadInProcess(BannerADListener listener)
	{
		mListener = listener;
		adLoader.loadAds(DEVICE_TYPE, mIsTest);
	}

	/**
	 * Must only run after a successful load, since mAdData is read without a null check. The
	 * picture arrives asynchronously.
	 */
	public void showAD()
	{
		Log.d(TAG, "NativeBannerView showAD");
		// An ad with no image info, such as an icon-only one, shows its title alone.
		if (!mAdData.getImageInfos().isEmpty()) {
			// The picture is fetched on a background thread and set later on the main thread; the
			// title, the registration and onADPresent don't wait for it.
			new NormalLoadPictrue().getPicture(mAdData.getImageInfos().get(0).getUrl(), new NormalLoadPictrue.PicLoadListener() {
				@Override
				public void onLoaded(Bitmap bmp) {
					mImageView.setImageBitmap(bmp);
				}
			});
		}
		mTitleView.setText(mAdData.getTitle() != null ? mAdData.getTitle() : "");
		ppsNativeView.register(mAdData);
		if (mListener != null) {
			mListener.onADPresent(this);
		}
	}

	/**
	 * Closes the ADParam too, so a load that lands after the close is not shown.
	 */
	public void cancleAD()
	{
		ppsNativeView.onClose();
		mADParam.setStatusClosed();
		if (mListener != null) {
			mListener.onADClosed(this);
		}
	}

	/**
	 * Same selection rule as the dialog: the last ad of the last non-empty slot wins, and the
	 * load fails if none was found.
	 */
	class AdListener implements NativeAdListener {
		@Override
		public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
			// Cleared first, so a stale ad from an earlier load isn't kept when this load brings
			// nothing.
			mAdData = null;
			for (List<INativeAd> iNativeAds : ads.values()) {
				if (iNativeAds == null || iNativeAds.isEmpty()) {
					continue;
				}
				// Later non-empty lists overwrite earlier ones: {a: [a1, a2], b: [b1]} ends with
				// b1 when b is iterated after a.
				mAdData = iNativeAds.get(iNativeAds.size() - 1);
			}
			if (mAdData == null) {
				// No ad is reported as error -1 with an empty message, the same path as a loader
				// failure.
				onAdFailed(-1);
				return;
			}
			if (mListener != null) {
				mListener.onADLoaded(NativeBannerView.this);
			}
		}

		@Override
		public void onAdFailed(int errorCode) {
			Log.e(TAG, "fail to load ad, errorCode is:" + errorCode);
			if (mListener != null) {
				mListener.onADError(NativeBannerView.this, errorCode, "");
			}
		}
	}

	public interface BannerADListener {
		public abstract void onADLoaded(NativeBannerView bannerView);
		public abstract void onADError(NativeBannerView bannerView, int error, String msg);
		public abstract void onADPresent(NativeBannerView bannerView);
		public abstract void onADClosed(NativeBannerView bannerView);
		public abstract void onADClicked(NativeBannerView bannerView);
	}
}
