/*
 * Declares static native methods through which Java code hands events and SDK results back to the
 * native side: payments, logins, invites, shares, clipboard reads and SMS permission answers.
 * Calling any of them before its native library is loaded throws UnsatisfiedLinkError.
 */
package org.cocos2dx.lua.jni;

public class JniNativeUtils {

    public static native void onEvent(int eventId ,String param);

    public static native void onPayBack(int i, String productId);

    public static native void payResult(String result);

    public static native void inviteSuccess(String list);

    public static native void onGetClipboardContentCallback(int i, String text);

    public static native void onShareResult(String result);

    public static native void urlLanuch(String url);

    public static native void sdkLoginSuccessCallback(int sdktype, String loginParams);

    public static native void sdkLoginFailCallback();

    public static native void logOutAccount();

    public static native void goodGameResult();

    public static native void webSmsBack();

    public static native void onSmsPermissionResult(String result);

    public static native void fbLikeResult();

    public static native void loadFriendsFinish();


}
