/*
 * Primary-button handler in the failed state. Going back to state 2 resumes the download, or
 * installs at once if the file is already there.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

final class RetryDownloadClickListener implements View.OnClickListener {
    final UpdateDialog dialog;

    RetryDownloadClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.showState(2);
    }
}
