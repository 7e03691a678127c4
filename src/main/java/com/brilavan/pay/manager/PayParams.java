/*
 * Carries one pay request to the agent and, in the same object, its outcome, which
 * PayManagerImpl.onPayFinish hands to the game's listener.
 */
package com.brilavan.pay.manager;

/** One pay: what the game asks for, and what comes back (result 0 paid; 1 not paid; below 0 not tried). */
public class PayParams {
    /**
     * payTimes counts tries and starts at 1 for the first. PayManager.paySecond passes a pay on
     * only while payTimes is below the allowed tries, so whoever retries must raise it. The other
     * numbers start at 0.
     */
    private int payId, payPrice, payResult, payTimes = 1;
    /**
     * These stay null until set.
     */
    private String payDesc, payCode, userdata, tradeId, reason, reasonCode;
    private BasePayAgent payAgent;

    public int getPayId() { return payId; }
    public void setPayId(int payId) { this.payId = payId; }
    public int getPayPrice() { return payPrice; }
    public void setPayPrice(int payPrice) { this.payPrice = payPrice; }
    public String getPayDesc() { return payDesc; }
    public void setPayDesc(String payDesc) { this.payDesc = payDesc; }
    public int getPayTimes() { return payTimes; }
    public void setPayTimes(int payTimes) { this.payTimes = payTimes; }
    public void setPayAgent(BasePayAgent payAgent) { this.payAgent = payAgent; }
    public int getPayResult() { return payResult; }
    public void setPayResult(int payResult) { this.payResult = payResult; }
    public String getPayCode() { return payCode; }
    public void setPayCode(String payCode) { this.payCode = payCode; }
    public String getUserdata() { return userdata; }
    public void setUserdata(String userdata) { this.userdata = userdata; }
    public String getTradeId() { return tradeId; }
    public void setTradeId(String tradeId) { this.tradeId = tradeId; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public void setReasonCode(String reasonCode) { this.reasonCode = reasonCode; }
}
