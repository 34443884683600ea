/*
 * Application subclass that logs one debug line on process start, then runs the default onCreate.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.util.Log;

public class SgameApplication extends Application {
    private static final String TAG = "SgameApplication";

    @Override
    public void onCreate() {
        Log.d(TAG, "[SgameApplication] onCreate");
        super.onCreate();
    }
}
