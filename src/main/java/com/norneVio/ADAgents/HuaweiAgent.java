/*
 * Adapts a reward-video ad SDK to the BaseADAgent contract, hands splash ads to
 * HuaweiSplashActivity, and leaves banner, interstitial and offer-wall calls as no-ops.
 * loadAdSource stores the app id that openSplash later puts in its intent, so it has to run before
 * a splash opens. loadVideo builds a RewardAdLoader whose listener keeps the loaded ad in
 * mIRewardAd and marks loadVideoParam loaded. openVideo then shows that stored ad and reports
 * click, reward, error and close through openVideoParam. It also saves the music-stream volume
 * before showing and restores it on close, while openSuccess carries the reward result from
 * onRewarded to onAdClosed.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.huawei.openalliance.ad.inter.IRewardAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.HuaweiUtils.SettingsUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HuaweiAgent extends BaseADAgent {
    public static final int REQUEST_PERMISSION_CODE = 1;
    static final String TAG = "HuaweiAgent";

    public final static String AGENTNAME = "Huawei";
    /**
     * Empty until loadAdSource runs; it is passed unchanged to the splash activity as the "appid"
     * extra.
     */
    String mAppid = "";

    private IRewardAdLoader adLoader = null;
    /**
     * The listener reads this field when a callback arrives, not a value captured at load time, so
     * a newer loadVideo call redirects the reports of an earlier loader to the newer param.
     */
    private ADParam loadVideoParam = null;
    /**
     * Set only by a successful load. While it is null, openVideo fails at once without showing
     * anything.
     */
    private IRewardAd mIRewardAd = null;
    /**
     * Set by openVideo and set to null in onAdClosed, so show callbacks that arrive after the
     * close find null and do nothing.
     */
    private ADParam openVideoParam = null;
    /**
     * Music-stream volume read just before a show and written back in onAdClosed.
     */
    private int currentVol = 0;

    /**
     * Re-read from the manifest meta-data on every loadVideo. When true, the fixed test slot
     * replaces the param's code and test ads are requested.
     */
    private static boolean IS_TEST;
    /**
     * Set only in onRewarded and read in onAdClosed: a close that comes without a reward counts as
     * a failed open. It is reset to false after every close.
     */
    private boolean openSuccess = false;


    /**
     * The base init is followed directly by onInitFinish because no SDK setup happens in this
     * agent; it always returns true.
     */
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
    }

    /**
     * 申请需要的权限
     */
    private void requestPermissionIfNeed() {
        // Only the permissions still missing are requested. For example, if just the two location
        // permissions are missing, the builder holds "FINE,COARSE," and split yields two entries,
        // because split drops trailing empty strings. When all three are granted, no dialog is
        // shown.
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
        // Below API 23 there are no runtime permissions, so every permission counts as held. From
        // API 23 on, any result other than PERMISSION_DENIED counts as granted.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(mActivity.getApplicationContext(),
                permission) != PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void loadSplash(ADParam adParam) {
        Log.i(TAG, "loadSplash, adParam.getId:" + adParam.getId());
        // The splash is marked loaded without any SDK request; nothing is fetched in this method.
        adParam.setStatusLoadSuccess();
    }

    @Override
    public void openSplash(ADParam adParam) {
        Log.i(TAG, "openSplash  adParam.getId:" + adParam.getId());

        // The ADParam travels as an intent extra, which requires it to be Serializable or
        // Parcelable for this putExtra call to compile.
        Intent intent = new Intent(mActivity, HuaweiSplashActivity.class);
        intent.putExtra("appid", mAppid);
        intent.putExtra("code", adParam.getCode());
        intent.putExtra("adparam", adParam);
        mActivity.startActivity(intent);
    }

    /**
     * 视频广告分为两个，一个加载视频广告，一个显示视频广告
     */
    @Override
    public void loadVideo(ADParam adParam) {
        // Kept in a field so the listener below reports against whichever param is current when
        // its callback fires.
        loadVideoParam = adParam;
        String code = adParam.getCode();
        /*初始化广告模块管理器*/
        IS_TEST = SettingsUtil.getMetaDataBooleanFromAppication(mActivity, "HUAWEI_AD_IS_TEST");
        // Each call creates a new loader for exactly one slot id: either the test slot or the
        // param's code.
        adLoader = new RewardAdLoader(mActivity, new String[]{IS_TEST ? "e7hm5vx799" : code});
        adLoader.setListener(new RewardAdListener() {
            @Override
            public void onAdsLoaded(final Map<String, List<IRewardAd>> adsMap) {
                Log.d(TAG, "onAdsLoaded, ad.size:" + adsMap.size());
                // 键值对遍历
                Iterator<String> iterator = adsMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Slots that map to a null or empty list are skipped, so a map with no ads
                    // changes no status and reports nothing.
                    List<IRewardAd> ads = adsMap.get(key);
                    // 判断该广告位下是否有广告源返回
                    if (ads != null && !ads.isEmpty()) {
                        // 遍历该广告位的广告列表
                        for (IRewardAd rewardAd : ads) {

                            Log.i(TAG, "loadVideo    onADLoad");
                            // The ad is stored only when a load param exists, so without one,
                            // mIRewardAd keeps its previous value.
                            if (loadVideoParam != null) {
                                ADManager.getInstance().onADTJ(loadVideoParam, 0, 1);
                                loadVideoParam.setStatusLoadSuccess();
                                mIRewardAd = rewardAd;
                                // One ad is kept, so the load is reported once.
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                // 请求广告失败
                Log.e(TAG, "fail to load ad, errorCode is:" + errorCode);
                // The failure is reported and the param is marked failed, while any ad kept from
                // an earlier load stays in mIRewardAd.
                if (loadVideoParam != null) {
                    ADManager.getInstance().onADTJ(loadVideoParam, 0, 0);
                    loadVideoParam.setStatusLoadFail();
                }
            }
        });

        // IS_TEST is passed again so that the request asks for test ads in the same case where the
        // test slot was chosen above.
        adLoader.loadAds(4, IS_TEST);
    }

    @Override
    public void openVideo(ADParam adParam) {
        // The volume is read before the ad shows so that onAdClosed can put the music stream back
        // however the ad changed it.
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        //得到当前音量
        currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        openVideoParam = adParam;
        /*判断广告是否可用*/
        if (mIRewardAd != null) {
            // Each callback below acts only while openVideoParam is still set, which stops being
            // true once onAdClosed clears it.
            mIRewardAd.show(mActivity,
                    new IRewardAdStatusListener() {
                        @Override
                        public void onAdShown() {
                            Log.i(TAG, "loadVideo   onADShow");
                        }

                        @Override
                        public void onAdClicked() {
                            Log.i(TAG, "loadVideo   onADClick");
                            if (openVideoParam != null) {
                                ADManager.getInstance().onADTJ(openVideoParam, 2, 1);
                                openVideoParam.onClicked();
                            }
                        }

                        @Override
                        public void onAdCompleted() {
                            Log.i(TAG, "loadVideo   onVideoComplete");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i(TAG, "loadVideo   onADClose");
                            if (openVideoParam != null) {
                                // Without an earlier onRewarded, the close counts as a failed
                                // open, and a toast tells the user the video did not finish.
                                if (!openSuccess) {
                                    openVideoParam.openFail();
                                    ADManager.getInstance().onADTJ(openVideoParam, 0, 0);
                                    Toast.makeText(mActivity, "视频未播放完成", Toast.LENGTH_SHORT).show();
                                }
                                // The param is closed and dropped so that later callbacks from
                                // this ad are ignored.
                                openVideoParam.setStatusClosed();
                                openVideoParam = null;
                            }
                            openSuccess = false;
                            // Flags 0 restore the saved volume without showing the system volume
                            // UI.
                            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
                            //  设置音量，和调节音量的flag位
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
                        }

                        @Override
                        public void onRewarded() {
                            Log.i(TAG, "loadVideo   onReward");
                            if (openVideoParam != null) {
                                // This must be set before the close arrives so that onAdClosed
                                // does not treat the show as failed.
                                openSuccess = true;
                                ADManager.getInstance().onADTJ(openVideoParam, 1, 1);
                                openVideoParam.openSuccess();
                            }
                        }

                        @Override
                        public void onAdError(int errorCode, int arg1) {
                            Log.i(TAG, "loadVideo   adError " + errorCode + " " + arg1);
                            // The failure is reported here, but the param stays set; closing and
                            // clearing it are left to onAdClosed.
                            if (openVideoParam != null) {
                                openVideoParam.openFail();
                                ADManager.getInstance().onADTJ(openVideoParam, 0, 0);
                            }
                        }
                    });
        } else {
            // No ad was loaded, so no show callbacks will ever come. The open is therefore failed
            // and the param closed right here.
            if (openVideoParam != null) {
                openVideoParam.openFail();
                ADManager.getInstance().onADTJ(openVideoParam, 0, 0);
                openVideoParam.setStatusClosed();
            }
        }
    }

    @Override
    public void closeVideo(ADParam adParam) {
    }

    /**
     * The banner, interstitial and offer-wall methods do nothing, so their params never change
     * status in this agent.
     */
    @Override
    public void loadBanner(ADParam adParam) {
    }

    @Override
    public void openBanner(ADParam adParam) {
    }

    @Override
    public void closeBanner(ADParam adParam) {
    }

    @Override
    public void loadIntersitial(ADParam adParam) {
    }

    @Override
    public void openIntersitial(ADParam adParam) {
    }

    @Override
    public void closeIntersitial(ADParam adParam) {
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

}
