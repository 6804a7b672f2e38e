package com.pelranor.tvconnector.sdk.hook;

/**
 * Subclasses are sorted with the highest priority first, so CallbackSet iterates them in that
 * order.
 */
public abstract class PrioritizedHook implements Comparable {
    public final int priority = 50;

    public int compareTo(Object _other) {
        PrioritizedHook _that = (PrioritizedHook) _other;

        // Because priority is always 50, distinct hooks are in practice ordered only by identity
        // hash code.
        return this == _that ? 0 : ((_that.priority != this.priority) ? _that.priority - this.priority : System.identityHashCode(this) < System.identityHashCode(_that) ? -1 : 1);
    }
}
