/*
 * Integer screen coordinate, already scaled by GestureRegistry when GesturePlayer builds it.
 */
package com.pelranor.tvconnector.sdk;

public final class Point {
    int posX;
    int posY;

    public Point() {
        super();
    }

    public final String toString() {
        return "Point [x=" + this.posX + ", y=" + this.posY + "]";
    }
}
