/*
 * Finishes the ScanHandle activity when the view it is attached to is clicked.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

final class ScanCloseClickListener implements View.OnClickListener {

    final ScanHandle handle;

    ScanCloseClickListener(ScanHandle _handle) {
        handle = _handle;
    }

    @Override
    public final void onClick(View view) {
        handle.finish();
    }
}
