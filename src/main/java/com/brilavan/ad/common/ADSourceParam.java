/*
 * Immutable holder for the app id that OppoAdManager.loadAdSource receives.
 */
package com.brilavan.ad.common;

/** The ad source the game's config names: the SDK's app id. */
public class ADSourceParam {
    private final String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
