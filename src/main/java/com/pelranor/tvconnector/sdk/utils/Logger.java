package com.pelranor.tvconnector.sdk.utils;

import android.util.Log;

public final class Logger {
    static boolean enabled = true;
    Class tagClass;

    private Logger(Class cls) {
        this.tagClass = cls;
    }

    public static Logger getLogger(Class cls) {
        return new Logger(cls);
    }

    public static void disableLogging() {
        enabled = false;
    }

    public static void probeEnabled() {
    }

    public static void probeEnabledAgain() {
    }

    public final void error(String str) {
        if (enabled) {
            Log.e(this.tagClass.getName(), str);
        }
    }

    public final void info(String str) {
        if (enabled) {
            Log.i(this.tagClass.getName(), str);
        }
    }

    public final void debug(String str) {
        if (enabled) {
            Log.d(this.tagClass.getName(), str);
        }
    }

    public final void log(String str) {
        if (enabled) {
            Log.v(this.tagClass.getName(), str);
        }
    }
}
