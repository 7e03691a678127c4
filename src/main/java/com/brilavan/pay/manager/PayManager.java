/*
 * Holds the pay state that the game and its channel agent share. init stores the agent, pay stores
 * the result listener and hands the request to the agent, and the lifecycle calls go straight to
 * the agent. getInstance always returns the PayManagerImpl singleton, so the agent-facing side
 * reads these same protected fields when it forwards results, certification answers and second-pay
 * requests. init must run before pay, onResume or onPause, because mAgent is null until then.
 */
package com.brilavan.pay.manager;

import android.app.Activity;

/** The game's pay framework: the game inits it with its channel's agent and asks it for pays and pages. */
public class PayManager {
    public interface PayResultListener {
        void onPayFinish(PayParams payParams);
    }

    public interface CertificationListener {
        void onCertificationResult(boolean verified);
    }

    protected BasePayAgent mAgent;
    protected PayResultListener mPayListener;
    protected CertificationListener mCertificationListener;
    protected Runnable mExitGameCallback, mMoreGameCallback, mCertificationCallback;
    protected PayManagerImpl.PaySecondCallback mPaySecondCallback;
    /**
     * Tries allowed per pay, set through setSecondPay. It is 0 until then, so paySecond does
     * nothing. With 2, a payTimes of 1 is passed on and a payTimes of 2 stops.
     */
    protected int mSecondPay;

    public static PayManager getInstance() {
        return PayManagerImpl.getInstance();
    }

    /** Inits the agent on the game's activity; false when it can't pay. */
    public boolean init(Activity activity, BasePayAgent agent) {
        mAgent = agent;
        return agent.init(activity);
    }

    /** Pays; the result of this pay, and of its second pay, goes to the listener. */
    public void pay(Activity activity, PayParams payParams, PayResultListener listener) {
        // Replaces any earlier listener, so only the latest pay's listener hears later results.
        mPayListener = listener;
        mAgent.pay(activity, payParams);
    }

    /** Pays once more, while the agent allows more tries. */
    public void paySecond(PayParams payParams) {
        if (mPaySecondCallback != null && payParams.getPayTimes() < mSecondPay) {
            mPaySecondCallback.onPay(payParams);
        }
    }

    public void onResume(Activity activity) {
        mAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
        mAgent.onPause(activity);
    }

    public void exitGame() {
        run(mExitGameCallback);
    }

    public void openMoreGame() {
        run(mMoreGameCallback);
    }

    public void openCertification() {
        run(mCertificationCallback);
    }

    public void setOpenExitGameCallback(Runnable callback) {
        mExitGameCallback = callback;
    }

    public void setCCertificationListener(CertificationListener listener) {
        mCertificationListener = listener;
    }

    private static void run(Runnable callback) {
        if (callback != null) callback.run();
    }
}
