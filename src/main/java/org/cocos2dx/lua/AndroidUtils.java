package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.jni.JniNativeUtils;

/** Device helpers behind JniUtils. */
public class AndroidUtils {

    public static void setClipboardContent(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Returns the clipboard's text, "" when there is none, and hands the same text with the
     * caller's type to native code on the GL thread.
     */
    public static String getClipboardContent(Activity activity, final int type) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = "";
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            text = clip.getItemAt(0).coerceToText(activity).toString();
        }
        final String content = text;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                JniNativeUtils.onGetClipboardContentCallback(type, content);
            }
        });
        return content;
    }

    /** The device id, or "" when the lookup throws, e.g. without READ_PHONE_STATE. */
    public static String getImei(Activity activity) {
        String ret = "";
        try {
            TelephonyManager phonemanager=(TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
            ret=phonemanager.getDeviceId();
        }
        catch(Exception e) {
        }
        return ret;
    }
}
