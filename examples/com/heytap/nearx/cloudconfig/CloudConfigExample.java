/*
 * Runs a local config server and a Retrofit client against it. The server publishes three JSON
 * rows under "shop_items". The client requests that config and waits up to ten seconds for its
 * listener to report the install. It then queries the rows whose kind is sword, maps them onto
 * ShopItem and prints them before the server stops.
 */
package com.heytap.nearx.cloudconfig;

import com.heytap.nearx.cloudconfig.anotation.FieldIndex;
import com.heytap.nearx.cloudconfig.api.StateListener;
import com.heytap.nearx.cloudconfig.bean.QueryParams;
import com.heytap.nearx.server.ConfigServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host app checks the config server for its shop's item table, installs it and looks up the swords. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigExample {
    /**
     * Each field's FieldIndex number matches the number in a published column name: data1 is kind,
     * data2 is name, data3 is price. Price arrives as a JSON string but is declared int.
     */
    public static class ShopItem {
        @FieldIndex(index = 1) public String kind;
        @FieldIndex(index = 2) public String name;
        @FieldIndex(index = 3) public int price;

        @Override
        public String toString() {
            return kind + " '" + name + "' for " + price;
        }
    }

    @Test
    public void run() throws Exception {
        ConfigServer server = new ConfigServer(new File(RuntimeEnvironment.getApplication().getCacheDir(), "configs"), "shop-key");
        String rows = "[{\"data1\":\"sword\",\"data2\":\"Iron Sword\",\"data3\":\"120\"},"
                + "{\"data1\":\"shield\",\"data2\":\"Oak Shield\",\"data3\":\"80\"},"
                + "{\"data1\":\"sword\",\"data2\":\"Fire Blade\",\"data3\":\"450\"}]";
        // The rows go out as UTF-8 bytes of the JSON text.
        server.publish("shop_items", 1, 3, rows.getBytes(StandardCharsets.UTF_8), false);

        // The latch lets the test thread wait for the listener. onConfigFailed never counts down,
        // so a failure shows up as the full ten-second wait followed by false.
        CountDownLatch installed = new CountDownLatch(1);
        Retrofit retrofit = new Retrofit(RuntimeEnvironment.getApplication(), "game", server.url(), "shop-key", new StateListener() {
            @Override
            public void onStateChanged(String configId, int state, File file) {
                System.out.println("installed " + configId + " at " + file.getName());
                installed.countDown();
            }

            @Override
            public void onConfigFailed(int type, String configId, int code, Throwable e) {
                System.out.println(configId + " failed with " + code + ": " + e.getMessage());
            }
        });
        retrofit.requestUpdate(Collections.singletonList("shop_items"));
        System.out.println("installed in time: " + installed.await(10, TimeUnit.SECONDS));

        // The filter selects by kind, so of the three rows only Iron Sword (120) and Fire Blade
        // (450) match; the Oak Shield row is left out.
        List<ShopItem> swords = retrofit.query("shop_items", ShopItem.class,
                new QueryParams(Collections.singletonMap("kind", "sword"), null));
        System.out.println("swords: " + swords);
        server.stop();
    }
}
