package com.pelranor.tvconnector.sdk.hook;

import java.lang.reflect.Member;

public final class HookResult extends HookParams {
    private Object result = null;
    private Throwable throwable = null;

    public Object[] args2;
    public Object thisObject;
    public Member member;

    boolean resultSet = false;

    public final Object getResult() {
        return result;
    }

    /**
     * A result and a throwable are mutually exclusive: setting one clears the other, and both mark
     * resultSet.
     */
    public final void setResult(Object result) {
        this.result = result;
        throwable = null;
        resultSet = true;
    }

    public final void setThrowable(Throwable throwable) {
        this.throwable = throwable;
        result = null;
        resultSet = true;
    }

    public final Throwable getThrowable() {
        return throwable;
    }

    public final boolean hasThrowable() {
        return throwable != null;
    }
}
