/*
 * In installMode, sends StatsReporter action "5" without checking the SDK switch that show()
 * checks. It then runs confirmListener and dismisses the dialog.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

import com.pelranor.tvconnector.sdk.config.StatsReporter;

final class ExitDialogConfirmListener implements View.OnClickListener {

    final ExitDialog dialog;

    ExitDialogConfirmListener(ExitDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.installMode)
            StatsReporter.getInstance().reportAction("5", "0", "0");
        dialog.confirmListener.onClick(view);
        dialog.dismiss();
    }
}
