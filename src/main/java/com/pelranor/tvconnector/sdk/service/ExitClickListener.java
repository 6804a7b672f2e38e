package com.pelranor.tvconnector.sdk.service;

import android.view.View;

import com.pelranor.tvconnector.sdk.utils.AppUpdater;

final class ExitClickListener implements View.OnClickListener {
    final ShowDialogTask outer;
    final private boolean installMode;

    ExitClickListener(ShowDialogTask outer, boolean installMode) {
        this.outer = outer;
        this.installMode = installMode;
    }

    @Override
    public final void onClick(View view) {
        PelranorScanService.dialogPending = false;
        // scanning is set to true, but finishTrackedActivities resets it to false straight away.
        PelranorScanService.scanning = true;

        // finish all the tracked activities
        PelranorScanService.finishTrackedActivities();

        if (installMode) {
            AppUpdater.getInstance().installApk();
        }
    }
}
