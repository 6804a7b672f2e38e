/*
 * Runs ExitDialog's cancelListener with the clicked view, then dismisses the dialog, so the
 * callback sees the dialog still showing.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

final class ExitDialogCancelListener implements View.OnClickListener {

    final ExitDialog dialog;

    ExitDialogCancelListener(ExitDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancelListener.onClick(view);
        dialog.dismiss();
    }
}
