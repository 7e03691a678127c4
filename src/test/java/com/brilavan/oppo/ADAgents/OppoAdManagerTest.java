/*
 * Drives each ad type through OppoAdManager from load to open to close. Each test checks the views
 * the manager adds to the ad layer or the activity, and the ordered events each ADParam records.
 * Native types run twice, once by their own type and once as msg with an openType, and both forms
 * are expected to behave alike. SDK types show views in the activity carrying android.R.id.title
 * for a tap and android.R.id.closeButton for closing. The last tests cover queued interstitial
 * video loads, onDestroy, and failures on empty positions.
 */
package com.brilavan.oppo.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.oppo.R;
import com.heytap.msp.mobad.api.params.MediaView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Loading, opening and closing each ad type as the game's ad framework does it, through OppoAdManager. */
public class OppoAdManagerTest extends AdTestBase {
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsAskedBeforeInitRunOnceItSucceeds() throws Exception {
        // Stocking happens before init, so the missing init is the only thing holding the load
        // back.
        stock("p", null, null, 0);
        ADParam p = param("type", "plaque", "code", "p");
        manager.loadAD(p);
        idle();
        // Idling alone leaves the load unanswered; init() below releases it.
        assertTrue(p.events.isEmpty());
        init();
        assertEquals(List.of("loadSuccess"), p.events);
    }

    @Test
    public void nativeBannerOpensAtTheBottomReportsTapsAndCloses() throws Exception {
        init();
        stock("nb", null, picture(), 0);
        stock("mb", picture(), null, 0);
        // The type comes from config, not the literal: natBanner shows its icon, msg its image.
        for (ADParam p : new ADParam[] {load("type", new String("natBanner"), "code", "nb"), load("type", "msg", "openType", "banner", "code", "mb")}) {
            manager.openAD(p, container);
            // Each iteration closes its banner, so the next one is again the layer's first child.
            View banner = layer.getChildAt(0);
            assertEquals("D-" + p.getCode(), text(banner, R.id.tv_desc));
            assertNotNull(((ImageView) banner.findViewById(R.id.img_icon)).getDrawable());
            // Banners are pinned to the bottom of the layer through FrameLayout gravity.
            assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
            banner.performClick();
            manager.closeAD(p);
            assertEquals(0, layer.getChildCount());
            assertEquals(List.of("loadSuccess", "show", "openSuccess", "click", "closed"), p.events);
        }
    }

    @Test
    public void nativeInterstitialShowsAndClosesFromItsControl() throws Exception {
        init();
        stock("np", picture(), null, 0);
        // Position np has only a main picture, and both forms show it in img_big.
        for (ADParam p : new ADParam[] {load("type", "natPlaque", "code", "np"), load("type", "msg", "openType", "plaque", "code", "np")}) {
            manager.openAD(p, container);
            View plaque = layer.getChildAt(0);
            assertEquals("T-np", text(plaque, R.id.tv_tittle));
            assertEquals("D-np", text(plaque, R.id.tv_desc));
            assertNotNull(((ImageView) plaque.findViewById(R.id.img_big)).getDrawable());
            // The ad's own close control closes it and reports closed, with no closeAD call.
            plaque.findViewById(R.id.close).performClick();
            assertEquals(0, layer.getChildCount());
            assertEquals(List.of("loadSuccess", "show", "openSuccess", "closed"), p.events);
        }
    }

    @Test
    public void messageAdIsPlacedAndSizedFromTheWidth() throws Exception {
        init();
        stock("m", picture(), picture(), 0);
        // Width 720 and x 10 come from the ADParam; x becomes the left margin of the view's first
        // child.
        for (ADParam p : new ADParam[] {load("type", "yuans", "code", "m", "width", "720", "x", "10"), load("type", "msg", "openType", "msg", "code", "m", "width", "720", "x", "10")}) {
            manager.openAD(p, container);
            View msg = layer.getChildAt(0);
            assertEquals(10, ((ViewGroup.MarginLayoutParams) ((ViewGroup) msg).getChildAt(0).getLayoutParams()).leftMargin);
            assertEquals(720, msg.findViewById(R.id.rl_adContent).getLayoutParams().width);
            // The middle height is derived from the width: 720 gives 426.
            assertEquals(426, msg.findViewById(R.id.rl_middle).getLayoutParams().height);
            assertEquals("T-m", text(msg, R.id.tv_tittle));
            assertEquals("Go", text(msg, R.id.tv_action));
            // A tap on the action button counts as the ad's click.
            msg.findViewById(R.id.tv_action).performClick();
            manager.closeAD(p);
            assertEquals(0, layer.getChildCount());
            assertEquals(List.of("loadSuccess", "show", "openSuccess", "click", "closed"), p.events);
        }
    }

