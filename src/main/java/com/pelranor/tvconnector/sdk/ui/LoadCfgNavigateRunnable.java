/*
 * Finishes LoadCfgActivity, then loads GameInfo. It opens HelloActivity when online is 1 and
 * GamePauseActivity for any other value; a null GameInfo opens nothing.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.content.Intent;

import com.pelranor.tvconnector.sdk.bean.GameInfo;

final class LoadCfgNavigateRunnable implements Runnable {

    final LoadCfgActivity activity;

    LoadCfgNavigateRunnable(LoadCfgActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void run() {
        // finish() only schedules the close, so the activity can still start the next screen
        // below.
        activity.finish();
        GameInfo gameInfo = GameInfo.load(activity);
        if (gameInfo != null) {
            if (gameInfo.online == 1) {
                Intent intent = new Intent(activity, HelloActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, GamePauseActivity.class);
                activity.startActivity(intent);
            }
        }
    }
}
