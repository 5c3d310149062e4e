/*
 * onCreate records the orientation and initialises AndroidUtility. It then creates the two ad
 * agents and readies each with the same app id; the game later fetches them by name through
 * getAgent.
 */
package ggb.wb.az.ssbk.hdll;

import android.app.Activity;
import android.os.Bundle;

import com.daltetia.minigame.common.AndroidUtility;
import com.libVigame.VigameLoader;
import com.norneVio.ADAgents.HuaweiAgent;
import com.norneVio.ADAgents.HuaweiNativeAgent;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's activity: it sets up AndroidUtility and the ad agents, which the game reaches by
 * agent name, and hands them its lifecycle.
 */
public class MainActivity extends Activity {
    /**
     * LinkedHashMap keeps creation order, so lifecycle calls reach HuaweiAgent before
     * HuaweiNativeAgent.
     */
    private final Map<String, BaseADAgent> mAgents = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before anything else, so readers see the real value, not 0.
        VigameLoader.mScreenOrientation = getRequestedOrientation();
        AndroidUtility.GetInstance().Init(this);

        // Missing meta-data reads as the string "null", not as Java null, as AppStartTest checks.
        ADSourceParam adSourceParam = new ADSourceParam(AndroidUtility.GetMetaDataAsString(this, "HUAWEI_AD_APP_ID"));
        for (BaseADAgent agent : new BaseADAgent[] {new HuaweiAgent(), new HuaweiNativeAgent()}) {
            // init comes before loadAdSource, so the agent already holds the activity.
            agent.init(this);
            agent.loadAdSource(adSourceParam);
            mAgents.put(agent.getAgentName(), agent);
        }
    }

    public BaseADAgent getAgent(String agentName) {
        return mAgents.get(agentName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BaseADAgent agent : mAgents.values()) {
            agent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (BaseADAgent agent : mAgents.values()) {
            agent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Agents hear onDestroy before the activity's own teardown runs.
        for (BaseADAgent agent : mAgents.values()) {
            agent.onDestroy(this);
        }
        super.onDestroy();
    }
}
