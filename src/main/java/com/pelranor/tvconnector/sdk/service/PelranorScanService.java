package com.pelranor.tvconnector.sdk.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PelranorScanService extends Service {
    static List activityRecords = new ArrayList();
    static boolean dialogPending = false;
    static PelranorScanService instance;
    static ActivityRecord currentRecord;
    static ScanMessageHandler messageHandler;
    static boolean scanning = false;
    static boolean enabled = true;
    private static Handler uiHandler;

    static List timeoutThreads = new ArrayList();

    /**
     * Also clears scanning and dialogPending, so a later showScanDialog call can run again.
     */
    public static void finishTrackedActivities() {
        for (int i = 0; i < activityRecords.size(); i++) {
            ActivityRecord record = (ActivityRecord) activityRecords.get(i);
            if (record != null && record.activity != null && !record.activity.isFinishing()) {
                record.activity.finish();
            }
        }
        scanning = false;
        dialogPending = false;
    }

    public static void showScanDialog() {
        // Skipped while a scan or dialog is already in progress or the config-loading activity is
        // in front. dialogPending is set before the post, so repeated calls queue only one dialog.
        if (!scanning && !dialogPending && (currentRecord != null && currentRecord.attached || currentRecord == null) && !currentRecord.activity.getClass().getSimpleName().contains("LoadCfgActivity")) {
            dialogPending = true;

            // show the dialog in ui thread
            uiHandler.post(new ShowDialogTask());
        }
    }

    public static boolean isHintActivityShown() {
        return currentRecord != null && currentRecord.activity.getClass().getName().contains("com.pelranor.tvconnector.sdk.ui.HintActivity");
    }

    public static boolean isInPelranorActivity() {
        return currentRecord != null && currentRecord.activity.getClass().getName().contains("com.pelranor");
    }

    /**
     * Only an exact class-name match counts. Subclasses of these activities are not treated as
     * scan screens.
     */
    public static boolean isScanActivityShown() {
        boolean shown = false;

        if (currentRecord != null && (
            currentRecord.activity.getClass().getName().equals("com.pelranor.tvconnector.sdk.ui.ScanHandle") ||
            currentRecord.activity.getClass().getName().equals("com.pelranor.tvconnector.sdk.ui.PelranorVHandle") ||
            currentRecord.activity.getClass().getName().equals("com.pelranor.tvconnector.sdk.ui.HintActivity"))) {

                shown = true;
        }

        return shown;
    }

    /**
     * Reads ActivityThread.mActivities by reflection and returns the first resumed activity.
     * Returns null when no activity is resumed or when any reflective step fails.
     */
    static Activity getCurrentActivity(){

        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Class activityRecordClass = Class.forName("android.app.ActivityThread$ActivityClientRecord");
            Field activityField = activityRecordClass.getDeclaredField("activity");

            activityField.setAccessible(true);
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object activityThread = currentActivityThread.invoke(currentActivityThread);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activityArrayMap = (Map) activitiesField.get(activityThread);
           for(Object obj : activityArrayMap.keySet()){
               Object activityClientRecord = activityArrayMap.get(obj);
               Activity activity = (Activity) activityField.get(activityClientRecord);
               Method getResumed = Activity.class.getDeclaredMethod("isResumed");
               boolean isResumed = (Boolean) getResumed.invoke(activity);
               if (isResumed) {
                   return activity;
               }
           }
           return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        enabled = true;

        // Both handlers must exist before onStartCommand and showScanDialog use them, and both run
        // on the main thread.
        messageHandler = new ScanMessageHandler(getMainLooper());
        uiHandler = new Handler(getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Message 0 installs the ActivityThread callback interceptor, then schedules attaching to
        // the current activity.
        messageHandler.obtainMessage(0).sendToTarget();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
