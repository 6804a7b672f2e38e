package com.pelranor.tvconnector.sdk.service;

import android.view.View;

/**
 * Clears only the pending flag, so the dialog can be shown again later.
 */
final class DismissClickListener implements View.OnClickListener {
    final ShowDialogTask outer;

    DismissClickListener(ShowDialogTask outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View view) {
        PelranorScanService.dialogPending = false;
    }
}
