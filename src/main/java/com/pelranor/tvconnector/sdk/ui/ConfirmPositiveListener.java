/*
 * Runs ConfirmDialog's positiveListener with the clicked view, then dismisses the dialog, so the
 * callback runs while the dialog is still showing.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

final class ConfirmPositiveListener implements View.OnClickListener {

    final ConfirmDialog dialog;

    ConfirmPositiveListener(ConfirmDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.positiveListener.onClick(view);
        dialog.dismiss();
    }
}
