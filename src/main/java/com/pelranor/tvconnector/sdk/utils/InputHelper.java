package com.pelranor.tvconnector.sdk.utils;

import android.os.Handler;

/**
 * Owns the input looper thread whose handler injects the phone's keys and pad motion.
 */
public final class InputHelper {
    static Logger logger = Logger.getLogger(InputHelper.class);

    public static Handler handler;

    private static InputLooperThread thread;

    /**
     * Starts the looper thread once and returns when its handler is set.
     */
    public static synchronized void start() {
        if (thread == null) {
            thread = new InputLooperThread();
            thread.start();
        }
        while (handler == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
