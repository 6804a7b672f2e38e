package com.pelranor.tvconnector.sdk.service;

import com.pelranor.tvconnector.sdk.PelranorConnectManager;

final class ScanTimeoutThread extends Thread {
    boolean cancelled = false;
    /**
     * Total wait is 500 ms plus 3500 ms, so about 4 seconds after start.
     */
    final int timeoutMs  = 3500;
    final int initialDelayMs = 500;

    @Override
    public final void run() {
        try {
            sleep(initialDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        PelranorScanService.messageHandler.sendMessageDelayed(PelranorScanService.messageHandler.obtainMessage(1, 0), 0);

        try {
            sleep(timeoutMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // cancelled is set by MessageInterceptor when another matching message arrives, which
        // stops a stale timeout from stopping the connection.
        if (!cancelled && PelranorScanService.currentRecord == null) {
            // no activity got attached in time: stop the connection
            PelranorConnectManager.getInstance().stop();

            PelranorScanService.messageHandler.obtainMessage(5).sendToTarget();
        }
    }
}
