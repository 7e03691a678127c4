/*
 * Holds one ad request's config map and an append-only event log. Every status method logs and
 * appends one fixed event name, so the list reads as a trace such as loadSuccess, show, opened,
 * openSuccess, closed. Ids come from a static counter bumped once per construction, and adapters
 * key their loaded ads by that id. Missing config values read as empty strings through getValue.
 */
package com.brilavan.ad.common;

import com.brilavan.core.common.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One ad request of the game's ad framework, built from its config map. Each param has its own
 * id; the adapter reports load, open, show, click and close to it, and the events are kept in order.
 */
public class ADParam implements Serializable {
    public enum EVENTStatus { LOADSUCC, LOADFAIL, LOADDATAFAIL }

    /** Splash events tracked for the app's own splash, which has no param the game holds. */
    public static final List<String> splashTracks = new ArrayList<>();
    /**
     * Shared across all params in the process, so the first param gets id 1, the next 2, and so
     * on.
     */
    private static int lastId;

    private final int id = ++lastId;
    private final HashMap<String, String> values;
    /**
     * Public so callers can poll or print the trace directly; entries are only ever appended.
     */
    public final ArrayList<String> events = new ArrayList<>();

    public ADParam(HashMap<String, String> values) {
        this.values = values;
    }

    public int getId() {
        return id;
    }

    /** Null when the config gives none (the app's splash). */
    public String getType() {
        // Reads the map directly rather than through getValue, so an absent type stays null
        // instead of "".
        return values.get("type");
    }

    public String getOpenType() {
        return getValue("openType");
    }

    public String getCode() {
        return getValue("code");
    }

    public int getSubstyle() {
        String s = getValue("substyle");
        // An absent or empty value gives 0, and "2" gives 2.
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    public String getValue(String key) {
        String v = values.get(key);
        return v != null ? v : "";
    }

    public static void splashTrack(String sdk, EVENTStatus status, String code) {
        LogUtil.i("AD", "splash " + sdk + " " + status + " code=" + code);
        // Stores status and code as one string, for example "LOADSUCC pos-1".
        splashTracks.add(status + " " + code);
    }

    private void report(String event) {
        // getType may be null here, which the log shows as "null".
        LogUtil.i("AD", getType() + " id=" + id + " " + event);
        events.add(event);
    }

    public void setStatusLoadSuccess() {
        report("loadSuccess");
    }

    public void setStatusLoadFail(String code, String msg) {
        report("loadFail");
        LogUtil.e("AD", "load failed " + code + " " + msg);
    }

    public void openFail(String code, String msg) {
        report("openFail");
        LogUtil.e("AD", "open failed " + code + " " + msg);
    }

    public void setStatusOpened() {
        report("opened");
    }

    public void onADShow() {
        report("show");
    }

    public void openSuccess() {
        report("openSuccess");
    }

    public void onClicked() {
        report("click");
    }

    public void setStatusClosed() {
        report("closed");
    }
}
