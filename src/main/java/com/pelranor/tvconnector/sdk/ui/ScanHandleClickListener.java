/*
 * Click handler that forwards every click to the held ScanHandle's scanAgain.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

final class ScanHandleClickListener implements View.OnClickListener {
    final ScanHandle handle;

    ScanHandleClickListener(ScanHandle handle) {
        this.handle = handle;
    }

    @Override
    public final void onClick(View view) {
        this.handle.scanAgain();
    }
}
