// Stand-in for the OPPO game center SDK (billing and sign-in): no account, no payment, unless a test sets them.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    private static GameCenterSDK sInstance;
    private static String sSsoid;
    private static int sAge = -1;
    private static boolean sPaid;
    /** Times the game center's leisure page was asked for. */
    public static int leisureJumps;

    /** The signed-in account (null: none) and its verified age (below 0: not verified). */
    public static void setUser(String ssoid, int age) {
        sSsoid = ssoid;
        sAge = age;
    }

    /** Whether the player completes the payments asked for. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void init(String appSecret, Context context) {
        sInstance = new GameCenterSDK();
    }

    public static GameCenterSDK getInstance() {
        return sInstance;
    }

    public void jumpLeisureSubject() {
        leisureJumps++;
    }

    public void doLogin(Context context, ApiCallback callback) {
        if (sSsoid == null) callback.onFailure("not signed in", -1);
        else callback.onSuccess("signed in");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (sSsoid == null) callback.onFailure("not signed in", -1);
        else callback.onSuccess("{\"token\":\"t-" + sSsoid + "\",\"ssoid\":\"" + sSsoid + "\"}");
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (sSsoid == null || sAge < 0) callback.onFailure("not verified", -2);
        else callback.onSuccess(String.valueOf(sAge));
    }

    public void doSinglePay(Context context, PayInfo payInfo, SinglePayCallback callback) {
        if (sPaid) callback.onSuccess("paid " + payInfo.order);
        else callback.onFailure("not paid " + payInfo.order, -3);
    }

    /** The player confirms leaving the game. */
    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }
}
