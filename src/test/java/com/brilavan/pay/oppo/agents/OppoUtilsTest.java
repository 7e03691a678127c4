/*
 * Tests OppoUtils' per-user totals, play time by day and spend by month, each adding up on every
 * save, and its holiday calendar.
 */
package com.brilavan.pay.oppo.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brilavan.ad.common.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class OppoUtilsTest {
    @Test
    public void keepsPlayTimeByDayAndSpendByMonthPerUser() {
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        OppoUtils utils = OppoUtils.getInstance();
        utils.saveTotalGameTimeToday("a", 1000);
        utils.saveTotalGameTimeToday("a", 500);
        utils.saveTotalGameTimeToday("b", 7);
        utils.saveThisMonthAmount("a", 600);
        utils.saveThisMonthAmount("a", 3000);
        // Saves add up, so 1000 and 500 make 1500 for a, and each user keeps a separate total.
        assertEquals(1500, utils.getTotalGameTimeToday("a"));
        assertEquals(7, utils.getTotalGameTimeToday("b"));
        assertEquals(3600, utils.getThisMonthAmount("a"));
        assertEquals(0, utils.getThisMonthAmount("b"));

        // totals kept on another day / in another month don't count
        RuntimeEnvironment.getApplication().getSharedPreferences("oppo_limits", Context.MODE_PRIVATE).edit()
                .putString("time_a_period", "19991231").putString("amount_a_period", "199912").commit();
        // The stored period keys now name a past day and a past month, so both totals read 0.
        assertEquals(0, utils.getTotalGameTimeToday("a"));
        assertEquals(0, utils.getThisMonthAmount("a"));
        utils.saveTotalGameTimeToday("a", 20);
        // A save after the period change starts from zero, giving 20 rather than 1520.
        assertEquals(20, utils.getTotalGameTimeToday("a"));
    }

    @Test
    public void holidaysAreTheStatutoryOnes() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // Each of these dates is expected to count as a holiday, across two years.
        for (String d : new String[] {"20260101", "20260215", "20260223", "20261007", "20250204"}) {
            assertTrue(d, OppoUtils.isHoliday(day.parse(d)));
        }
        // the day after a holiday, a Saturday, a work day
        for (String d : new String[] {"20260224", "20261219", "20261215"}) {
            assertFalse(d, OppoUtils.isHoliday(day.parse(d)));
        }
    }
}
