/*
 * Shows a native ad from the ad SDK inside a dialog. The constructor builds a NativeAdLoader for
 * one slot code and attaches AdListener. loadInProcess stores the caller's DialogADListener and
 * starts a load, and AdListener keeps the chosen ad in mAdData before sending onADLoaded or
 * onADError. showAD then calls show(), which runs onCreate to set scaleX and scaleY, and only
 * afterwards builds the layout from mAdData, so the close and ad-mark images are scaled with
 * values already computed. Dismissing the dialog by any route reports onADClosed and closes the
 * registered native view.
 */
package com.norneVio.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.norneVio.HuaweiUtils.NormalLoadGif;
import com.norneVio.HuaweiUtils.NormalLoadPictrue;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.libVigame.VigameLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class NativeDialogView extends Dialog{
	static private final String TAG = "HuaweiNativeAgent";
    private static final int DEVICE_TYPE = 4;
	private INativeAdLoader adLoader;
	private INativeAd mAdData;

	private PPSNativeView ppsNativeView;
	private Context mContext;
    private Activity mActivity;
	private boolean mIsReady = false;
	private ImageView  mAdLogoImgView;
	private ImageView  mCloseImgView;
	/**
	 * Static, so the value read by the most recent constructor applies to every instance; it is
	 * also passed to loadAds as the test flag.
	 */
	private static boolean IS_TEST = false;
	private DialogADListener mListener = null;
	/**
	 * Set in onCreate from the shorter screen side: 9/10 of the width when the width is the
	 * shorter side, else 8/10 of the height.
	 */
	private int width = 0;
	/**
	 * Scale factor for the asset bitmaps, zero until onCreate runs on the first show(); scaleY is
	 * copied from it there.
	 */
	private float scaleX = 0.0f;
	private float scaleY = 0.0f;
	
	/**
	 * The context must be an Activity, since it is cast to one here and its window manager is read
	 * in addView.
	 */
	public NativeDialogView(Context context, String appid, String code) {
		super(context);
		this.mContext = context;
		this.mActivity = (Activity)mContext;
		// Reads an application meta-data flag; when it is true, the given slot code is replaced by
		// a fixed one before the loader is built.
		this.IS_TEST = SettingsUtil.getMetaDataBooleanFromAppication(this.mContext, "HUAWEI_AD_IS_TEST");
		if(IS_TEST){
			code = "u7m3hc4gvm";
		}
		if(adLoader == null)
			adLoader = new NativeAdLoader(mContext, new String[] {code});	
		// Runs on every dismissal, whether from the close image, cancleAD or a back press, so
		// onADClosed is reported once per dismiss; the native view is closed only if addView has
		// stored it.
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mListener != null){
		    		mListener.onADClosed(NativeDialogView.this);
		    	}
				if(ppsNativeView != null){
					ppsNativeView.onClose();
				}
			}
		});

		// Results come back through AdListener, which fills mAdData before onADLoaded is sent.
		adLoader.setListener(new AdListener());
	}
	
	
	/**
	 * Builds the image layout as the dialog content: the first image URL goes into the picture
	 * view, mAdData is registered with the PPSNativeView and the title is set. A close image is
	 * then added at the top right and an ad mark at the bottom left, both scaled from asset files
	 * by scaleX and scaleY, so this needs show() to have run onCreate first.
	 */
	private void addView()
	{
		Log.d(TAG, "NativeDialogView addView");
		// Only portrait gets a fixed window size of full width and 450dp tall, e.g. 1238px at
		// density 2.75; other orientations keep the dialog's default size.
		if(VigameLoader.mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			if (getWindow() != null) {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.height = dpToPx(450);
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				getWindow().setAttributes(params);
			}
		}
		RelativeLayout mainLayout =(RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.native_img_dialog, null);
		setContentView(mainLayout);
		// Stored in the field so the dismiss listener can close it later.
		ppsNativeView = (PPSNativeView) mainLayout.findViewById(R.id.native_ad_container);
		final ImageView mg_pic = (ImageView) mainLayout.findViewById(R.id.img_pic);
		TextView title = (TextView) mainLayout.findViewById(R.id.tv_title);
		// showAD builds this only for an ad with at least one image info, so index 0 is read as is.
		if(mAdData.getImageInfos().get(0).getUrl() != null && !mAdData.getImageInfos().get(0).getUrl().equals("")){
			Log.d(TAG, "url=" + mAdData.getImageInfos().get(0).getUrl());
			 NormalLoadPictrue load = new NormalLoadPictrue();
			 // The picture is set from the loader's callback rather than returned from the call.
			 load.getPicture(mAdData.getImageInfos().get(0).getUrl(), new NormalLoadPictrue.PicLoadListener() {
				 public void onLoaded(Bitmap bmp) {
					 mg_pic.setImageBitmap(bmp);
				 }
			 });
		}
		else
		{
			Log.d(TAG, "img url=null");
		}
		ppsNativeView.register(mAdData);
		// Reports a click on each touch-down that reaches the layout itself; returning false
		// leaves the event unconsumed, so the layout's own touch handling still runs.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(mListener != null){
			    		mListener.onADClicked(NativeDialogView.this);
			    	}
				}
				return false;
			}
		});
		
		Log.d(TAG, "tittle=" + mAdData.getTitle());
		title.setText(mAdData.getTitle() != null? mAdData.getTitle():"");
		 mCloseImgView = new ImageView(mContext);
		 RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.WRAP_CONTENT,
				 RelativeLayout.LayoutParams.WRAP_CONTENT);
		 closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		 // Closing goes through dismiss(), so the dismiss listener does the reporting and the SDK
		 // close.
		 mCloseImgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		 //获取关闭按钮的图片
		AssetManager am_close = getContext().getResources().getAssets();
		Bitmap closeBitmap = null;
		// If the asset cannot be opened, the error is printed and closeBitmap stays null, so the
		// close view is added with no image.
		try {
			InputStream in = am_close.open("bnclose.png");
			closeBitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(closeBitmap != null) {
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			Matrix matrix = new Matrix();
			// Scales the asset by 80% of scaleX; e.g. with scaleX 3 the factor is 2.4, so a 40x40
			// asset becomes 96x96.
			matrix.postScale((float)(scaleX * 0.8), (float)(scaleY * 0.8));
			Bitmap mNewBitmap = Bitmap.createBitmap(closeBitmap, 0, 0, closeBitmap.getWidth(), closeBitmap.getHeight(),
					matrix, true);
			mCloseImgView.setImageBitmap(mNewBitmap);
		}

		mainLayout.addView(mCloseImgView,closeParam);
		
		//设置广告标志
		mAdLogoImgView = new ImageView(mContext);
		RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				 RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		//获取广告图标
		Bitmap logoBitmap = null;
		AssetManager am_logo = getContext().getResources().getAssets();
		// Same fallback as the close image: on failure the mark view is added without a bitmap.
		try {
			InputStream in = am_logo.open("guanggao_logo.png");
			logoBitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(logoBitmap != null) {
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			Matrix matrix = new Matrix();
			// Uses 90% of the scale, e.g. 2.7 with scaleX 3, so a 30px asset becomes 81px.
			matrix.postScale((float)(scaleX * 0.9), (float)(scaleY * 0.9));
			Bitmap mNewBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(),
					matrix, true);
			mAdLogoImgView.setImageBitmap(mNewBitmap);
		}

		mainLayout.addView(mAdLogoImgView,logoParam);
	}
	
	
	
	/**
	 * Layout for an animated picture: the icon URL's bytes go to a MyGifView, and the title and
	 * registration work as in addView. The PPSNativeView here is a local, so the field read by the
	 * dismiss listener is not set by this method, and the close image calls onClose itself before
	 * dismissing. No ad mark is added and the window size is left as is.
	 */
	private void addViewGif()
	{
		Log.d(TAG, "NativeDialogView addViewGif");
		RelativeLayout mainLayout =(RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.native_gif_dialog, null);
		setContentView(mainLayout);
		final PPSNativeView ppsNativeView = (PPSNativeView) mainLayout.findViewById(R.id.native_ad_container);
		final MyGifView mg_pic = (MyGifView) mainLayout.findViewById(R.id.gif_pic);
		TextView title = (TextView) mainLayout.findViewById(R.id.tv_title);
		
		Log.d(TAG, "tittle=" + mAdData.getTitle());
		title.setText(mAdData.getTitle()!= null ? mAdData.getTitle() : "");
		if(mAdData.getIcon().getUrl() != null && !mAdData.getIcon().getUrl().equals("")){
			
			 NormalLoadGif load = new NormalLoadGif();
			 load.getPicture(mAdData.getIcon().getUrl(), new NormalLoadGif.GifLoadListener() {
				 public void onLoaded(byte[] bytes) {
					 mg_pic.setGifBytes(bytes);
				 }
			 });
		}
		 ppsNativeView.register(mAdData);
		 // A click listener rather than a touch listener, so only a completed tap on the layout is
		 // reported.
		 mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null){
			    		mListener.onADClicked(NativeDialogView.this);
			    	}
				}
			});
		 
		 mCloseImgView = new ImageView(mContext);
		 RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.WRAP_CONTENT,
				 RelativeLayout.LayoutParams.WRAP_CONTENT);
		 closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		 mCloseImgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ppsNativeView.onClose();
					dismiss();
					
				}
			});
		 //获取关闭按钮的图片
		
		AssetManager am_close = getContext().getResources().getAssets();
		Bitmap closeBitmap = null;
		try {
			InputStream in = am_close.open("bnclose.png");
			closeBitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(closeBitmap != null) {
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			Matrix matrix = new Matrix();
			matrix.postScale((float)(scaleX * 0.8), (float)(scaleY * 0.8));
			Bitmap mNewBitmap = Bitmap.createBitmap(closeBitmap, 0, 0, closeBitmap.getWidth(), closeBitmap.getHeight(),
					matrix, true);
			mCloseImgView.setImageBitmap(mNewBitmap);
		}
		 
		 mainLayout.addView(mCloseImgView,closeParam);
	}
	
	/**
	 * The listener must be given here before results arrive, because AdListener reports to
	 * whatever mListener holds at that moment; a later call replaces it.
	 */
	public void loadInProcess(DialogADListener listener)
	{
		mListener = listener;
		if (adLoader != null)
			adLoader.loadAds(DEVICE_TYPE, IS_TEST);
	}
	/**
	 * show() comes first: on the first call it runs onCreate, which sets the scales addView uses,
	 * and onADPresent is reported before any content is built.
	 */
	public void showAD() {
		Log.d(TAG, "showAD");
		show();
		if(mListener != null){
			mListener.onADPresent(this);
		}
		if(mAdData != null && !mAdData.getImageInfos().isEmpty() && mAdData.getImageInfos().get(0).getImageType() != null)
		{
			// Only "img" ads get a layout here. For any other type, an ad with no image info, or
			// with no loaded ad, the dialog is shown with no content set.
			if(mAdData.getImageInfos().get(0).getImageType().equals("img"))
			{
				// For image ads a tap outside does not dismiss, so only the close image, cancleAD
				// or a back press closes the dialog.
				this.setCanceledOnTouchOutside(false);
				Log.d(TAG, "image type = img");
				addView();
			}
		}
		
	}
	
	/**
	 * The dismiss listener then reports onADClosed.
	 */
	public void cancleAD()
	{
		dismiss();
	}
	
	/**
	 * Keeps only the last ad across all slots; iteration order follows the returned map.
	 * When every list was empty the load fails instead, as there is no ad to show.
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
				mListener.onADLoaded(NativeDialogView.this);
			}
		}

		@Override
		public void onAdFailed(int errorCode) {
			Log.e(TAG, "fail to load ad, errorCode is:" + errorCode);
			if(mListener != null){
				mListener.onADError(NativeDialogView.this, errorCode, "");
			}
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
      	// Window features must be requested before content is set; content is only set later, in
      	// addView.
      	requestFeature();
		super.onCreate(savedInstanceState);
		int screen_width = getScreenWidth(getContext());
		int screen_heigth = getScreenHeight(getContext());
		// scale relative to a 350px base, using the shorter screen side
		if(screen_width < screen_heigth)
		{
			// E.g. a 1080x2340 screen gives width 108*9 = 972, and 1080/350 truncates as int
			// division to 3, so scaleX is 3.0.
			width = screen_width/10 * 9; 
			scaleX = screen_width / 350;
		}
		else 
		{
			// E.g. a 1920x1080 screen uses the height: width 108*8 = 864 and scaleX 1080/350 = 3.
			width = screen_heigth/10 * 8; 
			scaleX = screen_heigth / 350;
		}
		scaleY = scaleX;
    }

	@Override
    protected void onStart()
    {
    	super.onStart();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }

    private void requestFeature() 
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    /**
     * Uses the system display density rather than the dialog's context; e.g. 450dp at density 2.75
     * is 1237.5, rounded to 1238.
     */
    public static   int      dpToPx(float dp){
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);

    }
    /**
     * onADLoaded or onADError follows a load, onADPresent comes from showAD right after show(),
     * onADClosed from each dismissal, and onADClicked from a touch-down or tap in the ad layout.
     */
    public interface DialogADListener{
        public abstract void onADLoaded(NativeDialogView dialogView);
        public abstract void onADError(NativeDialogView dialogView, int error, String msg);
        public abstract void onADPresent(NativeDialogView dialogView);
        public abstract void onADClosed(NativeDialogView dialogView);
        public abstract void onADClicked(NativeDialogView dialogView);
    }
    /**
     * Reads the default display's metrics through the window service; the width helper below
     * differs only in the field returned.
     */
    public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
    
    public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
