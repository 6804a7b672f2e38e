/*
 * The cancel action of the load-error dialog. It finishes the activity reached through the timer
 * thread, and ConfirmNegativeListener dismisses the dialog afterwards.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

final class LoadCfgFinishClickListener implements View.OnClickListener {

    final LoadCfgErrorRunnable errorRunnable;

    LoadCfgFinishClickListener(LoadCfgErrorRunnable _errorRunnable) {
        errorRunnable = _errorRunnable;
    }

    @Override
    public final void onClick(View view) {
        errorRunnable.timerThread.activity.finish();
    }
}
