package com.ralrovan.dummy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.ralrovan.dummy.sdk.FacebookGraphStandIn;

import java.util.List;

import org.cocos2dx.lua.jni.ShadowJniNativeUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a device would: install-time permissions granted, then MainActivity launched. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        FacebookGraphStandIn.start();
        ShadowJniNativeUtils.calls.clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.VIBRATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Runs what is queued for the GL thread, which here is the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the native side has had that many calls to the named method, for up to five seconds. */
    protected static List<List<Object>> awaitCalls(String name, int count) throws InterruptedException {
        for (int i = 0; i < 100 && ShadowJniNativeUtils.callsTo(name).size() < count; i++) {
            Thread.sleep(50);
            idle();
        }
        return ShadowJniNativeUtils.callsTo(name);
    }

    protected static List<List<Object>> calls(String name) {
        return ShadowJniNativeUtils.callsTo(name);
    }
}
