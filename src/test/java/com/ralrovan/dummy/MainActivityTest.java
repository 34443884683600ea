/*
 * Checks that, once AppTestBase has launched it, MainActivity shows the Cocos GL view, publishes
 * itself as STATIC_ACTIVITY, brings up crash reporting, Facebook and BluePay, and starts
 * NotificationCenter.
 */
package com.ralrovan.dummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.bluepay.pay.BluePay;
import com.facebook.FacebookSdk;
import com.ralrovan.dummy.push.NotificationCenter;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheGameAndStartsItsServices() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame must be the same surface that getInstance hands out
        // for queueing events.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
        assertSame(activity, MainActivity.STATIC_ACTIVITY);

        assertEquals("bugly-app-id", CrashReport.getAppID());
        assertTrue(FacebookSdk.isInitialized());
        assertNotNull(BluePay.getInstance());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationCenter.class.getName(), service.getComponent().getClassName());
        // The data extra has the same underscore-separated template shape that NotificationTest
        // feeds to the service.
        assertEquals("1_07:50:00_ล็อกอินทุกวันรับรางวัลฟรีมากมาย_1_1", service.getStringExtra("data"));
    }
}
