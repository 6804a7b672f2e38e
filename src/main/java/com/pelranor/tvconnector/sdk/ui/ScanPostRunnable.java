/*
 * Posted by ScanRunnable once loadDevices returns non-zero, before the later checks run; shows
 * result code 1.
 */
package com.pelranor.tvconnector.sdk.ui;

final class ScanPostRunnable implements Runnable {

    final ScanRunnable scanRunnable;

    ScanPostRunnable(ScanRunnable _scanRunnable) {
        scanRunnable = _scanRunnable;
    }

    @Override
    public final void run() {
        scanRunnable.handle.showResult(1);
    }
}
