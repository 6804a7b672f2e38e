/*
 * Background half of PelranorManager.init. In order, it refreshes switch settings, reports a
 * first-launch or repeat-launch action, and posts the download check to the manager's handler. It
 * then registers SyncCallback on the device info, checks for updates, calls the callback, and
 * finally configures gamepads and the mouse cursor. All steps run on the one worker thread that
 * init starts.
 */
package com.pelranor.tvconnector.sdk;

import android.content.SharedPreferences;

import com.pelranor.tvconnector.sdk.config.StatsReporter;
import com.pelranor.tvconnector.sdk.config.SwitchInfo;
import com.pelranor.tvconnector.sdk.config.UpdateInfo;

final class InitRunnable implements Runnable {
    final PelranorManager manager;
    private final InitCallback callback;

    InitRunnable(PelranorManager manager, InitCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public final void run() {
        PelranorManager.LOG.debug("init network start");
        SwitchInfo.getInstance().refresh(this.manager.context);
        PelranorManager.LOG.debug("init SwitchInfo");
        SharedPreferences prefs = this.manager.context.getSharedPreferences("SHAREKGAME", 0);
        // isfirst defaults to true, so the first run stores false and reports action "1"; every
        // later run reports "2".
        if(prefs.getBoolean("isfirst", true)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isfirst", false);
            // commit writes synchronously, which blocks only this worker thread.
            editor.commit();
            StatsReporter.getInstance().reportAction("1", "0", "0");
        } else {
            StatsReporter.getInstance().reportAction("2", "0", "0");
        }

        // Posted to the handler, so AppUpdater.downloadIfNeeded runs on the thread that called init.
        this.manager.handler.post(new AppInfoRunnable(this));
        PelranorManager.LOG.debug("init PushPelranor");
        this.manager.deviceInfo.setListener(new SyncCallback(this));
        PelranorManager.LOG.debug("init mGameInfo");
        UpdateInfo.getInstance().checkUpdate(this.manager.context);
        PelranorManager.LOG.debug("init UpdateInfo");
        // onFinished runs on this worker thread, before configureAll, so callers are notified
        // before gamepads are configured.
        if(this.callback != null) {
            this.callback.onFinished();
        }

        this.manager.dataManager.configureAll();
        this.manager.dataManager.logDevices("after update ");
        PelranorManager.mouse.updateVisible();
        PelranorManager.LOG.debug("init end");
    }
}
