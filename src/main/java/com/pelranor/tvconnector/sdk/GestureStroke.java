/*
 * Holds one pointer's id and its ordered list of scaled Point values, filled by GesturePlayer.
 */
package com.pelranor.tvconnector.sdk;

import java.util.ArrayList;
import java.util.List;

public final class GestureStroke {
    int gestureId;
    List points;

    public GestureStroke() {
        super();
        this.points = new ArrayList();
    }
}
