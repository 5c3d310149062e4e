/*
 * Checks the Huawei native agent: the protocol it asks for at start, and its interstitial, banner
 * and native video ads, all fed by the local ad server. Tests drive MainActivity's agent and build
 * by hand any activity it starts, from the recorded intent. They reach views in dialogs and
 * containers by position or by SDK ids, and compare the recorded events. Pictures load off the
 * main thread, so picture checks go through waitFor, while banner refreshes are driven with
 * idleFor.
 */
package ggb.wb.az.ssbk.hdll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.norneVio.ADAgents.HuaweiNativeAgent;
import com.norneVio.ADAgents.HuaweiProtocolDialogActivity;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.norneVio.View.NativeVideoAdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class HuaweiNativeAgentTest extends GameTestBase {
    private static final String CLOSED = ":" + ADParam.ADItemStaus_Closed;

    private BaseADAgent agent() {
        return activity.getAgent(HuaweiNativeAgent.AGENTNAME);
    }

    /**
     * Sends only a down event with no up, so no OnClickListener fires. The tests still expect the
     * agent to report a click after it.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /**
     * A BitmapDrawable shows that a loaded picture was set; an empty view or another drawable
     * gives false.
     */
    private static boolean hasPicture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /** Answers the protocol that the start asked for with the button at the index (0 disagree, 1 agree). */
    private HuaweiProtocolDialogActivity answerProtocol(int button) {
        // The protocol activity is started by the app's start or by the previous loadAdSource, and
        // Robolectric only records the intent, so it is built here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HuaweiProtocolDialogActivity.class.getName(), intent.getComponent().getClassName());
        HuaweiProtocolDialogActivity protocol = Robolectric.buildActivity(HuaweiProtocolDialogActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) protocol.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) layout.getChildAt(1)).getChildAt(button).performClick();
        // Either answer finishes the protocol activity.
        assertTrue(protocol.isFinishing());
        // Loading the source again shows whether the answer was kept. After agreeing nothing is
        // started; after disagreeing, a new protocol activity is started, which the next
        // answerProtocol picks up.
        agent().loadAdSource(new ADSourceParam("huawei_ad_app_id"));
        return protocol;
    }

    @Test
    public void agreedProtocolIsStoredAndNotAskedAgain() {
        answerProtocol(1);
        assertTrue(SettingsUtil.getInstance(activity).isAgreeProtocol());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void disagreedProtocolIsAskedAgain() {
        HuaweiProtocolDialogActivity protocol = answerProtocol(0);
        assertFalse(SettingsUtil.getInstance(protocol).isAgreeProtocol());
        answerProtocol(1);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void interstitialShowsTheAdAndClosesOnce() throws Exception {
        writeAd("inter", "img");
        ADParam adParam = param(1, "inter");
        agent().loadIntersitial(adParam);
        idle();
        agent().openIntersitial(adParam);
        // The interstitial shows as a dialog, the latest one created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ad of inter", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> hasPicture((ImageView) dialog.findViewById(R.id.img_pic)));
        // The dialog's layout holds the ad container, then the close image at index 1 and another
        // image at index 2, and both must already carry bitmaps.
        ViewGroup layout = (ViewGroup) dialog.findViewById(R.id.native_ad_container).getParent();
        ImageView close = (ImageView) layout.getChildAt(1);
        assertTrue(hasPicture(close));
        assertTrue(hasPicture((ImageView) layout.getChildAt(2)));

        // The touch down on the layout is what gives the click events tj:1:2:1 and status 5 before
        // the close.
        touch(layout);
        close.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("tj:1:0:1", "status:1:1", "tj:1:1:1", "status:1:3", "tj:1:2:1", "status:1:5",
                "status:1" + CLOSED), events);

        events.clear();
        // Once closed, the ad is not shown again without a new load: only status 4 is reported.
        agent().openIntersitial(adParam);
        assertEquals(Arrays.asList("status:1:4"), events);
    }

    @Test
    public void interstitialFailsWithoutAnAdOrALoad() {
        agent().loadIntersitial(param(1, "missing"));
        idle();
        // Id 2 was never loaded, so its open reports status 4 alone, with no tj event.
        agent().openIntersitial(param(2, "inter"));
        assertEquals(Arrays.asList("tj:1:0:0", "status:1:2", "status:2:4"), events);
    }

    @Test
    public void iconOnlyAdsShowAndEmptyAnswersFail() throws Exception {
        writeAd("noimage", null);
        ADParam inter = param(1, "noimage");
        agent().loadIntersitial(inter);
        idle();
        agent().openIntersitial(inter);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("tj:1:0:1", "status:1:1", "tj:1:1:1", "status:1:3"), events);

        events.clear();
        // One empty slot file serves the interstitial, the banner and the video. Answers are
        // posted, so openBanner's status 1 for id 3 comes first, and the load results arrive at
        // idle in load order. The video has no load before openVideo, and its events come only
        // after its activity is built.
        writeEmptyAnswer("empty");
        agent().loadIntersitial(param(2, "empty"));
        ADParam emptyBanner = param(3, "empty");
        agent().loadBanner(emptyBanner);
        agent().openBanner(emptyBanner);
        idle();
        ADParam video = param(4, "empty");
        agent().openVideo(video);
        Robolectric.buildActivity(NativeVideoAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        idle();
        assertEquals(Arrays.asList("status:3:1", "tj:2:0:0", "status:2:2", "tj:3:0:0", "status:3:2", "status:3:4",
                "tj:4:0:0", "status:4:2", "status:4:4"), events);
    }

    /**
     * The banner container is taken to be the content view's last child.
     */
    private FrameLayout bannerContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerShowsAtItsPlaceRefreshesAndStopsOnClose() throws Exception {
        writeAd("banner", "img");
        // x and y become the container's left and top margins, 10 and 20.
        ADParam adParam = param(1, "banner", "x", "10", "y", "20");
        agent().loadBanner(adParam);
        agent().openBanner(adParam);
        idle();
        FrameLayout container = bannerContainer();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(10, layoutParams.leftMargin);
        assertEquals(20, layoutParams.topMargin);
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        waitFor(() -> hasPicture((ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)));
        touch(banner);
        assertEquals(Arrays.asList("status:1:1", "tj:1:0:1", "tj:1:1:1", "status:1:3", "tj:1:2:1", "status:1:5"), events);

        events.clear();
        // 30 000 ms of clock brings exactly one refresh, a new load and show for id 1, with no
        // second status 1.
        idleFor(30000);
        assertEquals(Arrays.asList("tj:1:0:1", "tj:1:1:1", "status:1:3"), events);

        // After closeBanner empties the container, neither a pause and resume nor 60 000 ms brings
        // any event, so the closed banner stays off.
        agent().openBanner(adParam);
        idle();
        agent().closeBanner(adParam);
        assertEquals(0, container.getChildCount());
        controller.pause();
        controller.resume();
        events.clear();
        idleFor(60000);
        assertEquals(Arrays.asList(), events);
    }

    @Test
    public void iconOnlyBannerUsesGravityWhenEmptyAndPausesWithTheActivity() throws Exception {
        writeAd("banner", null);
        // With no x given, the container is centred by gravity instead of a left margin.
        ADParam adParam = param(1, "banner", "y", "20");
        agent().loadBanner(adParam);
        agent().openBanner(adParam);
        idle();
        assertEquals(Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) bannerContainer().getLayoutParams()).gravity);

        // While the activity is paused, 60 000 ms brings no refresh; after resume, 30 000 ms
        // brings one.
        controller.pause();
        events.clear();
        idleFor(60000);
        assertEquals(Arrays.asList(), events);
        controller.resume();
        idleFor(30000);
        assertEquals(Arrays.asList("tj:1:0:1", "tj:1:1:1", "status:1:3"), events);
    }

    @Test
    public void nativeVideoShowsTheAdReportsClickAndCloses() throws Exception {
        writeAd("video", "img");
        ADParam adParam = param(1, "video");
        agent().loadVideo(adParam);
        // Load and open follow each other with no idle in between. The ad appears in the video
        // activity only after that activity's own setup and idle.
        agent().openVideo(adParam);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeVideoAdActivity.class.getName(), intent.getComponent().getClassName());
        NativeVideoAdActivity video = Robolectric.buildActivity(NativeVideoAdActivity.class, intent).setup().get();
        idle();
        TextView cta = video.findViewById(R.id.pps_show_detail_tv);
        assertEquals("立即下载", cta.getText().toString());
        assertNotNull(video.findViewById(R.id.pps_video));
        // waitFor is needed because the icon picture is loaded off the main thread.
        waitFor(() -> hasPicture(video.findViewById(R.id.pps_icon)));

        // The click on the call-to-action is reported as the ad's click (tj:1:2:1, status 5), and
        // closeVideo finishes the activity and reports closed.
        cta.performClick();
        agent().closeVideo(adParam);
        assertTrue(video.isFinishing());
        assertEquals(Arrays.asList("status:1:1", "tj:1:0:1", "tj:1:1:1", "status:1:3", "tj:1:2:1", "status:1:5",
                "status:1" + CLOSED), events);
    }
}
