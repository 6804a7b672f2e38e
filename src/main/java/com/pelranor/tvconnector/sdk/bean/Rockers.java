package com.pelranor.tvconnector.sdk.bean;

/**
 * An on-screen rocker the left stick drags around, in reference units.
 */
public final class Rockers {
    public int centerX;
    public int centerY;
    public int radius;
}
