/*
 * Two-stage timer for LoadCfgActivity. After 5 seconds it navigates if loaded is set, or shows the
 * load error if not. After 5 more seconds it posts the retry dialog if loading is still unfinished
 * and the activity is not stopped.
 */
package com.pelranor.tvconnector.sdk.ui;

final class LoadCfgTimerThread extends Thread {

    final LoadCfgActivity activity;

    LoadCfgTimerThread(LoadCfgActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (activity.loaded) {
            LoadCfgActivity.navigateNext(activity);
        } else {
            LoadCfgActivity.showLoadError(activity);
        }
        try {
            Thread.sleep(5000L);
            if (!activity.loaded) {
                if (!activity.stopped) {
                    activity.handler.post(new LoadCfgErrorRunnable(this));
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
