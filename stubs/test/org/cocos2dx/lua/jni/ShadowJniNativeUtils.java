package org.cocos2dx.lua.jni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native (Lua) side, as a Robolectric shadow of JniNativeUtils: it records
 * each call that reaches it, in order, as its name followed by its arguments.
 */
@Implements(JniNativeUtils.class)
public class ShadowJniNativeUtils {

    public static final List<List<Object>> calls = new ArrayList<List<Object>>();

    /** The arguments of each recorded call to the named method, oldest first. */
    public static List<List<Object>> callsTo(String name) {
        List<List<Object>> found = new ArrayList<List<Object>>();
        for (List<Object> call : calls) {
            if (call.get(0).equals(name)) {
                found.add(call.subList(1, call.size()));
            }
        }
        return found;
    }

    private static void record(Object... call) {
        calls.add(Arrays.asList(call));
    }

    @Implementation
    protected static void payResult(String result) {
        record("payResult", result);
    }

    @Implementation
    protected static void inviteSuccess(String list) {
        record("inviteSuccess", list);
    }

    @Implementation
    protected static void onGetClipboardContentCallback(int type, String text) {
        record("onGetClipboardContentCallback", type, text);
    }

    @Implementation
    protected static void sdkLoginSuccessCallback(int sdkType, String params) {
        record("sdkLoginSuccessCallback", sdkType, params);
    }

    @Implementation
    protected static void sdkLoginFailCallback() {
        record("sdkLoginFailCallback");
    }

    @Implementation
    protected static void goodGameResult() {
        record("goodGameResult");
    }

    @Implementation
    protected static void webSmsBack() {
        record("webSmsBack");
    }

    @Implementation
    protected static void onSmsPermissionResult(String result) {
        record("onSmsPermissionResult", result);
    }

    @Implementation
    protected static void loadFriendsFinish() {
        record("loadFriendsFinish");
    }
}
