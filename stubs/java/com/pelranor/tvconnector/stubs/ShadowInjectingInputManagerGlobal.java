/*
 * Stand-in for the system's input injection (InputManagerGlobal.injectInputEvent, which
 * Instrumentation.sendPointerSync / sendKeySync use). Robolectric 4.18.1 on SDK 35 does not shadow
 * it, so injected events were dropped; this shadow hands each one to the resumed window on the main
 * looper (as the input dispatcher would) and reports success. Device lookup stays Robolectric's
 * (ShadowInputManagerGlobal). Registered in src/test/resources/robolectric.properties.
 */
package com.pelranor.tvconnector.stubs;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;

@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class ShadowInjectingInputManagerGlobal extends ShadowInputManagerGlobal {

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        return injectInputEvent(event, mode, -1);
    }

    /**
     * Instrumentation.sendPointerSync calls this form. The event is copied, since callers may
     * recycle theirs once the call returns.
     */
    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode, int targetUid) {
        new Handler(Looper.getMainLooper()).post(new DeliverEventRunnable(event.copy()));
        return true;
    }

    static final class DeliverEventRunnable implements Runnable {
        final InputEvent event;

        DeliverEventRunnable(InputEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            // what UiAutomation.injectInputEvent(event, true) does under Robolectric: dispatch to
            // the root view of the window in front (for touches, the one under the event)
            ShadowUiAutomation.injectInputEvent(event);
        }
    }
}
