/*
 * Checks two JniUtils calls under Robolectric: a Lua crash text becomes a throwable posted to the
 * ShadowCrashReport list, and a rating request opens the store page and then reports back to the
 * native side once.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrovan.dummy.AppTestBase;

import org.cocos2dx.lua.jni.JniUtils;
import org.junit.Test;

public class CrashAndRatingTest extends AppTestBase {

    @Test
    public void luaCrashGoesToBuglyWithItsScriptAndMessage() {
        // posted is static and outlives each test, so it is cleared first to make indexes 0 and 1
        // this test's two crashes.
        ShadowCrashReport.posted.clear();
        JniUtils.luaCrash("ui.lua##nil value");
        JniUtils.luaCrash("attempt to call a nil value");

        // With "##", the part before it is the script in the message and the part after it is the
        // class name of the single stack frame; without it the script shows as 0.
        Throwable withScript = ShadowCrashReport.posted.get(0);
        assertEquals("LuaCrash(res:ui.lua)", withScript.getMessage());
        assertEquals(1, withScript.getStackTrace().length);
        assertEquals("nil value", withScript.getStackTrace()[0].getClassName());
        Throwable withoutScript = ShadowCrashReport.posted.get(1);
        assertEquals("LuaCrash(res:0)", withoutScript.getMessage());
        assertEquals("attempt to call a nil value", withoutScript.getStackTrace()[0].getClassName());
    }

    @Test
    public void goodGameOpensThePlayPageAndTellsTheGameOnceOnReturn() {
        JniUtils.goodGame();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ralrovan.dummy", store.getDataString());

        controller.pause().resume();
        idle();
        assertEquals(1, calls("goodGameResult").size());
        // A second pause and resume must not send another result, so the count stays at 1.
        controller.pause().resume();
        idle();
        assertEquals(1, calls("goodGameResult").size());
    }
}
