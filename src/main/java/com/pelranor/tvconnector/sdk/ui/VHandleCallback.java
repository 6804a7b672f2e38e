package com.pelranor.tvconnector.sdk.ui;

import com.pelranor.tvconnector.sdk.EventCallback;

final class VHandleCallback implements EventCallback {
    final PelranorVHandle vHandle;

    VHandleCallback(PelranorVHandle vhandle) {
        this.vHandle = vhandle;
    }

    @Override // com.pelranor.tvconnector.sdk.EventCallback
    public final void onEvent() {
        this.vHandle.handleEvent();
    }
}
