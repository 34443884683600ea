package com.bluepay.interfaceClass;

/** Stand-in for the BluePay SDK (a billing service, not served here): told when Client.init is done. */
public interface BlueInitCallback {
    void initComplete(String enviroment, String code);
}
