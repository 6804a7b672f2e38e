package com.pelranor.tvconnector.sdk;

import android.view.MotionEvent;

/**
 * The state of one slot. down is false until a press arrives, and action holds the last
 * MotionEvent action code.
 */
public final class TouchPointer {
    String id;
    boolean down = false;
    MotionEvent.PointerCoords coords;
    int action;
}
