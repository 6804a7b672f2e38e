package com.pelranor.tvconnector.sdk.hook;

/**
 * args is always null here. HookResult keeps its arguments in args2 instead.
 */
public class HookParams {
    public final Object[] args = null;

    protected HookParams() {
    }
}
