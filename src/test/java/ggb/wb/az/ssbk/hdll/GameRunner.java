/*
 * Plays a whole session in one test method: the clipboard and channel calls, agreeing on the
 * protocol dialog, then each ad job of both agents in turn, printing the events after each step.
 * The xxhdpi qualifier gives density 3.
 */
package ggb.wb.az.ssbk.hdll;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.daltetia.minigame.common.AndroidUtility;
import com.norneVio.ADAgents.HuaweiAgent;
import com.norneVio.ADAgents.HuaweiNativeAgent;
import com.norneVio.ADParam;
import com.norneVio.BaseADAgent;
import com.norneVio.HuaweiUtils.SettingsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The README's example: the app starts as Android starts it, then this runner plays the game's part
 * (Unity is not here), calls AndroidUtility and each ad job once and prints what comes back.
 */
@Config(qualifiers = "xxhdpi")
public class GameRunner extends GameTestBase {

    /**
     * Clears after printing, so each line shows only the events of the step just run.
     */
    private void report(String call) {
        System.out.println(call + " -> " + events);
        events.clear();
    }

    private Activity startNextActivity() throws Exception {
        // Robolectric records activity starts instead of performing them, so this takes the next
        // recorded intent and builds its class with that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails with ClassCastException if the component isn't an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, then idle runs what those steps posted.
        Activity started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    @Test
    public void play() throws Exception {
        System.out.println("app started; ad events print as tj:id:type:result and status:id:status");
        AndroidUtility utility = AndroidUtility.GetInstance();
        utility.SetClipboard("code", "hello from the game");
        utility.GetClipboard();
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("UnityPlayer");
        System.out.println("GetClipboard -> Unity gets " + unity.get(unity.size() - 1).msg);
        System.out.println("GetChannelID -> " + utility.GetChannelID());

        // The first activity started at launch is the protocol dialog. The casts below follow its
        // layout: content holds the LinearLayout, whose child 1 is the button row, whose child 1
        // is agree.
        Activity protocol = startNextActivity();
        ViewGroup layout = (ViewGroup) ((ViewGroup) protocol.findViewById(android.R.id.content)).getChildAt(0);
        Button agree = (Button) ((ViewGroup) layout.getChildAt(1)).getChildAt(1);
        agree.performClick();
        System.out.println(protocol.getClass().getSimpleName() + " shown; pressed " + agree.getText()
                + " -> agreement stored: " + SettingsUtil.getInstance(activity).isAgreeProtocol());
        // Gives every slot code used below an ad, so each load can succeed.
        for (String slot : new String[] {"video", "splash", "inter", "banner", "native"}) {
            writeAd(slot, "img");
        }
        BaseADAgent huawei = activity.getAgent(HuaweiAgent.AGENTNAME);
        BaseADAgent nativeAgent = activity.getAgent(HuaweiNativeAgent.AGENTNAME);

        ADParam video = param(1, "video");
        huawei.loadVideo(video);
        idle();
        report("HuaweiAgent.loadVideo(1)");
        huawei.openVideo(video);
        // Advances 15 s with the video shown before dismissing its dialog.
        idleFor(15000);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        report("HuaweiAgent.openVideo(1), watched and closed");

        ADParam splash = param(2, "splash");
        huawei.loadSplash(splash);
        huawei.openSplash(splash);
        startNextActivity();
        // 5000 ms matches HuaweiSplashActivity.SHOW_TIME_MS, so the splash's own timer closes it.
        idleFor(5000);
        report("HuaweiAgent.loadSplash/openSplash(2)");

        ADParam inter = param(3, "inter");
        nativeAgent.loadIntersitial(inter);
        idle();
        nativeAgent.openIntersitial(inter);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        report("HuaweiNativeAgent.loadIntersitial/openIntersitial(3), closed");

        ADParam banner = param(4, "banner");
        nativeAgent.loadBanner(banner);
        nativeAgent.openBanner(banner);
        idle();
        nativeAgent.closeBanner(banner);
        report("HuaweiNativeAgent.loadBanner/openBanner/closeBanner(4)");

        ADParam nativeVideo = param(5, "native");
        nativeAgent.loadVideo(nativeVideo);
        nativeAgent.openVideo(nativeVideo);
        // Builds the activity that openVideo started before closeVideo is called.
        startNextActivity();
        nativeAgent.closeVideo(nativeVideo);
        report("HuaweiNativeAgent.loadVideo/openVideo/closeVideo(5)");
    }
}
