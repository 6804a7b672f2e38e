/*
 * Runnable holding a connected phone's id, name, address, port and type. When run, it passes these
 * values to String.format with the connected message and shows the result as a short toast on the
 * connect manager's context. Toast.makeText needs a Looper, so post it to a Looper thread such as
 * the main thread.
 */
package com.pelranor.tvconnector.sdk;

import android.widget.Toast;

final class ConnectedToast implements Runnable {

    private final int id;

    private final String name;

    private final String address;

    private final int port;

    private final int type;

    ConnectedToast(int id, String name, String address, int port, int type) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.port = port;
        this.type = type;
    }


    @Override
    public final void run() {
        Toast.makeText(PelranorConnectManager.instance.context,
                String.format("手机已连接", Integer.valueOf(this.id), this.name, this.address,
                        Integer.valueOf(this.port), Integer.valueOf(this.type)),
                Toast.LENGTH_SHORT).show();
    }
}
