/*
 * Pays orders through JniUtils.dopay and checks either the payResult JSON that reaches the native
 * side or the browser page opened instead. order builds the order JSON with string fields, and pay
 * sends it and returns the latest payResult. BluePay and Google answers are replaced by reflection
 * on the tools that SDKUtils keeps. They are restored in finally blocks, because SDKUtils holds
 * one tool per type in a static map, so a replacement would otherwise carry into later tests.
 */
package com.ralrovan.dummy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.IPayCallback;
import com.ralrovan.dummy.AppTestBase;
import com.ralrovan.dummy.EnumConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lua.jni.JniUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class PaymentTest extends AppTestBase {

    /**
     * payMode is an AppConst pay type that also forms the order id as order-<payMode>, which
     * assertResult checks. The price of 30 is in the game's unit.
     */
    private static String order(int payMode, String descr) {
        return "{\"payMode\":\"" + payMode + "\",\"goodsID\":\"gem_60\",\"name\":\"60 gems\",\"price\":\"30\","
                + "\"orderId\":\"order-" + payMode + "\",\"descr\":\"" + descr + "\",\"thirdId\":\"card-7\","
                + "\"url\":\"https://pay.example.com\"}";
    }

    /** Pays the order and gives the payResult JSON that reached the native side. */
    private static JSONObject pay(int payMode, String descr) throws Exception {
        JniUtils.dopay(order(payMode, descr));
        idle();
        List<List<Object>> results = calls("payResult");
        // Only the most recent payResult is read, so each call in a test sees its own answer when
        // earlier ones exist.
        return new JSONObject((String) results.get(results.size() - 1).get(0));
    }

    private static void assertResult(JSONObject result, int payType, int payResult) throws Exception {
        assertEquals(payType, result.getInt("payType"));
        assertEquals(payResult, result.getInt("payResult"));
        assertEquals("order-" + payType, result.getString("orderId"));
    }

    @Test
    public void smsPaymentWithThePermissionGoesToBluePay() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // With SEND_SMS granted, the SMS order goes to BluePay, which answers a failure here. Its
        // message carries the converted price: 30 becomes 3000.
        JSONObject result = pay(AppConst.PAY_BLUEPAY_SMS, "SMS");
        assertResult(result, AppConst.PAY_BLUEPAY_SMS, AppConst.PAY_RESULT_FAIL);
        assertTrue(result.getString("payMsg"), result.getString("payMsg").contains("sms, 3000"));
        // No browser page is opened on this path.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void smsPaymentWithoutThePermissionOrForTheWebOpensTheBrowserOnce() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Without SEND_SMS, the order opens the bluepay page under the order's url instead. The
        // provider parameter is the SIM operator name in lower case, so AIS becomes ais.
        shadowOf(telephony).setSimOperatorName("AIS");
        JniUtils.dopay(order(AppConst.PAY_BLUEPAY_SMS, "SMS"));
        idle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pay.example.com/bluepay/index.php?productId=1358&transactionId=order-10&price=3000&provider=ais",
                browser.getDataString());

        // Two pause and resume cycles after the browser opens must give exactly one webSmsBack.
        controller.pause().resume();
        controller.pause().resume();
        idle();
        assertEquals(1, calls("webSmsBack").size());

        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(telephony).setSimOperatorName("Unknown Mobile");
        // With the permission granted, a WEB description still opens the browser, and an operator
        // name that matches no provider drops the provider parameter. Neither browser path sends a
        // payResult.
        JniUtils.dopay(order(AppConst.PAY_BLUEPAY_SMS, "WEB"));
        idle();
        assertEquals("https://pay.example.com/bluepay/index.php?productId=1358&transactionId=order-10&price=3000",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(calls("payResult").isEmpty());
    }

    @Test
    public void cashCardsGoToBluePayWithTheirPublisher() throws Exception {
        int[] types = {AppConst.PAY_BLUEPAY_12CALL, AppConst.PAY_BLUEPAY_TRUEMONEY, AppConst.PAY_BLUEPAY_BLUECOINS};
        String[] publishers = {"12call", "truemoney", "bluecoins"};
        // Each cash card type goes to the shared BluePay tool, and its payMsg names that type's
        // publisher.
        for (int i = 0; i < types.length; i++) {
            JSONObject result = pay(types[i], "");
            assertResult(result, types[i], AppConst.PAY_RESULT_FAIL);
            assertTrue(result.getString("payMsg").contains(publishers[i]));
        }
    }

    @Test
    public void bluePayAnswersMapToPaidCancelledAndFailed() throws Exception {
        // Codes are used in order, one per payment: 200 maps to success, 603 to cancel and 201 to
        // failure, as the assertions below expect.
        final List<Integer> codes = new ArrayList<Integer>(Arrays.asList(200, 603, 201));
        // SDKUtils maps PAYTYPE_BLUEPAY_CARD to the SMS tool, so this is the same object that
        // dopay uses for 12call.
        BaseSDKTool tool = SDKUtils.getInstance(EnumConst.PAYTYPE_BLUEPAY_CARD);
        ReflectionHelpers.setField(tool, "mBluePay", new BluePay() {
            @Override
            public void payByCashcard(Activity activity, String customerId, String transactionId, String propsName,
                    String publisher, String cardNo, String serialNo, IPayCallback callback) {
                callback.onFinished(new BlueMessage(codes.remove(0), "", transactionId, null, publisher));
            }
        });
        try {
            assertResult(pay(AppConst.PAY_BLUEPAY_12CALL, ""), AppConst.PAY_BLUEPAY_12CALL, AppConst.PAY_RESULT_SUCCESS);
            assertResult(pay(AppConst.PAY_BLUEPAY_12CALL, ""), AppConst.PAY_BLUEPAY_12CALL, AppConst.PAY_RESULT_CANCEL);
            assertResult(pay(AppConst.PAY_BLUEPAY_12CALL, ""), AppConst.PAY_BLUEPAY_12CALL, AppConst.PAY_RESULT_FAIL);
        } finally {
            ReflectionHelpers.setField(tool, "mBluePay", BluePay.getInstance());
        }
    }

    @Test
    public void googleAnswersUnpaidAndConsumesAPaidPurchaseOnlyOnSuccess() throws Exception {
        // Before the client is replaced, the purchase answer is not a paid one, so the result is a
        // failure.
        assertResult(pay(AppConst.PAY_GOOGLE, ""), AppConst.PAY_GOOGLE, AppConst.PAY_RESULT_FAIL);

        final GoogleSDKTool tool = (GoogleSDKTool) SDKUtils.getInstance(EnumConst.PAYTYPE_GOOGLE);
        final List<String> consumed = new ArrayList<String>();
        BillingClient store = ReflectionHelpers.getField(tool, "billingClient");
        ReflectionHelpers.setField(tool, "billingClient", new BillingClient(activity, tool) {
            @Override
            public int launchBillingFlow(Activity activity, String sku) {
                // The replaced flow answers OK at once through the listener the client was built
                // with, which is the tool itself. The purchase token is token-<sku>.
                listener.onPurchasesUpdated(OK, Collections.singletonList(new Purchase("token-" + sku)));
                return OK;
            }

            @Override
            public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
                consumed.add(purchaseToken);
            }
        });
        try {
            assertResult(pay(AppConst.PAY_GOOGLE, ""), AppConst.PAY_GOOGLE, AppConst.PAY_RESULT_SUCCESS);
            // A failed check keeps the held purchase. The first success consumes and clears it, so
            // the second success consumes nothing and only one token is recorded.
            JniUtils.googlePayCheckResult(AppConst.PAY_RESULT_FAIL);
            assertTrue(consumed.isEmpty());
            JniUtils.googlePayCheckResult(AppConst.PAY_RESULT_SUCCESS);
            JniUtils.googlePayCheckResult(AppConst.PAY_RESULT_SUCCESS);
            assertEquals(Collections.singletonList("token-gem_60"), consumed);
        } finally {
            ReflectionHelpers.setField(tool, "billingClient", store);
        }
    }

    @Test
    public void malformedOrderPaysNothing() {
        // An order JSON that is cut short fails to parse, so neither a payResult nor a browser
        // page appears.
        JniUtils.dopay("{\"payMode\":\"10\"");
        idle();
        assertTrue(calls("payResult").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
