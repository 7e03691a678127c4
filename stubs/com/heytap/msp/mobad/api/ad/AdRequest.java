// Stand-in for the OPPO ad SDK (an ad service; no network): what every ad does to load. The
// answer comes on the main thread; a destroyed ad gets none.
package com.heytap.msp.mobad.api.ad;

import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.params.Creative;

public abstract class AdRequest {
    private final String posId;
    boolean destroyed;

    AdRequest(String posId) {
        this.posId = posId;
    }

    public void loadAd() {
        AdInventory.serve(posId, c -> {
            if (destroyed) {
                return;
            }
            if (c == null) {
                failed(-1, "no ad for position " + posId);
            } else {
                served(c);
            }
        });
    }

    abstract void served(Creative creative);

    abstract void failed(int code, String msg);

    public void destroyAd() {
        destroyed = true;
    }
}
