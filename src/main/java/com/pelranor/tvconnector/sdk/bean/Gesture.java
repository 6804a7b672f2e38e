package com.pelranor.tvconnector.sdk.bean;

import java.util.List;

/**
 * One layout gesture: the raw key code that plays it, the play mode (0 once, 1 looping) and its
 * strokes (Mulp), one per pointer.
 */
public final class Gesture {
    public int action;
    public int keyValue;
    public List mulps;
}
