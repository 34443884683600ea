/*
 * Keeps the device's Android id in UUID and, from onCreate to onDestroy, registers one receiver
 * for battery, connectivity and Wi-Fi signal-strength broadcasts, so GameInfo is only kept current
 * while the activity lives.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it keeps the device id and, while it lives, the battery, network and Wi-Fi
 * state in GameInfo.
 */
public class AppActivity extends Cocos2dxActivity {

    /** Written by BatteryBroadcastReciver. */
    public static class GameInfo {
        public static int batteryLevel;
        public static int netWorkState;
        public static int wifiSignal;
    }

    public String UUID;

    private BatteryBroadcastReciver batteryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UUID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        batteryReceiver = new BatteryBroadcastReciver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // battery state at once.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        registerReceiver(batteryReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }
}
