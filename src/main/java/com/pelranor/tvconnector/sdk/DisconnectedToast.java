/*
 * Runnable that shows a short disconnect toast, passing the phone id to String.format; post it to
 * a Looper thread.
 */
package com.pelranor.tvconnector.sdk;

import android.widget.Toast;

final class DisconnectedToast implements Runnable {

    private final int id;

    DisconnectedToast(int id) {
        this.id = id;
    }


    @Override
    public final void run() {
        Toast.makeText(PelranorConnectManager.instance.context, String.format("手机已断开", Integer.valueOf(this.id)),
                Toast.LENGTH_SHORT).show();
    }
}
