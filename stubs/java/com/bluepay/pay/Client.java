package com.bluepay.pay;

import android.app.Activity;

import com.bluepay.interfaceClass.BlueInitCallback;

/** Stand-in for the BluePay SDK (a billing service, not served here): starts and stops BluePay. */
public class Client {

    public static void init(Activity activity, BlueInitCallback callback) {
        BluePay.instance = new BluePay();
        callback.initComplete("stand-in", "200");
    }

    public static void exit() {
        BluePay.instance = null;
    }
}
