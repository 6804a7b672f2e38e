/*
 * Click handler that calls finish on its PelranorVHandle for every click.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.view.View;

final class VHandleFinishListener implements View.OnClickListener {
    final PelranorVHandle vHandle;

    VHandleFinishListener(PelranorVHandle vhandle) {
        this.vHandle = vhandle;
    }

    @Override
    public final void onClick(View view) {
        this.vHandle.finish();
    }
}
