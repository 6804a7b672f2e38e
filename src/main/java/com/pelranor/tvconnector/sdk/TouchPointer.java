package com.pelranor.tvconnector.sdk;

import android.view.MotionEvent;

/**
 * The state of one slot. gesture tells a gesture's pointer from a pad's, and action holds the
 * last MotionEvent action code.
 */
public final class TouchPointer {
    String id;
    boolean gesture = false;
    MotionEvent.PointerCoords coords;
    int action;
}
