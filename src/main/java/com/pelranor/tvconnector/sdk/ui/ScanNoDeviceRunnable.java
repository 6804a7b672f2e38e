/*
 * Posted by ScanRunnable when allConfigured still fails after six checks; shows result code 3.
 */
package com.pelranor.tvconnector.sdk.ui;

final class ScanNoDeviceRunnable implements Runnable {

    final ScanRunnable scanRunnable;

    ScanNoDeviceRunnable(ScanRunnable _scanRunnable) {
        scanRunnable = _scanRunnable;
    }

    @Override
    public final void run() {
        scanRunnable.handle.showResult(3);
    }
}
