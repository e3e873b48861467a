/*
 * Holds a single mutable charge record created on first getInstance; every caller gets the same
 * object, so a new request overwrites the previous one field by field, and a field not set keeps
 * its old value. Readers therefore see whichever mix of values was last written, not a snapshot of
 * one charge.
 */
package com.selvalin.sdk.union.entity;

/**
 * The last charge request, one instance, filled by UnionSDK and read by the statistics observers.
 */
public class PayInfo {

    /**
     * In fen: 6.00 yuan is 600.
     */
    private int amount;
    private int count;
    private String payType;
    private String orderID;
    private String productID;
    private String productName;

    /**
     * Created lazily and kept for the life of the process; nothing resets its fields.
     */
    private static PayInfo instance;

    private PayInfo() {
    }

    public static PayInfo getInstance() {
        if (instance == null) {
            instance = new PayInfo();
        }
        return instance;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
