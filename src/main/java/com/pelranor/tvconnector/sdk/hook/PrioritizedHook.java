package com.pelranor.tvconnector.sdk.hook;

/**
 * Subclasses are sorted with the highest priority first, so CallbackSet iterates them in that
 * order.
 */
public abstract class PrioritizedHook implements Comparable {
    public final int priority = 50;

    public int compareTo(Object other) {
        PrioritizedHook that = (PrioritizedHook) other;

        // Because priority is always 50, distinct hooks are in practice ordered only by identity
        // hash code.
        return this == that ? 0 : ((that.priority != this.priority) ? that.priority - this.priority : System.identityHashCode(this) < System.identityHashCode(that) ? -1 : 1);
    }
}
