// Stand-in for the OPPO ad SDK (an ad service; no network): a non-native ad. It loads the creative
// its position serves in AdInventory and shows as plain views over its activity: the title (a tap
// is a click) and a Close button.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.listener.IAdListener;
import com.heytap.msp.mobad.api.params.Creative;

public abstract class BaseAd {
    protected final Activity activity;
    private final String posId;
    protected IAdListener listener;
    private Creative creative;
    protected View view;

    BaseAd(Activity activity, String posId, IAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdInventory.serve(posId, c -> {
            if (listener == null) {
                return;
            }
            creative = c;
            if (c == null) {
                listener.onAdFailed(-1, "no ad for position " + posId);
            } else {
                listener.onAdReady();
            }
        });
    }

    public void showAd() {
        if (listener == null) {
            return;
        }
        if (creative == null) {
            listener.onAdFailed(-2, "ad not loaded");
            return;
        }
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.BLACK);
        box.addView(titleView());
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> {
            IAdListener l = listener;
            destroyAd();
            l.onAdClose();
        });
        box.addView(close);
        activity.addContentView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view = box;
        listener.onAdShow();
    }

    View titleView() {
        TextView title = new TextView(activity);
        title.setId(android.R.id.title);
        title.setText(creative != null ? creative.getTitle() : "");
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.DKGRAY);
        title.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        return title;
    }

    /** Takes the ad off the screen; it reports nothing more. */
    public void destroyAd() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        listener = null;
        creative = null;
    }
}
