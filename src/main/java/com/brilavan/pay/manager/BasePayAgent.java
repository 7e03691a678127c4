/*
 * Base for pay channels. Subclasses supply init, pay, lifecycle hooks, the fee table asset name,
 * and the pay type and attribute. The base keeps the inited flag, parses the fee table into
 * mFeeInfo and forwards each finished pay to PayManagerImpl.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.InputStream;

/** A pay channel, created by the game and driven by {@link PayManager}. */
public abstract class BasePayAgent {
    protected FeeInfo mFeeInfo;
    /**
     * Stays false until a subclass calls onInitFinish, and nothing here resets it.
     */
    private boolean mInited;

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    /** The asset holding this channel's fee table. */
    public abstract String getFeeInfoFileName();

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public boolean isInited() {
        return mInited;
    }

    protected void onInitFinish() {
        mInited = true;
    }

    protected boolean initFeeInfo(Context context) {
        // Any failure, such as a missing asset, bad XML or a non-numeric id, is logged and gives
        // false, leaving mFeeInfo as it was.
        try (InputStream in = context.getAssets().open(getFeeInfoFileName())) {
            mFeeInfo = new FeeInfo(in);
            return true;
        } catch (Exception e) {
            Log.e("pay", "fee table " + getFeeInfoFileName() + " unreadable", e);
            return false;
        }
    }

    /** Hands the pay's result back to the game. */
    protected void onPayFinish(PayParams payParams) {
        PayManagerImpl.getInstance().onPayFinish(payParams);
    }
}
