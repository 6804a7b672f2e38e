/*
 * Reports whether the app's manifest declares an activity whose class is NativeActivity or a
 * subclass of it. It reads the package's activity list from PackageManager and loads each class by
 * name. It stops at the first match and returns false when none is found.
 */
package com.pelranor.tvconnector.sdk;

import android.app.NativeActivity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class NativeActivityChecker {

  public static boolean hasNativeActivity(Context ctx) {
    PackageInfo pInfo = null;
    PackageManager pMgr = ctx.getPackageManager();
    try {
      pInfo = pMgr.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    ActivityInfo[] activities = pInfo.activities;
    if (activities != null) {
      for (int i = 0; i < activities.length; i++) {
        String activityName = activities[i].name;
        if (activityName == null) {
          continue;
        }
        Class<?> activityClass = null;
        try {
          Class<?> baseClass = NativeActivity.class;
          // Class.forName also runs the static initializer of each class it loads; a class that
          // cannot be found is printed and skipped.
          activityClass = Class.forName(activityName);
          if (baseClass.isAssignableFrom(activityClass)) {
            return true;
          }
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        }

      }
    }
    return false;
  }

}
