/*
 * Runs one native interstitial end to end under Robolectric. It writes a PNG to a temp file,
 * registers it as the creative for "pos-plaque", starts SDKManager and the ad manager, then builds
 * an activity whose content is a bare FrameLayout. It loads the param and pumps the main looper
 * until the param records an event. It then opens the ad into that layer, prints the title view
 * and the param's event list, and clicks the close view to print the list again.
 */
package com.brilavan.oppo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.oppo.ADAgents.OppoAdManager;
import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.params.Creative;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game starts the ad SDK, then loads and opens one native interstitial on its activity. The ad
 * service is the stand-in: the example puts the creative at its position first.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoAdExample {
    @Test
    public void run() throws Exception {
        // A real 64x48 PNG on disk means the creative's picture URI points at data that can
        // actually be decoded.
        File picture = File.createTempFile("plaque", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdInventory.put("pos-plaque", new Creative("Dragon Hunt", "Play the new season", "Install",
                picture.toURI().toString(), null, null, 0));

        // Init comes before the activity is built so SDKManager's lifecycle callback sees it
        // created and reports it as the current activity.
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adLayer = new FrameLayout(activity);
        activity.setContentView(adLayer);
        OppoAdManager ads = OppoAdManager.getInstance();
        ads.loadAdSource(new ADSourceParam("app-123"));

        HashMap<String, String> config = new HashMap<>();
        config.put("type", "natPlaque");
        config.put("code", "pos-plaque");
        ADParam plaque = new ADParam(config);
        ads.loadAD(plaque);
        // Loading finishes asynchronously. Each round runs the tasks posted to the main looper and
        // sleeps, for up to 200 rounds of about 10 ms (about 2 s), until the first event lands in
        // the param, whether success or failure.
        for (int i = 0; i < 200 && plaque.events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The container hands the adapter both the activity and adLayer, so any ad view goes into
        // the layer set as content above.
        ads.openAD(plaque, new ADContainer(activity, adLayer));
        TextView title = activity.findViewById(R.id.tv_tittle);
        // A null lookup means no view with that id was added, printed as "(not shown)".
        System.out.println("title:  " + (title != null ? title.getText() : "(not shown)"));
        System.out.println("status: " + plaque.events);
        activity.findViewById(R.id.close).performClick();
        System.out.println("closed: " + plaque.events);
    }
}