    @Test
    public void nativeSplashShowsOverTheActivityUntilItCloses() throws Exception {
        init();
        stock("ns", picture(), null, 0);
        // The splash goes over the activity's content instead of into the ad layer, so the
        // content's second child is checked.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (ADParam p : new ADParam[] {load("type", "natSplash", "code", "ns"), load("type", "msg", "openType", "splash", "code", "ns")}) {
            manager.openAD(p, container);
            assertTrue(content.getChildAt(1) instanceof ImageView);
            // While the splash is up, onBackPressed returns true; after SHOW_MILLIS on the looper
            // the splash has closed itself and onBackPressed returns false.
            assertTrue(manager.onBackPressed());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OPPONativeSplash.SHOW_MILLIS));
            assertFalse(manager.onBackPressed());
            assertEquals(1, content.getChildCount());
            assertEquals(List.of("loadSuccess", "show", "openSuccess", "closed"), p.events);
        }
        // Through openSplash the native path reports to splashTracks instead of to an ADParam.
        manager.openSplash("ns", "app-1", "key", "native");
        await(manager::onBackPressed);
        assertEquals(List.of("LOADSUCC ns"), ADParam.splashTracks);
    }

    @Test
    public void nativeVideoBindsItsMediaView() throws Exception {
        init();
        stock("nv", picture(), null, 13);
        for (ADParam p : new ADParam[] {load("type", "natVideo", "code", "nv", "width", "720"), load("type", "msg", "openType", "video", "code", "nv", "width", "720")}) {
            manager.openAD(p, container);
            // The first iteration's video is never closed, so the newest one is the layer's last
            // child.
            FrameLayout video = layer.getChildAt(layer.getChildCount() - 1).findViewById(R.id.fl_videoView);
            // A bound MediaView holds one child view.
            assertEquals(1, ((MediaView) video.getChildAt(0)).getChildCount());
            assertEquals("openSuccess", last(p));
        }
    }

    @Test
    public void interstitialVideoRunsTheLatestWaitingLoadAfterClose() throws Exception {
        init();
        stock("pv", null, null, 0);
        ADParam a = load("type", "plaqueVideo", "code", "pv");
        ADParam b = param("type", "plaqueVideo", "code", "pv");
        ADParam c = param("type", "plaqueVideo", "code", "pv");
        // b and c are asked while a is loaded but not yet shown, and both wait.
        manager.loadAD(b);
        manager.loadAD(c);
        idle();
        assertTrue(b.events.isEmpty() && c.events.isEmpty());
        manager.openAD(a, container);
        activity.findViewById(android.R.id.title).performClick();
        activity.findViewById(android.R.id.closeButton).performClick();
        // After a closes, only the latest waiting load, c, runs; b is dropped without any event.
        idle();
        // For SDK ads the expected order puts opened and click before openSuccess.
        assertEquals(List.of("loadSuccess", "opened", "click", "openSuccess", "closed"), a.events);
        assertTrue(b.events.isEmpty());
        assertEquals(List.of("loadSuccess"), c.events);
    }

    @Test
    public void sdkBannerInterstitialSplashAndVideo() throws Exception {
        init();
        stock("s", null, null, 0);
        ADParam banner = load("type", "banner", "code", "s");
        manager.openAD(banner, container);
        // The SDK banner is a single TextView in the layer showing the creative's title.
        assertEquals("T-s", ((TextView) layer.getChildAt(0)).getText().toString());
        layer.getChildAt(0).performClick();
        manager.closeAD(banner);
        assertEquals(0, layer.getChildCount());
        assertEquals(List.of("loadSuccess", "show", "openSuccess", "click", "closed"), banner.events);
        for (String type : new String[] {"plaque", "splash", "video"}) {
            ADParam p = load("type", type, "code", "s");
            manager.openAD(p, container);
            activity.findViewById(android.R.id.title).performClick();
            activity.findViewById(android.R.id.closeButton).performClick();
            // Closing removes the close view from the activity, so the next type's lookups find
            // only its own views.
            assertNull(activity.findViewById(android.R.id.closeButton));
            assertEquals(List.of("loadSuccess", "show", "opened", "click", "openSuccess", "closed"), p.events);
        }
        manager.openSplash("s", "app-1", "key", "splash");
        idle();
        // The SDK splash path starts OppoSplashActivity; the test builds that activity from the
        // intent and closes it there.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OppoSplashActivity.class.getName(), started.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(OppoSplashActivity.class, started).setup().get();
        idle();
        splash.findViewById(android.R.id.closeButton).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(List.of("LOADSUCC s"), ADParam.splashTracks);
    }

    @Test
    public void destroyReleasesEveryAdAndTheSdk() throws Exception {
        init();
        stock("d", picture(), null, 0);
        ADParam plaque = load("type", "natPlaque", "code", "d");
        ADParam sdk = load("type", "plaque", "code", "d");
        // One native ad and one SDK ad are open, and a native load is still pending, when
        // onDestroy runs.
        manager.openAD(plaque, container);
        manager.openAD(sdk, container);
        ADParam loading = param("type", "natBanner", "code", "d");
        manager.loadAD(loading);
        manager.onDestroy();
        idle();
        assertEquals(0, layer.getChildCount());
        assertNull(activity.findViewById(android.R.id.closeButton));
        assertTrue(loading.events.isEmpty());
        // After destroy a load fails even though position d is still stocked.
        assertEquals(List.of("loadFail"), load("type", "natPlaque", "code", "d").events);
    }

    @Test
    public void emptyPositionsFailToLoadAndUnloadedAdsToOpen() throws Exception {
        init();
        for (String type : new String[] {"banner", "natBanner", "plaque", "natPlaque", "plaqueVideo", "yuans", "splash", "natSplash", "video", "natVideo"}) {
            // Position none is never stocked, so every type fails its load with a single loadFail.
            assertEquals(type, List.of("loadFail"), load("type", type, "code", "none").events);
        }
        for (String type : new String[] {"banner", "natBanner", "plaque", "natPlaque", "plaqueVideo", "yuans", "splash", "video", "natSplash", "natVideo", "msg/banner", "msg/msg", "msg/plaque", "msg/splash", "msg/video"}) {
            // Appending a slash lets one split serve both forms: banner/ gives [banner] and an
            // empty openType, while msg/plaque/ gives [msg, plaque].
            String[] t = (type + "/").split("/");
            ADParam p = param("type", t[0], "openType", t.length > 1 ? t[1] : "", "code", "none");
            // These params were never loaded, so each open fails at once with openFail.
            manager.openAD(p, container);
            assertEquals(type, List.of("openFail"), p.events);
        }
    }
}
