/*
 * Runs ConfirmDialog's negativeListener with the clicked view, then dismisses the dialog, so the
 * callback runs while the dialog is still showing.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

final class ConfirmNegativeListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    ConfirmNegativeListener(ConfirmDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.negativeListener.onClick(view);
        dialog.dismiss();
    }
}
