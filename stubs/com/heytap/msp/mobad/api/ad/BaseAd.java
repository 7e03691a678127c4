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

import com.heytap.msp.mobad.api.listener.IAdListener;
import com.heytap.msp.mobad.api.params.Creative;

public abstract class BaseAd extends AdRequest {
    protected final Activity activity;
    protected final IAdListener listener;
    private Creative creative;
    protected View view;

    BaseAd(Activity activity, String posId, IAdListener listener) {
        super(posId);
        this.activity = activity;
        this.listener = listener;
    }

    void served(Creative creative) {
        this.creative = creative;
        listener.onAdReady();
    }

    void failed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }

    public void showAd() {
        if (destroyed) {
            return;
        }
        if (creative == null) {
            destroyAd();
            failed(-2, "ad not loaded");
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
            destroyAd();
            listener.onAdClose();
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
            if (!destroyed) {
                listener.onAdClick();
            }
        });
        return title;
    }

    /** Takes the ad off the screen; it reports nothing more. */
    @Override
    public void destroyAd() {
        super.destroyAd();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
