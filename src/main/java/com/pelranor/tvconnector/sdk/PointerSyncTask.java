/*
 * Runnable that hands one prepared MotionEvent to the shared Instrumentation's sendPointerSync and
 * prints any exception. sendPointerSync waits for the event to be handled and may not be called on
 * the app's main thread.
 */
package com.pelranor.tvconnector.sdk;

import android.view.MotionEvent;

final class PointerSyncTask implements Runnable {

    private final MotionEvent event;

    PointerSyncTask(MotionEvent event) {
        this.event = event;
    }


    @Override
    public final void run() {
        try {
            PelranorConnectManager.instrumentation.sendPointerSync(this.event);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
