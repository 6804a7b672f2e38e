package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

/**
 * Shows the load-error text on the UI thread; posted by the timer thread when loading is slow.
 */
final class LoadCfgLoadErrorRunnable implements Runnable {

    final LoadCfgActivity activity;

    LoadCfgLoadErrorRunnable(LoadCfgActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void run() {
        activity.errorText.setVisibility(View.VISIBLE);
    }
}
