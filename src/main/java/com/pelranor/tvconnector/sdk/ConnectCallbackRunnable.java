package com.pelranor.tvconnector.sdk;

/**
 * Tells the pairing screen's callback, on the main looper, that a phone connected.
 */
final class ConnectCallbackRunnable implements Runnable {
    private final Callback callback;

    ConnectCallbackRunnable(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onEvent();
    }
}
