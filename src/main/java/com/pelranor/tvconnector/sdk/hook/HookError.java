package com.pelranor.tvconnector.sdk.hook;

public final class HookError extends Error {
    public HookError(String message) {
        super(message, null);
    }

    public HookError(Throwable cause) {
        super(cause);
    }
}
