/*
 * Polls handle.scanner and reports each stage by posting a runnable to handle.handler; each post
 * is skipped once handle.destroyed is set. It waits until loadDevices finds devices. It connects
 * at once if a device has updated and reports a return key. Otherwise it polls allConfigured and
 * ends with a restart, failure or no-device result.
 */
package com.pelranor.tvconnector.sdk.ui;

final class ScanRunnable implements Runnable {

    final ScanHandle handle;

    ScanRunnable(ScanHandle _activity) {
        handle = _activity;
    }

    @Override
    public final void run() {
        // Repeats every 2 seconds while loadDevices(false) returns 0. destroyed ends the wait
        // early, but the later checks still run with their posts suppressed.
        while (handle.scanner.loadDevices(false) == 0) {
            if (handle.destroyed) {
                break;
            }
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!handle.destroyed) {
            handle.handler.post(new ScanPostRunnable(this));
        }
        if (handle.scanner.anyUpdated() && handle.scanner.anyReturnKey()) {
            if (!handle.destroyed) {
                handle.handler.post(new ScanFoundRunnable(this));
            }
            return;
        }
        boolean connected = false;
        int retry = 0;
        // Makes at most six allConfigured checks with 2-second sleeps between them. retry reaches
        // 6 on the sixth failed check, so giving up takes about 10 seconds.
        while (true) {
            if (handle.scanner.allConfigured()) {
                connected = true;
                break;
            }
            retry++;
            if (retry > 5) {
                break;
            }
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (connected) {
            if (handle.scanner.anyReturnKey()) {
                if (!handle.destroyed) {
                    handle.handler.post(new ScanRestartRunnable(this));
                }
            } else {
                if (!handle.destroyed) {
                    handle.handler.post(new ScanFailedRunnable(this));
                }
            }
        } else {
            if (!handle.destroyed) {
                handle.handler.post(new ScanNoDeviceRunnable(this));
            }
        }
    }
}
