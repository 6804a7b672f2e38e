/*
 * Posted by ScanRunnable when a device has updated and reports a return key; calls
 * ScanHandle.connect.
 */
package com.pelranor.tvconnector.sdk.ui;

final class ScanFoundRunnable implements Runnable {

    final ScanRunnable scanRunnable;

    ScanFoundRunnable(ScanRunnable _scanRunnable) {
        scanRunnable = _scanRunnable;
    }

    @Override
    public final void run() {
        ScanHandle.connect(scanRunnable.handle);
    }
}
