package com.pelranor.tvconnector.sdk.hook;

public abstract class PrioritizedHookCallback extends PrioritizedHook {
    /**
     * Does nothing by default. Subclasses override it to inspect or replace the result.
     */
    protected void afterInvoke(HookResult result) {
    }

    protected void beforeInvoke() {
    }
}
