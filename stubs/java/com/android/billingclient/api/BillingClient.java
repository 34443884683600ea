package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Google Play Billing library, which is not served here. There is no Play store
 * behind it: a purchase answers BILLING_UNAVAILABLE, and as nothing is ever bought, a consume
 * answers ITEM_NOT_OWNED.
 */
public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_NOT_OWNED = 8;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    protected final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public int launchBillingFlow(Activity activity, String sku) {
        listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null);
        return BILLING_UNAVAILABLE;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        consumeListener.onConsumeResponse(ITEM_NOT_OWNED, purchaseToken);
    }
}
