package com.pelranor.tvconnector.sdk.bean;

/**
 * One layout key: type 3 touches the reference point (tvx, tvy), type 4 sends targetKey instead.
 */
public final class Keybean {
    public int type;
    public int keyValue;
    public int tvx;
    public int tvy;
    public int targetKey;
}
