/*
 * Reacts to battery, connectivity and Wi-Fi signal broadcasts by storing a derived value in the
 * static fields of AppActivity.GameInfo. It then calls notifyInfo. Every call, even for an
 * unmatched action, ends by logging all three stored fields.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BatteryBroadcastReciver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("s-game", "onReceive action=" + action);
		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			int rawlevel = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			// Converts the raw reading to a percentage with integer division. For example, level
			// 45 on scale 50 gives 90, and 2 on 3 gives 66. A missing level extra reads as 0 and a
			// missing scale as 100.
			int level = rawlevel * 100 / scale;

			AppActivity.GameInfo.batteryLevel = level;
			notifyInfo();
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			// 0 = no network, 1 = wifi, 2 = mobile
			if(networkInfo != null) {
				// States other than DISCONNECTED and CONNECTED, such as CONNECTING, leave
				// netWorkState unchanged. So does a connected network that is neither Wi-Fi nor
				// mobile.
				if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {

					AppActivity.GameInfo.netWorkState = 0;
				} else if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						AppActivity.GameInfo.netWorkState = 1;
					} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						AppActivity.GameInfo.netWorkState = 2;
					}
				}
			} else {
				AppActivity.GameInfo.netWorkState = 0;
			}
			notifyInfo();
		} else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
			// Buckets the RSSI in dBm into levels 0 to 3, where 3 is the strongest.
			int level = WifiManager.calculateSignalLevel(rssi, 4);
			AppActivity.GameInfo.wifiSignal = level;
			notifyInfo();
		}
		Log.i("s-game", "onReceive batteryLevel="+AppActivity.GameInfo.batteryLevel+", netWorkState=" + AppActivity.GameInfo.netWorkState + ", wifiSignal="+AppActivity.GameInfo.wifiSignal);
	}


	private void notifyInfo() {
		// Posts to the GL surface view's event queue so the work runs on the GL thread, not the
		// broadcast thread; getInstance must be non-null here.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

}
