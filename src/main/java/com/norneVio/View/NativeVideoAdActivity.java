/*
 * Activity that loads one native video ad for the slot code in its launching intent and shows it
 * in a fixed layout, reporting each step to ADManager and to the ADParam from the intent. onCreate
 * finds the views, builds the loader and calls loadInProcess with a built-in VideoADListener.
 * AdListener stores the chosen ad in mAdData and sends onADLoaded, which calls showAD unless the
 * ADParam is already closed. showAD fills the icon and call-to-action text and registers the ad,
 * its clickable views and the video view with the PPSNativeView. The running instance is kept in a
 * static field from onCreate until onDestroy.
 */
package com.norneVio.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.HuaweiUtils.NormalLoadPictrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeVideoAdActivity extends Activity {
    /**
     * Groups the layout views that onCreate looks up and showAD fills and registers.
     */
    public static class ViewHolder {
		public ImageView icon;
		public TextView app_name;
		public TextView desc;
		public ImageView close;
		public NativeVideoView nativeVideoView;
		public TextView ppsShowDetailTv;
		public PPSNativeView ppsNativeView;
	
	}
    
    static final private String TAG = "HuaweiNativeAgent";
    private static final int DEVICE_TYPE = 4;
    
    ViewHolder holder = new ViewHolder();
    
    private INativeAdLoader adLoader;
	private INativeAd mAdData;
	
	/**
	 * Set in onCreate and cleared in onDestroy; getInstant returns it, so it is null once the
	 * activity is destroyed.
	 */
	public static NativeVideoAdActivity mInstance;
	private Activity mActivity;
	private Context mContext;
	
	public interface VideoADListener{
        public abstract void onADLoaded(NativeVideoAdActivity videoView);
        public abstract void onADError(NativeVideoAdActivity videoView, int error, String msg);
        public abstract void onADPresent(NativeVideoAdActivity videoView);
        public abstract void onADClosed(NativeVideoAdActivity videoView);
        public abstract void onADClicked(NativeVideoAdActivity videoView);
    }
	
	VideoADListener mListener = null;
	private String mAppid;
	Handler mHandler = new Handler();
	/**
	 * Passed to loadAds as the test flag; fixed at false here, whereas the dialog reads it from
	 * meta-data.
	 */
	private static final boolean IS_TEST = false;
	private String adCode = "";
	private ADParam mADParam = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		this.setContentView(R.layout.activity_native_video_vertical);
		
		mInstance = this;
		
		// The extras are read once; every callback of the listener below uses mADParam, so the
		// launching intent must carry it.
		this.mAppid = this.getIntent().getStringExtra("appid");
		this.adCode = this.getIntent().getStringExtra("code");
		this.mADParam = (ADParam) this.getIntent().getSerializableExtra("adparam");
		
		// Views are looked up by resource name in this app's package rather than through the SDK's
		// R ids.
		holder.icon = (ImageView) findViewById(getResources().getIdentifier("pps_icon", "id", getPackageName()));
		holder.ppsShowDetailTv = (TextView) findViewById(getResources().getIdentifier("pps_show_detail_tv", "id", getPackageName()));
		holder.ppsNativeView = (PPSNativeView) findViewById(getResources().getIdentifier("native_ad_container", "id", getPackageName()));
		holder.nativeVideoView = (NativeVideoView) findViewById(getResources().getIdentifier("pps_video", "id", getPackageName()));

		holder.ppsNativeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ignore clicks until an ad has been loaded
				if(mAdData == null)
					return;

				if(mListener != null){
					mListener.onADClicked(NativeVideoAdActivity.this);
				}
			}
		});
		
		if (adLoader == null) {
			adLoader = new NativeAdLoader(this, new String[] { adCode });
		}
		// The listener is attached before loadInProcess starts the load, so the results reach
		// AdListener.
		adLoader.setListener(new AdListener());
		
		
		// Each callback reports to ADManager with its own pair of codes and updates the ADParam
		// status.
		loadInProcess(new VideoADListener() {
			
			@Override
			public void onADPresent(NativeVideoAdActivity view) {
				ADManager.getInstance().onADTJ(mADParam, 1, 1);
				mADParam.openSuccess();
			}
			
			@Override
			public void onADLoaded(NativeVideoAdActivity view) {
				ADManager.getInstance().onADTJ(mADParam, 0, 1);
				// If the ad was closed while loading, it is not shown and no present event
				// follows.
				if(mADParam.getStatus() == ADParam.ADItemStaus_Closed)
					return;
				view.showAD();
			}
			
			@Override
			public void onADError(NativeVideoAdActivity view, int code, String error) {
				Log.i(TAG,String.format("NativeBanner onADError, error code: %d, error msg: %s",code , error));
				ADManager.getInstance().onADTJ(mADParam, 0, 0);
				mADParam.setStatusLoadFail();
				mADParam.openFail();
			}
			
			@Override
			public void onADClosed(NativeVideoAdActivity view) {
				mADParam.setStatusClosed();
			}
			
			@Override
			public void onADClicked(NativeVideoAdActivity view) {
				ADManager.getInstance().onADTJ(mADParam, 2, 1);
				mADParam.onClicked();
			}
		});
		Log.d(TAG,"init BannerView");
	}
	
	/**
	 * Stores the listener before starting the load, since AdListener reads mListener when the
	 * results come back.
	 */
	public void loadInProcess(VideoADListener listener)
	{
		mListener = listener;
		this.loadAD();
	}
	private void loadAD()
	{
		if(adLoader != null)
			adLoader.loadAds(DEVICE_TYPE, IS_TEST);
		Log.d(TAG,"loadBannerAD");
	}
	
	/**
	 * Only reached from onADLoaded, after AdListener has made sure mAdData is non-null. The icon
	 * is set from the loader's callback, and the CTA text view is the one extra clickable view
	 * passed to register along with the video view.
	 */
	public void showAD()
	{
		new NormalLoadPictrue().getPicture(mAdData.getIcon().getUrl(), new NormalLoadPictrue.PicLoadListener() {
			@Override
			public void onLoaded(Bitmap bmp) {
				holder.icon.setImageBitmap(bmp);
			}
		});
		
		holder.ppsShowDetailTv.setText(mAdData.getCta());
		List<View> clickList = new ArrayList<>();
		clickList.add(holder.ppsShowDetailTv);
		// 注册广告view
		holder.ppsNativeView.register(mAdData, clickList, this.holder.nativeVideoView);
		
		if(mListener != null){
			mListener.onADPresent(this);
		}
	}
	
	/**
	 * Reports the close first, which marks the ADParam closed, then finishes; onDestroy later
	 * clears mInstance.
	 */
	public void cancleAD()
	{
		if(mListener != null){
			mListener.onADClosed(this);
		}
		
		finish();
	}
	/**
	 * Same selection rule as the dialog: the last ad of the last non-empty slot wins, and the
	 * load fails if none was found.
	 */
	class AdListener implements NativeAdListener {
		@Override
		public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
			Log.d(TAG, "onAdsLoaded, ad.size:" + ads.size());
			for (String slotId : ads.keySet()) {
				List<INativeAd> iNativeAds = ads.get(slotId);
				if (iNativeAds == null || iNativeAds.isEmpty()) {
					continue;
				}
				for (INativeAd nativeAd : iNativeAds) {
					Log.d(TAG, "onAdsLoaded, addAd, ad:" + nativeAd.getTitle());
					mAdData = nativeAd;
				}
			}
			if(mAdData == null){
				onAdFailed(-1);
				return;
			}
			if(mListener != null){
				mListener.onADLoaded(NativeVideoAdActivity.this);
			}
		}

		@Override
		public void onAdFailed(int errorCode) {
			Log.e(TAG, "fail to load ad, errorCode is:" + errorCode);
			if(mListener != null){
				mListener.onADError(NativeVideoAdActivity.this, errorCode, "");
			}
		}
	}
	
	public static NativeVideoAdActivity getInstant()
	{
		return mInstance;
	}
	
	/**
	 * Adds 0.5 before truncating, which rounds to nearest for positive values: 3dp at density 1.5
	 * gives 4.5 + 0.5 = 5.
	 */
	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    mInstance = null;
	}
	
	
}
