package com.pelranor.tvconnector.sdk.bean;

/**
 * One pad motion sample handed to InputHandler's looper and passed on to sendDpadMotion.
 */
public final class MotionData {
    public int deviceId;
    public int action;
    public float leftX;
    public float leftY;
    public float rightX;
    public float rightY;
    public float hatX;
    public float hatY;
}
