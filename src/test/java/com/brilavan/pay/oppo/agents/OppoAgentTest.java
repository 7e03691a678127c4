/*
 * Tests OppoAgent through PayManager against GameCenterSDK, whose signed-in user, verified age and
 * paid flag each test sets. init() writes manifest meta-data into the package info before building
 * a fresh agent. pay() collects the callback result, and localHour() moves the default time zone
 * so that hour-based rules can be hit on demand. Monthly spend and play time are read back through
 * OppoUtils.
 */
package com.brilavan.pay.oppo.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayParams;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class OppoAgentTest {
    /**
     * Meta-data key that init needs; without it init returns false.
     */
    private static final String SECRET = "wb_oppo_app_secret";
    private final PayManager manager = PayManager.getInstance();
    private final List<PayParams> results = new ArrayList<>();
    private Application app;
    private Activity activity;
    private OppoAgent agent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SDKManager.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameCenterSDK.setUser(null, -1);
        GameCenterSDK.setPaid(false);
        manager.setCCertificationListener(null);
    }

    @After
    public void tearDown() {
        // Passing null restores the JVM's original default zone after localHour has moved it.
        TimeZone.setDefault(null);
    }

    /** Inits a new agent, the game's manifest meta-data being the given key/value pairs. */
    private boolean init(String... meta) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < meta.length; i += 2) bundle.putString(meta[i], meta[i + 1]);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = bundle;
        agent = new OppoAgent();
        return manager.init(activity, agent);
    }

    private PayParams pay(int id, int price) {
        PayParams params = new PayParams();
        params.setPayId(id);
        params.setPayPrice(price);
        manager.pay(activity, params, results::add);
        // The callback is expected to run synchronously, so the last result belongs to this pay.
        return results.get(results.size() - 1);
    }

    /** Result of a pay by a user signed in (null: no account) with a verified age (below 0: none). */
    private int payAs(String ssoid, int age, int id, int price) {
        init(SECRET, "s3cret");
        GameCenterSDK.setUser(ssoid, age);
        return pay(id, price).getPayResult();
    }

    /** Moves the default time zone so that the local hour is the given one. */
    private static void localHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset hour - utc is folded into -11..+12. For hour 23 at 10 UTC, (13 % 24 + 35) %
        // 24 - 11 = -11, so GMT-11 and 10 - 11 gives 23 o'clock. The +35 keeps the sum positive
        // after Java's signed %.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", ((hour - utc) % 24 + 35) % 24 - 11)));
    }

    @Test
    public void initNeedsTheSecretAndRegistersTheGamesCallbacks() {
        assertFalse(init());
        assertEquals(-2, pay(1, 600).getPayResult());

        assertTrue(init(SECRET, "s3cret"));
        int jumps = GameCenterSDK.leisureJumps;
        manager.openMoreGame();
        // openMoreGame goes through to the game center's leisure jump.
        assertEquals(jumps + 1, GameCenterSDK.leisureJumps);
        Boolean[] certified = {null};
        manager.setCCertificationListener(verified -> certified[0] = verified);
        manager.openCertification();
        // With no user signed in, certification reports false.
        assertFalse(certified[0]);

        results.clear();
        // paySecond retries once: the retry carries payTimes 2 and adds a result, while a
        // paySecond on that retry adds none.
        manager.paySecond(pay(1, 600));
        assertEquals(2, results.size());
        assertEquals(2, results.get(1).getPayTimes());
        manager.paySecond(results.get(1));
        assertEquals(2, results.size());
    }

    @Test
    public void payLooksUpTheFeeItemAndReturnsTheGameCentersAnswer() {
        init(SECRET, "s3cret");
        // No fee item has id 9 at price 600.
        assertEquals(-3, pay(9, 600).getPayResult());
        GameCenterSDK.setUser("adult", 30);
        PayParams unpaid = pay(2, 3000);
        assertEquals(1, unpaid.getPayResult());
        assertEquals("oppo_gem_300", unpaid.getPayCode());
        assertEquals("300钻石", unpaid.getPayDesc());
        // The game center did not report the pay as paid, so nothing is added to the user's month.
        assertEquals(0, OppoUtils.getInstance().getThisMonthAmount("adult"));
    }

    @Test
    public void ageBandsAndCaps() {
        GameCenterSDK.setPaid(true);
        // A result of 0 comes with the price being added to the month's spend, as the 20000 check
        // shows; a null user, an unverified age and age 7 all get 1.
        assertEquals(1, payAs(null, 30, 1, 600));
        assertEquals(1, payAs("unverified", -1, 1, 600));
        assertEquals(1, payAs("seven", 7, 1, 600));
        assertEquals(0, payAs("adult", 30, 4, 12800));
        assertEquals(1, payAs("ten", 10, 3, 6800));
        OppoUtils.getInstance().saveThisMonthAmount("ten", 16400);
        // For ten: 16400 saved plus 3000 makes 19400 and passes; another 3000 would make 22400 and
        // is refused; 600 more makes exactly 20000.
        assertEquals(0, payAs("ten", 10, 2, 3000));
        assertEquals(1, payAs("ten", 10, 2, 3000));
        assertEquals(0, payAs("ten", 10, 1, 600));
        assertEquals(20000, OppoUtils.getInstance().getThisMonthAmount("ten"));
        // For teen, 12800 in one pay is refused and 6800 passes; with 27000 added the month holds
        // 33800, so 6800 more is refused and 600 passes.
        assertEquals(1, payAs("teen", 17, 4, 12800));
        assertEquals(0, payAs("teen", 17, 3, 6800));
        OppoUtils.getInstance().saveThisMonthAmount("teen", 27000);
        assertEquals(1, payAs("teen", 17, 3, 6800));
        assertEquals(0, payAs("teen", 17, 1, 600));
    }

    @Test
    public void resumeKeepsPlayTimeAndShowsTheLimitsToAMinor() throws InterruptedException {
        localHour(23);
        init(SECRET, "s3cret");
        GameCenterSDK.setUser("kid", 10);
        manager.openCertification();
        // At 23 o'clock a minor's certification shows the curfew dialog, and onPause dismisses it.
        assertTrue(agent.curfewDialog.isShowing());
        manager.onPause(activity);
        assertFalse(agent.curfewDialog.isShowing());

        localHour(12);
        manager.onResume(activity);
        manager.onPause(activity);
        Thread.sleep(500);
        manager.onResume(activity);
        // time in the background is no play time
        assertTrue(OppoUtils.getInstance().getTotalGameTimeToday("") < 500);
        // Moving resumeTime back two hours makes the next pause count two hours of play.
        agent.resumeTime -= 2 * 3600_000L;
        manager.onPause(activity);
        manager.onResume(activity);
        assertTrue(OppoUtils.getInstance().getTotalGameTimeToday("") >= 2 * 3600_000L);
        // 2 h is past the work day's 1.5 h, not the holiday's 3 h
        boolean holiday = OppoUtils.isHoliday(new Date());
        // On a work day the weekday dialog must show; on a holiday the holiday dialog must not.
        assertEquals(!holiday, (holiday ? agent.holidayLimitDialog : agent.weekdayLimitDialog).isShowing());
    }

    @Test
    public void autoLoginThenRealNameVerification() {
        localHour(23);
        GameCenterSDK.setUser("u1", 15);
        init(SECRET, "s3cret");
        // Without audit 1 in the meta-data, no login has happened after six seconds on the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(agent.loggedIn);
        init(SECRET, "s3cret", "audit", "1");
        // With audit 1 the login is not immediate; it comes within the next six seconds and takes
        // u1's ssoid.
        assertFalse(agent.loggedIn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(agent.loggedIn);
        assertEquals("u1", agent.ssoid);
        manager.onResume(activity);
        assertTrue(agent.realNameDialog.isShowing());

        Boolean[] certified = {null};
        manager.setCCertificationListener(verified -> certified[0] = verified);
        manager.openCertification();
        // u1's age of 15 certifies the user, falls in the 8 to 16 band and is saved.
        assertTrue(certified[0]);
        assertEquals(OppoAgent.AGE_BAND_8_TO_16, agent.ageBand);
        assertEquals(15, agent.getSavedUserAge());
    }

    @Test
    public void exitGoesThroughTheGameCenter() {
        init(SECRET, "s3cret");
        manager.onResume(activity);
        assertFalse(activity.isFinishing());
        manager.exitGame();
        assertTrue(activity.isFinishing());
    }
}
