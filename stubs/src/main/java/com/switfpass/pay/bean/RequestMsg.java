/*
 * Setters store any value, null included, without checks.
 */
package com.switfpass.pay.bean;

/**
 * Stand-in for the WeChat H5 pay plugin's RequestMsg, which no registry serves: the order token
 * and trade type that WXPay hands to PayPlugin.
 */
public class RequestMsg {
    private String tokenId;
    private String tradeType;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
