/*
 * Runs on TouchInjector's event HandlerThread and injects queued events through its
 * Instrumentation. Message what 1 carries a MotionEvent sent with sendPointerSync, and what 2
 * carries a KeyEvent sent with sendKeySync. While injector.paused is set, every message is dropped
 * rather than delayed.
 */
package com.pelranor.tvconnector.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class InputHandler extends Handler {
    final TouchInjector injector;

    InputHandler(TouchInjector injector, Looper looper) {
        super(looper);
        this.injector = injector;
    }

    public final void handleMessage(Message message) {
        // paused is set by pauseInput and cleared about 3 s later by ResumeRunnable; messages
        // handled in that window are lost.
        if(!this.injector.paused) {
            switch(message.what) {
                case 1: {
                    try {
                        MotionEvent motionEvent = (MotionEvent)message.obj;
                        if(motionEvent != null) {
                            // The sync call blocks until the event is handled, so queued messages
                            // are injected one at a time, in order.
                            this.injector.instrumentation.sendPointerSync(motionEvent);
                        }

                        return;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    catch(Error e) {
                        e.printStackTrace();
                    }

                    return;
                }
                case 2: {
                    try {
                        KeyEvent keyEvent = (KeyEvent)message.obj;
                        if(keyEvent != null) {
                            this.injector.instrumentation.sendKeySync(keyEvent);
                        }

                        return;
                    }
                    catch(Exception e) {
                    }
                    catch(Error e) {
                    }

                    return;
                }
                default: {
                    break;
                }
            }
        }
    }
}
