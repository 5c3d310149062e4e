/*
 * Gives each Huawei agent test a started MainActivity whose ADManager listener records every event
 * as a string in events. It also has helpers that put slot files where the local ad server reads
 * them and that drive Robolectric's main looper. startApp runs before every test. A test then
 * writes ads, calls an agent, advances the looper with idle, idleFor or waitFor, and compares
 * events with an expected list.
 */
package ggb.wb.az.ssbk.hdll;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norneVio.ADManager;
import com.norneVio.ADParam;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does and plays the game's part: it hears ADManager's events. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** "tj:id:type:result" for each onADTJ and "status:id:status" for each ADParam event. */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startApp() {
        // The listener is set before the activity is built, so events raised while it starts are
        // recorded too. JUnit makes a new instance for each test, so each test gets a fresh events
        // list.
        ADManager.getInstance().setListener(new ADManager.ADListener() {
            @Override
            public void onStatusChanged(ADParam adParam) {
                events.add("status:" + adParam.getId() + ":" + adParam.getStatus());
            }

            @Override
            public void onADTJ(ADParam adParam, int type, int result) {
                events.add("tj:" + adParam.getId() + ":" + type + ":" + result);
            }
        });
        // setup takes the activity through create, start, postCreate, resume and visible, so every
        // test starts with a resumed activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Puts an ad for the slot on the local ad server, its pictures a copy of an asset; with no image type, an icon-only ad. */
    protected void writeAd(String slotId, String imageType) throws IOException {
        // Every call writes the same picture file, and REPLACE_EXISTING lets later calls overwrite
        // it; icon and image then both name this local file by its file: URI.
        File picture = new File(activity.getFilesDir(), "picture.png");
        try (InputStream in = activity.getAssets().open("guanggao_logo.png")) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Properties ad = new Properties();
        ad.setProperty("title", "Ad of " + slotId);
        ad.setProperty("icon", picture.toURI().toString());
        if (imageType != null) {
            ad.setProperty("image", picture.toURI().toString());
            ad.setProperty("type", imageType);
        }
        // A length of 15 makes a reward ad complete 15 000 ms after it shows, which is the amount
        // HuaweiAgentTest advances the clock by.
        ad.setProperty("cta", "立即下载");
        ad.setProperty("length", "15");
        try (OutputStream out = new FileOutputStream(new File(activity.getFilesDir(), slotId))) {
            ad.store(out, null);
        }
    }

    /** Has the local ad server answer the slot with no ads. */
    protected void writeEmptyAnswer(String slotId) throws IOException {
        // createNewFile gives false when the file already exists, so a slot that already has a
        // file fails the test instead of keeping its old ad.
        assertTrue(new File(activity.getFilesDir(), slotId).createNewFile());
    }

    /**
     * Takes alternating keys and values: param(1, "banner", "x", "10", "y", "20") gives {x=10,
     * y=20}. An odd count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last
     * value.
     */
    protected static ADParam param(int id, String code, String... keysAndValues) {
        HashMap<String, String> values = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new ADParam(id, code, values);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward, running each delayed task when its time comes, so timers
     * fire without real waiting.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for results that come from a worker thread. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep followed by idle, about 5 s in all, so that
        // posted worker results get run. The final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
