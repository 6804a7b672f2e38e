package com.pelranor.tvconnector.sdk;

import java.net.ServerSocket;

/**
 * Accepts phone connections until the server socket is closed.
 */
final class PhoneAcceptThread extends Thread {
    private final PelranorConnectManager manager;

    private final ServerSocket serverSocket;

    PhoneAcceptThread(PelranorConnectManager manager, ServerSocket serverSocket) {
        this.manager = manager;
        this.serverSocket = serverSocket;
    }

    @Override
    public final void run() {
        try {
            while (true) {
                this.manager.addConnection(this.serverSocket.accept());
            }
        } catch (Exception e) {
            PelranorConnectManager.LOG.info("accept ended " + e);
        }
    }
}
