// Stand-in for the OPPO game center SDK's order of a single pay.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    public final String order;
    public final String attach;
    public final int amount;
    public String productName, productDesc, callbackUrl;
    public boolean showCpSmsChannel;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setShowCpSmsChannel(boolean showCpSmsChannel) {
        this.showCpSmsChannel = showCpSmsChannel;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
