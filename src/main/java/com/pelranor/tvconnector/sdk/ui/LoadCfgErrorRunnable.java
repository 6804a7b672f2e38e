/*
 * Posted by LoadCfgTimerThread after its second wait finds loading unfinished. It shows a
 * non-cancelable ConfirmDialog: confirm retries, cancel finishes the activity.
 */
package com.pelranor.tvconnector.sdk.ui;

final class LoadCfgErrorRunnable implements Runnable {

    final LoadCfgTimerThread timerThread;

    LoadCfgErrorRunnable(LoadCfgTimerThread _timerThread) {
        timerThread = _timerThread;
    }

    @Override
    public final void run() {
        ConfirmDialog dialog = new ConfirmDialog(timerThread.activity,
                new LoadCfgRetryClickListener(this), new LoadCfgFinishClickListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }
}
