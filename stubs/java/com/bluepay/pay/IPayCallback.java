package com.bluepay.pay;

/** Stand-in for the BluePay SDK (a billing service, not served here): told how a payment ended. */
public interface IPayCallback {
    String onPrepared();

    void onFinished(BlueMessage msg);
}
