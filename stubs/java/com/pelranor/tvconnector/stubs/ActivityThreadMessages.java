/*
 * Stand-in for the activity messages the system sent to the app's ActivityThread handler (mH) up to
 * Android 8.1 (API 27): PAUSE_ACTIVITY (101) or PAUSE_ACTIVITY_FINISHING (102) when the activity in
 * front is paused, LAUNCH_ACTIVITY (100) when a new one is launched and resumed. From API 28 the
 * system drives activities through EXECUTE_TRANSACTION (159) instead, and Robolectric 4.18.1 drives
 * them directly with no message at all, so a callback set on mH (the SDK's service.MessageInterceptor)
 * hears of no activity change. The host sends these on mH, after it has run the lifecycle step, with
 * the activity's token (pause) or client record (launch) as the old system did; SDK 35's
 * ActivityThread.H has no case for these codes and passes over them.
 */
package com.pelranor.tvconnector.stubs;

import android.app.Activity;
import android.os.Handler;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

public final class ActivityThreadMessages {
    static final int LAUNCH_ACTIVITY = 100;
    static final int PAUSE_ACTIVITY = 101;
    static final int PAUSE_ACTIVITY_FINISHING = 102;

    /** The activity in front is being paused (finishing or not). */
    public static void paused(Activity activity) throws Exception {
        send(activity.isFinishing() ? PAUSE_ACTIVITY_FINISHING : PAUSE_ACTIVITY, activity, false);
    }

    /** A new activity was launched and is resumed. */
    public static void launched(Activity activity) throws Exception {
        send(LAUNCH_ACTIVITY, activity, true);
    }

    static void send(int what, Activity activity, boolean record) throws Exception {
        Class threadClass = Class.forName("android.app.ActivityThread");
        Object thread = threadClass.getDeclaredMethod("currentActivityThread").invoke(null);
        Handler handler = (Handler) threadClass.getDeclaredMethod("getHandler").invoke(thread);
        Field activities = threadClass.getDeclaredField("mActivities");
        activities.setAccessible(true);
        Field activityField = Class.forName("android.app.ActivityThread$ActivityClientRecord").getDeclaredField("activity");
        activityField.setAccessible(true);
        Map map = (Map) activities.get(thread);
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (activityField.get(entry.getValue()) == activity) {
                handler.sendMessage(handler.obtainMessage(what, record ? entry.getValue() : entry.getKey()));
                return;
            }
        }
    }
}
