/*
 * Hosts the Cocos2d-x Lua game activity and starts crash reporting and the payment SDK wrappers
 * chosen by EnumConst pay-type codes. It forwards Android lifecycle and activity-result callbacks
 * to those wrappers. On creation it also starts NotificationCenter with a daily reminder string so
 * that local notifications get scheduled. SMS permission is checked or requested, and the grant
 * result is turned into a JSON string and handed to native code on the GL thread.
 */
package com.ralrovan.dummy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ralrovan.dummy.push.NotificationCenter;
import com.ralrovan.dummy.sdk.SDKUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{
	public static final String TAG = "MainActivity";

	/**
	 * Set in onCreate and used as the context for the service start and the permission check; it
	 * is null until the first onCreate runs and is replaced by each newer instance.
	 */
	public static MainActivity STATIC_ACTIVITY;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		STATIC_ACTIVITY = this;


		Log.i(TAG, "start bugly.......");
		CrashReport.initCrashReport(getApplicationContext());
		Log.i(TAG, "end bugly.......");

		// Three of the four pay types are initialised here: Google, App Store and BluePay SMS.
		SDKUtils.getInstance(EnumConst.PAYTYPE_GOOGLE).init();
		SDKUtils.getInstance(EnumConst.PAYTYPE_APPSTORE).init();
		SDKUtils.getInstance(EnumConst.PAYTYPE_BLUEPAY_SMS).init();

		Intent intent = new Intent(STATIC_ACTIVITY, NotificationCenter.class);
		// Template read by NotificationCenter.updatePushTime: id, time (HH:mm:ss), body, interval
		// and fire date joined by underscores, so id 1 fires daily at 07:50 and the body must not
		// contain an underscore or the fields shift.
		String dailyLoginNotice = "1_07:50:00_ล็อกอินทุกวันรับรางวัลฟรีมากมาย_1_1";
		intent.putExtra("data", dailyLoginNotice);
		// The service's onStartCommand receives this extra and rewrites the stored schedule; each
		// onCreate resends the same string, which maps to the same stored key 1_0.
		STATIC_ACTIVITY.startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the Google and BluePay SMS wrappers receive resume and pause events.
		SDKUtils.getInstance(EnumConst.PAYTYPE_GOOGLE).onResume();
		SDKUtils.getInstance(EnumConst.PAYTYPE_BLUEPAY_SMS).onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKUtils.getInstance(EnumConst.PAYTYPE_GOOGLE).onPause();
		SDKUtils.getInstance(EnumConst.PAYTYPE_BLUEPAY_SMS).onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both the Google and App Store wrappers see every result before the base class does, and
		// neither call is filtered by requestCode here.
		SDKUtils.getInstance(EnumConst.PAYTYPE_GOOGLE).onActivityResult(requestCode, resultCode, data);
		SDKUtils.getInstance(EnumConst.PAYTYPE_APPSTORE).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart(){

		super.onStart();
		// Start, restart and stop are forwarded to the Google wrapper alone.
		SDKUtils.getInstance(EnumConst.PAYTYPE_GOOGLE).onStart();
	}

	@Override
	protected void onRestart(){

		super.onRestart();
		SDKUtils.getInstance(EnumConst.PAYTYPE_GOOGLE).onRestart();
	}

	@Override
	protected void onStop(){

		super.onStop();
		SDKUtils.getInstance(EnumConst.PAYTYPE_GOOGLE).onStop();
	}

    /**
     * Matched in onRequestPermissionsResult to recognise the reply to the SEND_SMS request.
     */
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 101;
    public boolean checkSMSPermission(){
        return (ContextCompat.checkSelfPermission(STATIC_ACTIVITY,
                Manifest.permission.SEND_SMS)
                == PackageManager.PERMISSION_GRANTED);
    }

    public void setSmsPayPermission() {
        Log.i(TAG, "setSmsPayPermission...");
        // The answer arrives later, asynchronously, in onRequestPermissionsResult with code 101.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, MY_PERMISSIONS_REQUEST_SEND_SMS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SEND_SMS:
            {
                int result = 0;
                // An empty grantResults array, as when the request is interrupted, counts as a
                // refusal and reports 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "User granted permission");
                    result = 1;
                }
                else{
                    Log.i(TAG, "User didn't grante permission");
                }
                onSmsPermissionResult(result);
            }
            break;
        }

    }

    /**
     * Sends {"result":1} for a grant or {"result":0} for a refusal; if put throws, the string sent
     * is {}.
     */
    private void onSmsPermissionResult(int result){
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String resultStr = json.toString();

        // The native callback runs on the Cocos2d-x GL thread instead of the UI thread that
        // delivered the permission result.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRequestPermissionsResult.");
                org.cocos2dx.lua.jni.JniNativeUtils.onSmsPermissionResult(resultStr);
            }
        });
    }
}
