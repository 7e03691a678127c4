/*
 * Gives agents the single shared PayManager instance and the calls they make back into it. Agents
 * read settings, register the exit, more-game, certification and second-pay callbacks that the
 * game later triggers, and report pay and certification results. Those results reach the game only
 * when a listener is set; with none they are dropped.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.MmChnlManager;

/** The pay framework's side that agents call: settings, callbacks to store, results to hand on. */
public class PayManagerImpl extends PayManager {
    public interface PaySecondCallback {
        void onPay(PayParams payParams);
    }

    private static final PayManagerImpl INSTANCE = new PayManagerImpl();

    public static PayManagerImpl getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return SDKManager.getInstance().getApplication();
    }

    /** The game's manifest meta-data value for key, or null. */
    public String modifyMeta(String key) {
        return MmChnlManager.nativeGetValue(key);
    }

    public void setOpenMoreGameCallback(Runnable callback) {
        mMoreGameCallback = callback;
    }

    public void setopenCertificationCallback(Runnable callback) {
        mCertificationCallback = callback;
    }

    /** How many tries a pay may have. */
    public void setSecondPay(int times) {
        // Compared with PayParams.getPayTimes in paySecond.
        mSecondPay = times;
    }

    public void setPaySecondCallback(PaySecondCallback callback) {
        mPaySecondCallback = callback;
    }

    public void certificationResult(boolean verified) {
        if (mCertificationListener != null) mCertificationListener.onCertificationResult(verified);
    }

    public void onPayFinish(PayParams payParams) {
        if (mPayListener != null) mPayListener.onPayFinish(payParams);
    }

    /** The player confirmed leaving: close the game's activities. */
    public void onConfirmExitGame() {
        Activity activity = CoreManager.getInstance().getActivity();
        // finishAffinity closes this activity and the ones below it in its task that share its
        // affinity. With no current activity nothing happens.
        if (activity != null) activity.finishAffinity();
    }
}
