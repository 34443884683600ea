package com.android.billingclient.api;

/** Stand-in for the Google Play Billing library, which is not served here: one bought product. */
public class Purchase {
    private final String purchaseToken;

    public Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
