package com.pelranor.tvconnector.sdk.service;

import com.pelranor.tvconnector.sdk.ui.ExitDialog;
import com.pelranor.tvconnector.sdk.utils.AppUpdater;

final class ShowDialogTask implements Runnable {
    /**
     * Runs on the main thread through uiHandler and assumes currentRecord is non-null when it
     * runs.
     */
    public final void run() {
        // show the dialog
        boolean hasUpdate = AppUpdater.getInstance().needsUpdate();

        ExitDialog exitDialog = new ExitDialog(PelranorScanService.currentRecord.activity,
                new ExitClickListener(this, hasUpdate),
                new DismissClickListener(this), hasUpdate);

        // The dialog can only be closed through its two buttons, and each button clears
        // dialogPending.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }
}
