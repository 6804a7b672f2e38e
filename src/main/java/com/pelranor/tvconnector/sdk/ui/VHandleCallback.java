/*
 * Callback adapter that forwards each onEvent to its PelranorVHandle's handleEvent.
 */
package com.pelranor.tvconnector.sdk.ui;

import com.pelranor.tvconnector.sdk.Callback;

final class VHandleCallback implements Callback {
    final PelranorVHandle vHandle;

    VHandleCallback(PelranorVHandle vhandle) {
        this.vHandle = vhandle;
    }

    @Override // com.pelranor.tvconnector.sdk.Callback
    public final void onEvent() {
        this.vHandle.handleEvent();
    }
}
