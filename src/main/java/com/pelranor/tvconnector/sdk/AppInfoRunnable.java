/*
 * Runs AppUpdater.downloadIfNeeded with the manager's context; InitRunnable posts it to the
 * manager's handler rather than running it on its own worker thread.
 */
package com.pelranor.tvconnector.sdk;

import com.pelranor.tvconnector.sdk.utils.AppUpdater;

final class AppInfoRunnable implements Runnable {
    final InitRunnable initTask;

    AppInfoRunnable(InitRunnable initTask) {
        this.initTask = initTask;
    }

    public final void run() {
        AppUpdater.getInstance().downloadIfNeeded(this.initTask.manager.context);
    }
}
