/*
 * Injects one MotionEvent through the static shared Instrumentation. TouchInjector queues these on
 * its single-thread executor, and a failed injection is printed and dropped.
 */
package com.pelranor.tvconnector.sdk;

import android.view.MotionEvent;

final class PointerSyncRunnable implements Runnable {
    private final MotionEvent event;

    PointerSyncRunnable(MotionEvent event) {
        super();
        this.event = event;
    }

    public final void run() {
        try {
            TouchInjector.sharedInstrumentation.sendPointerSync(this.event);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
