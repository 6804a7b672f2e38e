/*
 * Listener that InitRunnable registers on the device info. On each update it reloads pointer and
 * sprite data in the gesture registry and forces the mouse cursor to reload.
 */
package com.pelranor.tvconnector.sdk;

import com.pelranor.tvconnector.sdk.bean.GameInfoListener;

final class SyncCallback implements GameInfoListener {
    final InitRunnable initTask;

    SyncCallback(InitRunnable initTask) {
        this.initTask = initTask;
    }

    @Override
    public final void onUpdated() {
    	this.initTask.manager.sessionManager.loadPointers();
    	this.initTask.manager.sessionManager.loadSprites();
        PelranorManager.mouse.reloadCursor(true);
    }
}
