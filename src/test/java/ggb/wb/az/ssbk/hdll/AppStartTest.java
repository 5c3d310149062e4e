/*
 * Robolectric checks of what launch leaves behind: the SDK init logs, the app id reaching started
 * ad activities, the clipboard round trip to Unity, the channel meta-data and the statistics
 * reaching the game. It reads state through the activity and events it inherits from GameTestBase.
 */
package ggb.wb.az.ssbk.hdll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.daltetia.minigame.common.AndroidUtility;
import com.norneVio.ADAgents.HuaweiAgent;
import com.norneVio.ADAgents.HuaweiNativeAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AppStartTest extends GameTestBase {

    @Test
    public void startInitsTheSdkAndGivesEachAgentItsAppId() {
        assertTrue(hasLog("HuaweiApplicationAgent", "init hauwei ad sdk"));
        assertTrue(hasLog("HiAd", "initLog enable=true level=4"));

        // Each open starts one activity; both are drained in start order and must carry the
        // manifest app id.
        activity.getAgent(HuaweiAgent.AGENTNAME).openSplash(param(1, "splash"));
        activity.getAgent(HuaweiNativeAgent.AGENTNAME).openVideo(param(2, "video"));
        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("huawei_ad_app_id", started.getStringExtra("appid"));
        }
    }

    @Test
    public void setClipboardPutsTheTextOnTheSystemClipboard() {
        AndroidUtility.GetInstance().SetClipboard("code", "ABC123");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void getClipboardSendsTheTextToUnityAndAnEmptyTextWhenEmpty() throws Exception {
        AndroidUtility.GetInstance().GetClipboard();
        // An empty clipboard still sends a message, with empty data.
        assertEquals("", unityMessage().getString("data"));

        AndroidUtility.GetInstance().SetClipboard("code", "ABC123");
        AndroidUtility.GetInstance().GetClipboard();
        JSONObject message = unityMessage();
        assertEquals("OnGetClipboard", message.getString("callback"));
        assertEquals("ABC123", message.getString("data"));
    }

    @Test
    public void channelIdComesFromTheManifestAndAMissingKeyGivesNull() {
        assertEquals("huawei", AndroidUtility.GetInstance().GetChannelID());
        // A missing key comes back as the four-letter string "null", not Java null.
        assertEquals("null", AndroidUtility.GetMetaDataAsString(activity, "NoSuchKey"));
    }

    @Test
    public void adStatisticsReachTheGame() throws Exception {
        // Only "slot" gets an ad, so id 3 loads and id 4, which asks for "missing", fails.
        writeAd("slot", "img");
        activity.getAgent(HuaweiAgent.AGENTNAME).loadVideo(param(3, "slot"));
        activity.getAgent(HuaweiNativeAgent.AGENTNAME).loadIntersitial(param(4, "missing"));
        idle();

        // Read as tj:id:type:result: 3:0:1 is a successful load and 4:0:0 a failed one.
        assertTrue(events.contains("tj:3:0:1"));
        assertTrue(events.contains("tj:4:0:0"));
    }

    /**
     * Needs an exact message match under the tag; a partial match doesn't count.
     */
    private static boolean hasLog(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject unityMessage() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        // Each Unity message is logged as object.method: json, and this prefix is stripped before
        // parsing.
        String prefix = AndroidUtility.TargetGameObject + "." + AndroidUtility.TargetMethod + ": ";
        // Only the newest UnityPlayer log is read, so each check must follow its own GetClipboard
        // call.
        String last = logs.get(logs.size() - 1).msg;
        assertTrue(last.startsWith(prefix));
        return new JSONObject(last.substring(prefix.length()));
    }
}
