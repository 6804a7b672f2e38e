/*
 * Posted by ScanRunnable when all devices are configured and one reports a return key; calls
 * ScanHandle.connect.
 */
package com.pelranor.tvconnector.sdk.ui;

final class ScanRestartRunnable implements Runnable {

    final ScanRunnable scanRunnable;

    ScanRestartRunnable(ScanRunnable _scanRunnable) {
        scanRunnable = _scanRunnable;
    }

    @Override
    public final void run() {
        ScanHandle.connect(scanRunnable.handle);
    }
}
