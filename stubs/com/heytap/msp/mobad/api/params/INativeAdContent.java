// Stand-in for the OPPO ad SDK (an ad service; no network): what both kinds of native data hold.
package com.heytap.msp.mobad.api.params;

import java.util.List;

public interface INativeAdContent {
    boolean isAdValid();

    String getTitle();

    String getDesc();

    String getClickBnText();

    List<INativeAdFile> getImgFiles();

    List<INativeAdFile> getIconFiles();

    INativeAdFile getLogoFile();
}
