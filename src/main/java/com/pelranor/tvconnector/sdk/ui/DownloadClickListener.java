/*
 * Primary-button handler for the update offer. It moves the dialog to state 2, which starts or
 * resumes the download.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final UpdateDialog dialog;

    DownloadClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.showState(2);
    }
}
