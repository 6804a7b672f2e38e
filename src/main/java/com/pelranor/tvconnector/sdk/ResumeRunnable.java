/*
 * Clears the injector's paused flag after sleeping 3000 ms on its own thread, which ends the pause
 * begun by pauseInput; an interrupt ends the wait early.
 */
package com.pelranor.tvconnector.sdk;

final class ResumeRunnable implements Runnable {
    final TouchInjector injector;

    ResumeRunnable(TouchInjector injector) {
        super();
        this.injector = injector;
    }

    public final void run() {
        try {
            Thread.sleep(3000);
        }
        catch(InterruptedException e) {
            e.printStackTrace();
        }

        this.injector.paused = false;
    }
}
