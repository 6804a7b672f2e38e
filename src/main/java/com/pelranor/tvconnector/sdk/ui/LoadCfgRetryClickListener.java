/*
 * The retry action of the load-error dialog. It starts a fresh LoadCfgTimerThread, which restarts
 * both 5-second checks, and reruns PelranorManager.init with the application context.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

import com.pelranor.tvconnector.sdk.PelranorManager;

final class LoadCfgRetryClickListener implements View.OnClickListener {

    final LoadCfgErrorRunnable errorRunnable;

    LoadCfgRetryClickListener(LoadCfgErrorRunnable _errorRunnable) {
        errorRunnable = _errorRunnable;
    }

    @Override
    public final void onClick(View view) {
        new LoadCfgTimerThread(errorRunnable.timerThread.activity).start();
        PelranorManager.getInstance().init(errorRunnable.timerThread.activity.getApplicationContext(), new LoadCfgRetryCallback(this));
    }
}
