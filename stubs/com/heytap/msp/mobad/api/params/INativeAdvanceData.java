// Stand-in for the OPPO ad SDK (an ad service; no network): a loaded native advance ad.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.List;

public interface INativeAdvanceData extends INativeAdContent {
    int getCreativeType();

    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);

    void setInteractListener(INativeAdvanceInteractListener listener);

    void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener);

    void release();
}
