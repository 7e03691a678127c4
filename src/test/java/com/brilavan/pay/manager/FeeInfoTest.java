/*
 * Loads feedata_oppo.xml from the app's assets into FeeInfo and checks that getFeeItem needs both
 * the pay id and the price to match.
 */
package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FeeInfoTest {
    @Test
    public void findsAnItemByPayIdAndPrice() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("feedata_oppo.xml")) {
            FeeInfo info = new FeeInfo(in);
            FeeInfo.FeeItem item = info.getFeeItem(3, 6800);
            assertEquals("oppo_gem_680", item.getCode());
            assertEquals("680钻石", item.getDesc());
            // A known id at another price, or a known price under another id, finds nothing and
            // gives null.
            assertNull(info.getFeeItem(3, 600));
            assertNull(info.getFeeItem(9, 6800));
        }
    }
}
