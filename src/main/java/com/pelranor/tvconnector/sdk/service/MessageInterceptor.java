package com.pelranor.tvconnector.sdk.service;

import android.os.Handler;
import android.os.Message;

import com.pelranor.tvconnector.sdk.PelranorConnectManager;
import com.pelranor.tvconnector.sdk.PelranorManager;

/**
 * Sits in front of the ActivityThread handler's callback. It reacts to selected message codes and
 * then always passes the message on.
 */
final class MessageInterceptor implements Handler.Callback {
    private Handler.Callback wrapped;

    public MessageInterceptor(Handler.Callback wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 100:
            case 107:
                PelranorManager.getInstance().resetTouchLock();

                // Marks every pending timeout thread as cancelled so none of them stops the
                // connection.
                synchronized (PelranorScanService.timeoutThreads) {
                    for (int i = 0; i < PelranorScanService.timeoutThreads.size(); i++) {
                        ScanTimeoutThread thread = (ScanTimeoutThread) PelranorScanService.timeoutThreads.get(i);
                        thread.cancelled = true;
                    }
                    PelranorScanService.timeoutThreads.clear();
                }

                // re-attach to the current activity 1 second later
                PelranorScanService.messageHandler.sendMessageDelayed(PelranorScanService.messageHandler.obtainMessage(1, 0), 1000);

                PelranorConnectManager.getInstance().start();

                PelranorScanService.scanning = false;
                PelranorScanService.dialogPending = false;
                break;

            case 101:
            case 102:
                PelranorManager.getInstance().resetTouchLock();

                // Cancels older timeout threads before starting a new one, so at most one live
                // timeout is tracked.
                synchronized (PelranorScanService.timeoutThreads) {
                    for (int i = 0; i < PelranorScanService.timeoutThreads.size(); i++) {
                        ScanTimeoutThread thread = (ScanTimeoutThread) PelranorScanService.timeoutThreads.get(i);
                        thread.cancelled = true;
                    }
                    PelranorScanService.timeoutThreads.clear();

                    // launch a timeout thread here
                    ScanTimeoutThread thread = new ScanTimeoutThread();
                    thread.start();
                    PelranorScanService.timeoutThreads.add(thread);
                }
                break;
            default:
                break;
        }

        // With no wrapped callback it returns false, so Handler still runs its own handleMessage.
        return wrapped != null ? wrapped.handleMessage(message) : false;
    }
}
