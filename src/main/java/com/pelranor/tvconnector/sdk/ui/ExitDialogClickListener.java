/*
 * Click handler for the secondary button in the download-failed state. It dismisses the dialog
 * and, when the dialog may exit, finishes the tracked activities.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

import com.pelranor.tvconnector.sdk.service.PelranorScanService;

final class ExitDialogClickListener implements View.OnClickListener {
    final UpdateDialog dialog;

    ExitDialogClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        if (this.dialog.canExit) {
            PelranorScanService.finishTrackedActivities();
        }
    }
}
