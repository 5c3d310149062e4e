/*
 * Serves native-rendered ads through custom views and activities. Video opens
 * NativeVideoAdActivity, banners use one NativeBannerView inside a FrameLayout added to the
 * activity's content, and interstitials keep one NativeDialogView per ad id. Banner and video
 * loads only mark the param loaded; the views request their ads when opened. An open banner
 * reloads itself every 30 seconds through a Handler: onPause removes the pending reload, onResume
 * posts it again, and closeBanner clears the Runnable to end the cycle. Interstitial dialogs are
 * stored in mIntersitialAdMap when they load, and openIntersitial shows the stored dialog for the
 * param's id.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.norneVio.View.NativeBannerView;
import com.norneVio.View.NativeDialogView;
import com.norneVio.View.NativeVideoAdActivity;

import java.util.HashMap;

public class HuaweiNativeAgent extends BaseADAgent {
    public static final int REQUEST_PERMISSION_CODE = 1;
    public static final String TAG = "HuaweiNativeAgent";

    public final static String AGENTNAME = "HuaweiNative";
    /**
     * Empty until loadAdSource runs. The video intent and the banner and dialog views all receive
     * it, so opens before that carry an empty id.
     */
    String mAppid = "";

    /**
     * Created by the first loadBanner and reused afterwards. openNativeBanner fails while it is
     * still null.
     */
    private FrameLayout mBannerAdContainer = null;
    /**
     * Built by the first openBanner with that call's slot code and param. Later opens, including
     * refreshes, reuse it with those first constructor arguments.
     */
    private NativeBannerView mBannerAdview;

    /**
     * Holds the queued 30-second reload of the open banner. After closeBanner the Runnable is
     * null, and that is how onResume tells that no banner is open.
     */
    private Handler mOpenBannerHandler;
    private Runnable mOpenBannerRunnable;
    /**
     * Dialogs that loaded successfully, keyed by ADParam id. An entry is added in onADLoaded and
     * removed when that dialog closes.
     */
    private HashMap<Integer, NativeDialogView> mIntersitialAdMap = new HashMap<>();

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        onInitFinish();
        Log.d(TAG, "init end");
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam adSourceParam) {
        Log.d(TAG, "loadAdSource");
        mAppid = adSourceParam.getAppId();

        // Until SettingsUtil reports that the protocol is agreed, every loadAdSource call starts
        // the protocol dialog activity again.
        if (!SettingsUtil.getInstance(mActivity).isAgreeProtocol()) {
            Intent intent = new Intent(mActivity, HuaweiProtocolDialogActivity.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 申请需要的权限
     */
    private void requestPermissionIfNeed() {
        // Requests only the missing permissions. For example, if READ_PHONE_STATE alone is
        // missing, the joined string ends with a comma, and split returns one entry because
        // trailing empty strings are dropped.
        StringBuilder needPermissions = new StringBuilder();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        for (String permission : permissions) {
            if (!hasPermissions(permission)) {
                needPermissions.append(permission + ",");
            }
        }
        if (needPermissions.length() > 0) {
            ActivityCompat.requestPermissions(mActivity, needPermissions.toString().split(","), REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * 检查单个权限
     */
    private boolean hasPermissions(String permission) {
        // Below API 23 every permission counts as granted. From API 23 on, anything other than
        // PERMISSION_DENIED counts as granted.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(mActivity.getApplicationContext(),
                permission) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * This agent does not serve splash ads; both splash calls leave the param unchanged.
     */
    @Override
    public void loadSplash(ADParam adParam) {
    }

    @Override
    public void openSplash(ADParam adParam) {
    }

    @Override
    public void loadVideo(ADParam adParam) {
        // Marked loaded without any request; openVideo only starts NativeVideoAdActivity with the
        // ids and the param.
        adParam.setStatusLoadSuccess();
        Log.i(TAG, "Load native video");

    }

    @Override
    public void openVideo(ADParam adParam) {
        Log.i(TAG, "Open native video");

        Intent intent = new Intent(mActivity, NativeVideoAdActivity.class);
        intent.putExtra("appid", mAppid);
        intent.putExtra("code", adParam.getCode());
        intent.putExtra("adparam", adParam);
        mActivity.startActivity(intent);
    }

    @Override
    public void closeVideo(ADParam adParam) {
        // Cancels through the activity's static instance. When getInstant returns null, nothing
        // happens.
        if (null != NativeVideoAdActivity.getInstant()) {
            NativeVideoAdActivity.getInstant().cancleAD();
        }
    }

    @Override
    public void loadBanner(ADParam adParam) {
        // The container is added to the content once, sized to wrap its content;
        // setBannerLayoutParam positions it each time a banner is shown.
        if (mBannerAdContainer == null) {
            mBannerAdContainer = new FrameLayout(mActivity);
            mActivity.addContentView(mBannerAdContainer,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        adParam.setStatusLoadSuccess();
        Log.i(TAG, "Load native banner");
    }

    @Override
    public void openBanner(ADParam adParam) {
        Log.i(TAG, "Open native banner");

        final String appId = mAppid;
        final String slotId = adParam.getCode();
        // Created only once, so every later open and every 30-second refresh reloads this same
        // view.
        if (null == mBannerAdview) {
            mBannerAdview = new NativeBannerView(mActivity, appId, slotId, adParam, mBannerAdContainer);
        }
        // Each open starts a new load, and the banner becomes visible only from onADLoaded.
        mBannerAdview.loadInProcess(new NativeBannerView.BannerADListener() {
            @Override
            public void onADLoaded(NativeBannerView bv) {
                Log.i(TAG, "NativeBanner:onADLoaded");
                // The load success is reported even when the banner was closed while its load was
                // still running.
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                // 横幅广告已关闭
                if (adParam.getStatus() == ADParam.ADItemStaus_Closed) {
                    return;
                }
                openNativeBanner(adParam);
            }

            @Override
            public void onADError(NativeBannerView bv, int errorCode, String errorMsg) {
                String logMsg = String.format("NativeBanner onADError, error code: %d, error msg: %s",
                        errorCode, errorMsg);
                Log.i(TAG, logMsg);
                ADManager.getInstance().onADTJ(adParam, 0, 0);

                // A failed load also fails the open, because in this agent loading is triggered
                // only by an open.
                adParam.setStatusLoadFail();
                adParam.openFail();
            }

            @Override
            public void onADPresent(NativeBannerView bv) {
                Log.i(TAG, "NativeBanner:onADPresent");
                ADManager.getInstance().onADTJ(adParam, 1, 1);
                adParam.openSuccess();
            }

            @Override
            public void onADClosed(NativeBannerView bv) {
                Log.i(TAG, "NativeBanner:onADClosed");
            }

            @Override
            public void onADClicked(NativeBannerView bv) {
                ADManager.getInstance().onADTJ(adParam, 2, 1);
                adParam.onClicked();
            }
        });

        // A refresh still pending from an earlier open is dropped, so only one stays queued.
        if (null != mOpenBannerHandler && null != mOpenBannerRunnable) {
            mOpenBannerHandler.removeCallbacks(mOpenBannerRunnable);
        }
        // A new Handler is bound to the calling thread's Looper. Its Runnable calls openBanner
        // again with the same param, so reloads repeat until closeBanner or onPause removes them.
        mOpenBannerHandler = new Handler();
        mOpenBannerRunnable = new Runnable() {
            public void run() {
                openBanner(adParam);
            }
        };
        // 30000 ms gives one reload every 30 seconds.
        mOpenBannerHandler.postDelayed(mOpenBannerRunnable, 30000);
    }

    private void openNativeBanner(ADParam adParam) {
        // Fails the open when loadBanner has not created the container yet or no banner view
        // exists.
        if (mBannerAdContainer == null || mBannerAdview == null) {
            adParam.openFail();
            return;
        }

        // 设置位置
        setBannerLayoutParam(adParam);

        // 显示横幅
        mBannerAdContainer.removeAllViews();
        // addView throws if the view already has a parent, so it is attached only when it has
        // none.
        if (mBannerAdview.getParent() == null) {
            mBannerAdContainer.addView(mBannerAdview);
        }
        mBannerAdview.showAD();
    }


    private void setBannerLayoutParam(ADParam adParam) {
        // Reuses the container's own layout params, so only its margins and gravity change.
        FrameLayout.LayoutParams adContainerParams = (FrameLayout.LayoutParams) mBannerAdContainer.getLayoutParams();
        String xstr = adParam.getValue("x");
        // An empty x or y becomes -1. For example, x "" and y "100" give margins (-1, 100, -1, -1)
        // with gravity CENTER_HORIZONTAL. Non-numeric text makes parseInt throw.
        int x = xstr.length() > 0 ? Integer.parseInt(xstr) : -1;
        String ystr = adParam.getValue("y");
        int y = ystr.length() > 0 ? Integer.parseInt(ystr) : -1;
        adContainerParams.setMargins(x, y, -1, -1);
        if (x == -1) {
            adContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        // When both values are -1, this assignment replaces CENTER_HORIZONTAL, leaving gravity
        // BOTTOM.
        if (y == -1) {
            adContainerParams.gravity = Gravity.BOTTOM;
        }
        Log.d(TAG, " x==" + x + "  y==" + y);
        mBannerAdContainer.setLayoutParams(adContainerParams);
    }

    @Override
    public void closeBanner(ADParam adParam) {
        // Empties the container but keeps both it and the banner view for a later open.
        if (null != mBannerAdContainer) {
            mBannerAdContainer.removeAllViews();
        }
        if (null != mBannerAdview) {
            mBannerAdview.cancleAD();
            mBannerAdview.destroyDrawingCache();
        }

        // Removes the queued reload; the Handler itself is kept.
        if (null != mOpenBannerHandler && null != mOpenBannerRunnable) {
            mOpenBannerHandler.removeCallbacks(mOpenBannerRunnable);
            // Cleared so that onResume does not restart the refresh of a closed banner.
            mOpenBannerRunnable = null;
        }
        Log.i(TAG, "closeBanner -----------");
    }

    @Override
    public void loadIntersitial(final ADParam adParam) {
        final String appId = mAppid;
        final String slotId = adParam.getCode();

        // Each call builds a new dialog, which is stored only on success, so a failed load leaves
        // openIntersitial nothing to show for that id.
        final NativeDialogView nativeDialog = new NativeDialogView(mActivity, appId, slotId);
        nativeDialog.loadInProcess(new NativeDialogView.DialogADListener() {
            @Override
            public void onADLoaded(NativeDialogView dv) {
                Log.i(TAG, "NativeIntersitial:onADLoaded");
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                adParam.setStatusLoadSuccess();
                // A second successful load with the same param id replaces the dialog stored
                // earlier.
                mIntersitialAdMap.put(adParam.getId(), nativeDialog);
            }

            @Override
            public void onADError(NativeDialogView dv, int errorCode, String errorMsg) {
                String logMsg = String.format("NativeIntersitial onADError, error code: %d, error msg: %s",
                        errorCode, errorMsg);
                Log.i(TAG, logMsg);
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                adParam.setStatusLoadFail();
            }

            @Override
            public void onADPresent(NativeDialogView dv) {
                Log.i(TAG, "NativeIntersitial:onADPresent");
                ADManager.getInstance().onADTJ(adParam, 1, 1);
                adParam.openSuccess();
            }

            @Override
            public void onADClosed(NativeDialogView dv) {
                Log.i(TAG, "NativeIntersitial:onADClosed");
                // The map entry is removed on close, so opening the same id again fails until a
                // new load succeeds.
                adParam.setStatusClosed();
                mIntersitialAdMap.remove(adParam.getId());
            }

            @Override
            public void onADClicked(NativeDialogView dv) {
                Log.i(TAG, "NativeIntersitial:onADClicked");
                ADManager.getInstance().onADTJ(adParam, 2, 1);
                adParam.onClicked();
            }
        });
        Log.d(TAG, "Load native Intersitial");
    }

    @Override
    public void openIntersitial(final ADParam adParam) {
        Log.d(TAG, "Open native Intersitial");
        // Fails at once when no dialog was loaded for this id or when it has already been closed
        // and removed.
        NativeDialogView nativeDialog = mIntersitialAdMap.get(adParam.getId());
        if (null != nativeDialog) {
            nativeDialog.showAD();
        } else {
            adParam.openFail();
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {
        // Only logs; the param status and the map cleanup happen in the dialog listener's
        // onADClosed.
        Log.d(TAG, "closeIntersitial");
    }

    @Override
    public void loadOfferWall(ADParam adParam) {
    }

    @Override
    public void openOfferWall(ADParam adParam) {
    }

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (null != mOpenBannerHandler && null != mOpenBannerRunnable) {
            // Restarts the 30 s refresh cleared in onPause, as long as a banner is open.
            mOpenBannerHandler.postDelayed(mOpenBannerRunnable, 30000);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

        // The Runnable is kept while its queued reload is removed, which lets onResume post it
        // again.
        if (null != mOpenBannerHandler && null != mOpenBannerRunnable) {
            mOpenBannerHandler.removeCallbacks(mOpenBannerRunnable);
        }
    }

    /**
     * Nothing is released when the activity is destroyed.
     */
    @Override
    public void onDestroy(Activity activity) {
    }

}
