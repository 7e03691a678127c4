/*
 * Tests the less common paths of the ad adapter through OppoAdManager. They cover native loads
 * that choose between the main picture and the icon by ad type, and native loads whose picture
 * cannot be read. They also cover splash outcomes recorded in ADParam.splashTracks, init that
 * reuses a saved app id or holds loads until one arrives, interstitial video loads queued behind
 * each other, and a native banner reopened over another.
 */
package com.brilavan.oppo.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;

import java.io.File;
import java.util.List;

import org.junit.Test;

/** The branches the native loads and the SDK init rest on. */
public class AdBranchesTest extends AdTestBase {
    @Test
    public void nativeLoadPicksThePictureAndTracksSplash() throws Exception {
        init();
        // Position icon has only an icon picture and bare has no picture at all; the plaque below
        // fails on icon, so it needs the main picture.
        stock("icon", null, picture(), 0);
        stock("bare", null, null, 0);
        // A type read from config is not the literal: natBanner still falls back to the icon.
        ADParam banner = param("type", new String("natBanner"), "code", "icon");
        ADParam plaque = param("type", "natPlaque", "code", "icon");
        ADParam bare = param("isSplash", "Splash", "code", "bare");
        ADParam splash = param("isSplash", "Splash", "code", "icon");
        for (ADParam p : List.of(banner, plaque, bare, splash)) {
            manager.nativeAgent.loadNativeAD(p);
        }
        // onBackPressed turns true once a native splash is on screen, which comes after its
        // picture has loaded off the main thread.
        await(manager::onBackPressed);
        assertEquals(List.of("loadSuccess"), banner.events);
        assertEquals(List.of("loadFail"), plaque.events);
        // The list is static and shared by every ADParam; bare's failure is expected ahead of
        // icon's success.
        assertEquals(List.of("LOADDATAFAIL bare", "LOADSUCC icon"), ADParam.splashTracks);
        assertEquals(List.of("show"), splash.events);
    }

    @Test
    public void aFailedPictureStillLoadsANativeBanner() throws Exception {
        init();
        // The URI names a file in the temp folder that is never written, so reading the picture
        // fails.
        stock("gone", new File(tmp.getRoot(), "gone.png").toURI().toString(), null, 0);
        ADParam banner = param("type", new String("natBanner"), "code", "gone");
        ADParam plaque = param("type", "natPlaque", "code", "gone");
        ADParam splash = param("isSplash", "Splash", "code", "gone");
        for (ADParam p : List.of(banner, plaque, splash)) {
            manager.nativeAgent.loadNativeAD(p);
        }
        await(() -> !ADParam.splashTracks.isEmpty());
        // The banner still loads without its picture, while the plaque and the splash fail.
        assertEquals(List.of("loadSuccess"), banner.events);
        assertEquals(List.of("loadFail"), plaque.events);
        assertEquals(List.of("LOADDATAFAIL gone"), ADParam.splashTracks);
    }

    @Test
    public void initFallsBackToTheSavedAppIdOrWaitsForOne() throws Exception {
        init();
        // Resetting the init singleton makes loadAdSource init again, this time using the app id
        // saved by the init() call above.
        OppoInit.instance = null;
        OppoInit.initPending = true;
        manager.loadAdSource(new ADSourceParam(""));
        idle();
        assertTrue(OppoInit.getInstance().isInited());
        assertEquals("app-1", OppoInit.getInstance().appId);

        // Clearing the prefs removes the saved app id, so the next loadAdSource has none to fall
        // back on and init stays pending.
        activity.getSharedPreferences(OppoInit.PREFS_NAME, 0).edit().clear().commit();
        OppoInit.instance = null;
        OppoInit.initPending = true;
        ADParam held = param("type", "plaque", "code", "x");
        manager.loadAD(held);
        manager.loadAdSource(new ADSourceParam(null));
        idle();
        assertFalse(OppoInit.getInstance().isInited());
        // A load asked while init waits gets no answer until init succeeds; it then fails, since
        // position x is not stocked.
        assertTrue(held.events.isEmpty());
        manager.loadAdSource(new ADSourceParam("app-2"));
        idle();
        assertTrue(OppoInit.getInstance().isInited());
        assertEquals(List.of("loadFail"), held.events);
    }

    @Test
    public void aFailedInterstitialVideoLoadRunsTheWaitingOne() throws Exception {
        init();
        stock("pv", null, null, 0);
        ADParam failed = param("type", "plaqueVideo", "code", "none");
        ADParam waiting = param("type", "plaqueVideo", "code", "pv");
        manager.loadAD(failed);
        // Both loads are asked back to back; the second waits for the first, which fails on the
        // empty position, and then succeeds.
        manager.loadAD(waiting);
        idle();
        assertEquals(List.of("loadFail"), failed.events);
        assertEquals(List.of("loadSuccess"), waiting.events);
    }

    @Test
    public void aNativeBannerOpenedOverAnotherReplacesIt() throws Exception {
        init();
        stock("nb", null, picture(), 0);
        ADParam first = load("type", "natBanner", "code", "nb");
        ADParam second = load("type", "natBanner", "code", "nb");
        manager.openAD(first, container);
        manager.openAD(second, container);
        // The second open takes the first banner's place in the layer, and the tap is reported to
        // the second.
        assertEquals(1, layer.getChildCount());
        layer.getChildAt(0).performClick();
        assertEquals(List.of("loadSuccess", "show", "openSuccess", "click"), second.events);
    }
}
