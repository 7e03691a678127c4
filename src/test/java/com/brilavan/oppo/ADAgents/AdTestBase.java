/*
 * Shared Robolectric setup for the ad adapter tests. Before each test it resets the adapter's
 * statics, builds an activity whose content is one FrameLayout used as the ad layer, and wraps
 * that layer in an ADContainer. Helpers stock creatives in the inventory, build ADParam objects
 * from key/value pairs, and pump the paused main looper, polling with await where pictures load on
 * another thread.
 */
package com.brilavan.oppo.ADAgents;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.params.Creative;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game activity with an ad layer, the adapter fresh, and the ad service's inventory empty. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Activity activity;
    protected FrameLayout layer;
    protected ADContainer container;
    protected OppoAdManager manager;

    @Before
    public void setUpGame() {
        // Static state is cleared first, so no init, manager, creative or splash track carries
        // over from an earlier test.
        OppoInit.instance = null;
        OppoInit.initPending = true;
        OppoAdManager.instance = null;
        AdInventory.clear();
        ADParam.splashTracks.clear();
        // SDKManager gets the application before the activity and the manager are built.
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layer = new FrameLayout(activity);
        activity.setContentView(layer);
        container = new ADContainer(activity, layer);
        manager = OppoAdManager.getInstance();
    }

    /**
     * Inits with app id app-1, then runs the main looper so the queued init work and any loads it
     * holds finish.
     */
    protected void init() {
        manager.loadAdSource(new ADSourceParam("app-1"));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until done holds (pictures load on another thread). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times, 5 ms apart, so a condition gets roughly 5 seconds plus looper
        // time before the assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A picture file the test writes, as a URL. */
    protected String picture() throws Exception {
        File f = tmp.newFile();
        // A 4 by 3 RGB image with all pixels zero is enough to decode into a drawable.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.toURI().toString();
    }

    /** Puts a creative titled "T-pos" at position pos. */
    protected static void stock(String pos, String img, String icon, int creativeType) {
        // Description D-pos and action text Go are what the view tests read back; the icon
        // argument is passed in two places.
        AdInventory.put(pos, new Creative("T-" + pos, "D-" + pos, "Go", img, icon, icon, creativeType));
    }

    protected static ADParam param(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Needs an even count: an odd one throws ArrayIndexOutOfBoundsException at the last key,
        // and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return new ADParam(map);
    }

    protected static String last(ADParam p) {
        // An empty event list gives an empty string instead of an exception.
        return p.events.isEmpty() ? "" : p.events.get(p.events.size() - 1);
    }

    /** Loads through the manager and waits for the answer. */
    protected ADParam load(String... keyValues) throws InterruptedException {
        ADParam p = param(keyValues);
        manager.loadAD(p);
        // Any first event, success or failure, ends the wait.
        await(() -> !p.events.isEmpty());
        return p;
    }
}
