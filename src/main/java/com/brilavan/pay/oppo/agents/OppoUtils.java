/*
 * Keeps per-user running totals in private preferences: play time for today and spend for this
 * month. It also tells whether a date falls in a holiday range. A save adds to the stored total,
 * which restarts at zero when the day or month changes; a get reads without writing. Dates use the
 * device's default time zone.
 */
package com.brilavan.pay.oppo.agents;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.pay.manager.PayManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The minors' rules: play time today and spend this month per user (ssoid), and the statutory holidays. */
public class OppoUtils {
    // 法定节假日放假安排（含连休），每段为起止日期
    private static final String[] HOLIDAYS = {
            "20250101-20250101", "20250128-20250204", "20250404-20250406", "20250501-20250505",
            "20250531-20250602", "20251001-20251008",
            "20260101-20260103", "20260215-20260223", "20260404-20260406", "20260501-20260505",
            "20260619-20260621", "20260925-20260927", "20261001-20261007"};
    private static final OppoUtils INSTANCE = new OppoUtils();

    public static OppoUtils getInstance() {
        return INSTANCE;
    }

    /** The rules for minors hold for every user; an adult is let through by the verified age. */
    public static boolean isAgeLimited() {
        return true;
    }

    public static boolean isHoliday(Date date) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        for (String range : HOLIDAYS) {
            // Fixed-width yyyyMMdd digits sort the way dates do. The start is the first 8
            // characters and the end follows the dash; both ends are inclusive.
            if (day.compareTo(range.substring(0, 8)) >= 0 && day.compareTo(range.substring(9)) <= 0) return true;
        }
        return false;
    }

    public void saveTotalGameTimeToday(String ssoid, long appendMs) {
        add("time_" + ssoid, "yyyyMMdd", appendMs);
    }

    public long getTotalGameTimeToday(String ssoid) {
        return add("time_" + ssoid, "yyyyMMdd", 0);
    }

    public void saveThisMonthAmount(String ssoid, int amount) {
        add("amount_" + ssoid, "yyyyMM", amount);
    }

    public int getThisMonthAmount(String ssoid) {
        return (int) add("amount_" + ssoid, "yyyyMM", 0);
    }

    /** Adds to the total kept under key for the current period (a day or a month); a new period starts at 0. */
    private long add(String key, String periodPattern, long delta) {
        SharedPreferences sp = PayManagerImpl.getInstance().getContext().getSharedPreferences("oppo_limits", Context.MODE_PRIVATE);
        String period = new SimpleDateFormat(periodPattern, Locale.US).format(new Date());
        // For example, 5000 kept for yesterday plus 1000 today gives 1000, not 6000, because the
        // stored total counts only under a matching period.
        long total = delta + (period.equals(sp.getString(key + "_period", null)) ? sp.getLong(key, 0) : 0);
        // A read never writes, so after a rollover the old total stays stored but reads as 0.
        if (delta != 0) sp.edit().putString(key + "_period", period).putLong(key, total).apply();
        return total;
    }
}
