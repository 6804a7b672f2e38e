/*
 * Holds the app's custom permission name as a string constant.
 */
package com.talretor.stuntmania3d;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.talretor.stuntmania3d.permission.C2D_MESSAGE";
    }
}
