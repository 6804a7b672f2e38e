/*
 * Posted by ScanRunnable when all devices are configured but none reports a return key; shows
 * result code 2.
 */
package com.pelranor.tvconnector.sdk.ui;

final class ScanFailedRunnable implements Runnable {

    final ScanRunnable scanRunnable;

    ScanFailedRunnable(ScanRunnable _scanRunnable) {
        scanRunnable = _scanRunnable;
    }

    @Override
    public final void run() {
        scanRunnable.handle.showResult(2);
    }
}
