// Stand-in for the OPPO ad SDK (an ad service; no network): init callbacks.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();
    void onFailed(String reason);
}
