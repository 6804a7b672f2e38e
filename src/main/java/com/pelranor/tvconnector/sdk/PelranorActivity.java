package com.pelranor.tvconnector.sdk;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Entry points through which window wrappers, the SDK's dialogs and the phone input looper hand pad
 * input to the PelranorManager.
 */
public final class PelranorActivity {

    /**
     * Returns the event to pass on, possibly remapped, or null when the SDK consumed it.
     */
    public static KeyEvent dispatchKeyEvent(KeyEvent event, boolean isDialog) {
        return PelranorManager.getInstance().dispatchKeyEvent(event, isDialog);
    }

    /**
     * Returns true when the SDK consumed the motion.
     */
    public static boolean dispatchTouchEvent(MotionEvent event, boolean touchEnd) {
        return PelranorManager.getInstance().dispatchTouchEvent(event, touchEnd);
    }

    public static boolean sendDpadMotion(int deviceId, int action, float leftX, float leftY, float rightX, float rightY, float hatX, float hatY) {
        return PelranorManager.getInstance().sendDpadMotion(deviceId, action, leftX, leftY, rightX, rightY, hatX, hatY);
    }
}
