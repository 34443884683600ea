/*
 * Drives JniUtils and the activity through Robolectric shadows and checks what reaches the game.
 * It covers device facts from the manifest, telephony and permissions, and the static
 * AppActivity.GameInfo fields that broadcasts update. It also covers clipboard and web view
 * handling and the SMS permission round trip. Answers bound for the native side are read with
 * calls(...), and only after idle(), since they do not arrive at once.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrovan.dummy.AppTestBase;

import java.util.Arrays;

import org.cocos2dx.lua.jni.JniUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

public class DeviceTest extends AppTestBase {

    @Test
    public void deviceFactsComeFromTheManifestAndTheDevice() {
        assertEquals("1.0", JniUtils.getVersionName());
        assertEquals("1", JniUtils.getVersionCode());
        assertEquals("a1b2c3d4e5f60718", JniUtils.getDeviceUUID());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimCountryIso("th");
        shadowOf(telephony).setSimOperatorName("AIS");
        shadowOf(telephony).setLine1Number("0812345678");
        shadowOf(telephony).setSimSerialNumber("8966001");
        shadowOf(telephony).setDeviceId("356938035643809");
        // READ_PHONE_STATE is granted before SIM info and IMEI are read; the state text is the one
        // JniUtils gives for SIM_STATE_READY.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("SimState:SIM卡良好,Country:th,OperatorName:AIS,PhoneNumber:0812345678,SimSerial:8966001",
                JniUtils.getSimInfo());
        assertEquals("356938035643809", JniUtils.getIMEI());

        // Clearing the telephony shadow's own phone-state permission, while the app grant stays,
        // makes getIMEI answer an empty string.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("", JniUtils.getIMEI());
    }

    @Test
    public void broadcastsUpdateGameInfo() {
        // Level 45 of scale 50 gives 45 * 100 / 50 = 90, so GameInfo keeps a percentage, not the
        // raw level.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        idle();
        assertEquals(90, AppActivity.GameInfo.batteryLevel);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi must map to state 1 and mobile to 2 (i + 1); no active network maps to 0.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        for (int i = 0; i < types.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertEquals(i + 1, AppActivity.GameInfo.netWorkState);
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(0, AppActivity.GameInfo.netWorkState);

        // Robolectric's signal level is a set share of the top level, not a function of the RSSI.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        // With the share at 1, Robolectric answers the highest level, numLevels - 1, so 3 means
        // the code asks for four levels whatever the RSSI.
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
        idle();
        assertEquals(3, AppActivity.GameInfo.wifiSignal);
    }

    @Test
    public void clipboardTextGoesBackWithItsType() {
        // getClipboardContent returns the text at once and also hands it, with the given type 7,
        // to the native callback, which is seen only after idle().
        JniUtils.setClipboardContent("invite-42");
        assertEquals("invite-42", JniUtils.getClipboardContent(7));
        idle();
        assertEquals(Arrays.asList(Arrays.<Object>asList(7, "invite-42")), calls("onGetClipboardContentCallback"));
    }

    @Test
    public void openWebViewShowsThePage() {
        // Only the URL is checked here; it must reach the WebViewActivity that is started.
        JniUtils.openWebView("1", "https://gm.example.com/notice");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        // The page is built from the captured intent so it reads the URL as it would on a device;
        // the WebView must be the first child of the content view.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals("https://gm.example.com/notice", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void smsPermissionIsCheckedAskedAndAnswered() {
        // The check answers the string "0" until SEND_SMS is granted, then "1".
        assertEquals("0", JniUtils.checkSMSPermission());
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        assertEquals("1", JniUtils.checkSMSPermission());

        JniUtils.setSmsPayPermission();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.SEND_SMS), Arrays.asList(request.requestedPermissions));

        // The same request is answered twice, granted then denied. Each answer must reach the
        // native side in order, as JSON result 1 then 0, so repeated answers are not dropped.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(Arrays.asList(Arrays.<Object>asList("{\"result\":1}"), Arrays.<Object>asList("{\"result\":0}")),
                calls("onSmsPermissionResult"));
    }
}
