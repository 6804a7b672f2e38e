package com.pelranor.tvconnector.sdk.utils;

import android.os.Looper;

final class InputLooperThread extends Thread {
    public InputLooperThread() {
    }

    @Override
    public final void run() {
        Looper.prepare();
        InputHelper.logger.error("in run");
        InputHelper.handler = new InputHandler();
        Looper.loop();
        InputHelper.handler = null;
        InputHelper.logger.error("quit run");
    }
}
