package com.pelranor.tvconnector.sdk.bean;

import java.util.List;

/**
 * One pointer's stroke of a gesture; points are android.util.Pair of Double (x, y) in the
 * 1920x1080 reference layout.
 */
public final class Mulp {
    public int pointerId;
    public List points;
}
