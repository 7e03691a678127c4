/*
 * Drives one OPPO payment under Robolectric. It puts an app secret into the app's manifest
 * meta-data and starts SDKManager before building an activity, so the activity is tracked. It then
 * sets a game-center user, initialises PayManager with an OppoAgent and pays for fee item 1 at
 * price 600. The result callback prints the pay result, fee code and description, order id and
 * reason.
 */
package com.brilavan.pay.oppo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.pay.oppo.agents.OppoAgent;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game inits the pay framework with the OPPO agent on its activity and pays for one fee item. */
@RunWith(RobolectricTestRunner.class)
public class OppoPayExample {
    @Test
    public void run() {
        // the game's manifest carries its app secret as meta-data
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("wb_oppo_app_secret", "example-secret");
        // Writing into Robolectric's stored package info makes this bundle what later meta-data
        // lookups of the app, such as MmChnlManager's, see.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        SDKManager.getInstance().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // the player has a verified adult account in the game center; the pay itself is not completed
        GameCenterSDK.setUser("player-1", 30);
        // Prints the boolean that init returns.
        System.out.println("inited: " + PayManager.getInstance().init(activity, new OppoAgent()));
        PayParams params = new PayParams();
        params.setPayId(1);
        // FeeInfo looks items up by id and price together, so the pair (1, 600) must match one fee
        // entry; the price is in fen.
        params.setPayPrice(600);
        PayManager.getInstance().pay(activity, params, p -> System.out.println("pay result " + p.getPayResult()
                + " (0 paid, 1 not paid), item " + p.getPayCode() + " " + p.getPayDesc() + ", order " + p.getTradeId()
                + ": " + p.getReason()));
    }
}
