// Stand-in for the OPPO ad SDK (an ad service; no network): a native ad's picture file.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
