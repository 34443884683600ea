package com.bluepay.pay;

/** Stand-in for the BluePay SDK (a billing service, not served here): the answer to one payment. */
public class BlueMessage {
    private final int code;
    private final String desc;
    private final String transactionId;
    private final String price;
    private final String publisher;

    public BlueMessage(int code, String desc, String transactionId, String price, String publisher) {
        this.code = code;
        this.desc = desc;
        this.transactionId = transactionId;
        this.price = price;
        this.publisher = publisher;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPrice() {
        return price;
    }

    public String getPublisher() {
        return publisher;
    }
}
