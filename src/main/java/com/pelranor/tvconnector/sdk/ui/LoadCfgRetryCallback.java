/*
 * The init callback for a retried load. It reaches LoadCfgActivity through the retry listener,
 * error runnable and timer thread, then calls navigateNext if initialized is set, or
 * showRetryDialog if not.
 */
package com.pelranor.tvconnector.sdk.ui;

import com.pelranor.tvconnector.sdk.InitCallback;

final class LoadCfgRetryCallback implements InitCallback {

    final LoadCfgRetryClickListener retryListener;

    LoadCfgRetryCallback(LoadCfgRetryClickListener _retryListener) {
        retryListener = _retryListener;
    }

    @Override
    public final void onFinished() {
        if (retryListener.errorRunnable.timerThread.activity.initialized) {
            LoadCfgActivity.navigateNext(retryListener.errorRunnable.timerThread.activity);
        } else {
            LoadCfgActivity.showRetryDialog(retryListener.errorRunnable.timerThread.activity);
        }
    }
}
