package org.cocos2dx.lua;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps the throwables that the app hands to bugly as caught exceptions, in place of sending them. */
@Implements(CrashReport.class)
public class ShadowCrashReport {

    public static final List<Throwable> posted = new ArrayList<Throwable>();

    @Implementation
    protected static void postCatchedException(Throwable throwable) {
        posted.add(throwable);
    }
}
