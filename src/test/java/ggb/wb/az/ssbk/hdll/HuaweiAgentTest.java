/*
 * Checks the Huawei reward video and splash agent against the local ad server by the exact events
 * ADManager reports. Each test writes slot files, then calls the agent's load and open methods. It
 * then advances the main looper so that the posted ad answers and the timers run. A tj entry
 * carries the type and result, and a status entry carries the ADParam status.
 */
package ggb.wb.az.ssbk.hdll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;

import com.norneVio.ADAgents.HuaweiAgent;
import com.norneVio.ADAgents.HuaweiSplashActivity;
import com.norneVio.ADParam;
import com.norneVio.BaseADAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HuaweiAgentTest extends GameTestBase {
    private static final String CLOSED = ":" + ADParam.ADItemStaus_Closed;

    private BaseADAgent agent() {
        return activity.getAgent(HuaweiAgent.AGENTNAME);
    }

    /**
     * The reward dialog's layout holds the ad text and then the close button, so child 1 is the
     * button. Clicking it dismisses the dialog, and idle runs what the close posts.
     */
    private void closeRewardDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        idle();
    }

    @Test
    public void watchedRewardVideoRewardsAndPutsTheVolumeBack() throws Exception {
        writeAd("video", "img");
        ADParam adParam = param(1, "video");
        agent().loadVideo(adParam);
        idle();
        assertEquals(ADParam.ADItemStaus_LoadSuccess, adParam.getStatus());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 5 before openVideo and changed to 1 while the ad shows. The last
        // assert expects 5, so the close must restore the volume seen at open.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        agent().openVideo(adParam);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // 15 000 ms equals the slot's length of 15 s, so the reward runs before the dialog is
        // closed.
        idleFor(15000);
        closeRewardDialog();

        assertEquals(Arrays.asList("tj:1:0:1", "status:1:1", "tj:1:1:1", "status:1:3", "status:1" + CLOSED), events);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void rewardVideoFailsWithoutAnAdOrWhenClosedEarly() throws Exception {
        // No slot file named missing exists, so the load is answered with a failure.
        ADParam missing = param(1, "missing");
        agent().loadVideo(missing);
        idle();
        assertEquals(Arrays.asList("tj:1:0:0", "status:1:2"), events);

        events.clear();
        // Id 2 was never loaded, yet the open still reports a closed status at the end.
        agent().openVideo(param(2, "missing"));
        assertEquals(Arrays.asList("status:2:4", "tj:2:0:0", "status:2" + CLOSED), events);

        writeAd("video", "img");
        agent().loadVideo(param(3, "video"));
        idle();
        events.clear();
        agent().openVideo(param(4, "video"));
        // 5000 ms is short of the 15 s length, so the close comes before any reward, and the agent
        // shows the toast instead.
        idleFor(5000);
        closeRewardDialog();
        assertEquals(Arrays.asList("status:4:4", "tj:4:0:0", "status:4" + CLOSED), events);
        assertEquals("视频未播放完成", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Robolectric only records the intent that an activity starts, so the splash activity is built
     * by hand from it. idle then delivers the ad answer that the load posted.
     */
    private HuaweiSplashActivity openSplash(ADParam adParam) {
        agent().loadSplash(adParam);
        agent().openSplash(adParam);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HuaweiSplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(adParam.getCode(), intent.getStringExtra("code"));
        HuaweiSplashActivity splash = Robolectric.buildActivity(HuaweiSplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    @Test
    public void splashShowsTheAdThenClosesItself() throws Exception {
        writeAd("splash", "img");
        HuaweiSplashActivity splash = openSplash(param(1, "splash"));
        assertEquals(Arrays.asList("status:1:1", "tj:1:0:1", "tj:1:1:1", "status:1:3"), events);
        assertFalse(splash.isFinishing());

        // Another 5000 ms passes, and the splash finishes itself and reports the closed status
        // last.
        idleFor(5000);
        assertTrue(splash.isFinishing());
        assertEquals("status:1" + CLOSED, events.get(events.size() - 1));
    }

    @Test
    public void splashTapClicksAndAFailedLoadCloses() throws Exception {
        writeAd("splash", "img");
        HuaweiSplashActivity splash = openSplash(param(1, "splash"));
        events.clear();
        ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The tap on the content's first view is reported as a click, followed by status 5 and
        // closed, and the splash finishes.
        assertEquals(Arrays.asList("tj:1:2:1", "status:1:5", "status:1" + CLOSED), events);
        assertTrue(splash.isFinishing());

        events.clear();
        HuaweiSplashActivity failed = openSplash(param(2, "missing"));
        assertEquals(Arrays.asList("status:2:1", "tj:2:0:0", "status:2:4", "status:2" + CLOSED), events);
        assertTrue(failed.isFinishing());

        events.clear();
        // An empty slot file answers with an empty ad list rather than a failure, yet the splash
        // reports the same events as for a missing file and finishes.
        writeEmptyAnswer("empty");
        assertTrue(openSplash(param(3, "empty")).isFinishing());
        assertEquals(Arrays.asList("status:3:1", "tj:3:0:0", "status:3:4", "status:3" + CLOSED), events);

        events.clear();
        // An ad with an icon but no image still shows and keeps the splash open.
        writeAd("noimage", null);
        assertFalse(openSplash(param(4, "noimage")).isFinishing());
        assertEquals(Arrays.asList("status:4:1", "tj:4:0:1", "tj:4:1:1", "status:4:3"), events);
    }
}
