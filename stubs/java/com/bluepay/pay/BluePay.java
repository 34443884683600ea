package com.bluepay.pay;

import android.app.Activity;

/**
 * Stand-in for the BluePay SDK, a billing service that is not served here. There is no operator
 * or card service behind it, so every payment answers unpaid, with a failure code that is neither
 * success (200) nor cancel (603), and with the transaction id, price and publisher it was given.
 */
public class BluePay {

    public static final int CODE_UNPAID = 400;

    static BluePay instance;

    protected BluePay() {
    }

    /** Null until Client.init has completed. */
    public static BluePay getInstance() {
        return instance;
    }

    public static void setLandscape(boolean landscape) {
    }

    public static void setShowCardLoading(boolean show) {
    }

    public static void setShowResult(boolean show) {
    }

    public void payBySMS(Activity activity, String transactionId, String currency, String price, int smsId,
            String propsName, boolean isShowDialog, IPayCallback callback) {
        callback.onFinished(unpaid(transactionId, price, "sms"));
    }

    public void payByCashcard(Activity activity, String customerId, String transactionId, String propsName,
            String publisher, String cardNo, String serialNo, IPayCallback callback) {
        callback.onFinished(unpaid(transactionId, null, publisher));
    }

    private static BlueMessage unpaid(String transactionId, String price, String publisher) {
        return new BlueMessage(CODE_UNPAID, "unpaid: no BluePay service (" + publisher + ", " + price + ")",
                transactionId, price, publisher);
    }
}
