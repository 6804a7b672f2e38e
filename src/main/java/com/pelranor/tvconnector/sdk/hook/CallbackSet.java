package com.pelranor.tvconnector.sdk.hook;

import java.util.Arrays;

/**
 * Copy-on-write set. Writers build a new array under the lock, and readers take the volatile array
 * without locking.
 */
public final class CallbackSet {
    private transient volatile Object[] elements = PelranorHookBridge.EMPTY_ARRAY;

    /**
     * A null obj throws NullPointerException here, so null elements can never be added or removed.
     */
    private int indexOfElement(Object obj) {
        for (int i = 0; i < elements.length; i++) {
            if (obj.equals(elements[i])) {
                return i;
            }
        }

        return -1;
    }

    public final synchronized boolean addElement(Object element) {
        boolean exists = indexOfElement(element) >= 0;
        if (!exists) {
            Object[] newElements = new Object[1 + elements.length];
            System.arraycopy(elements, 0, newElements, 0, elements.length);
            newElements[elements.length] = element;
            // The set stays sorted after every add. Every element must therefore be Comparable
            // with the others, or Arrays.sort throws ClassCastException.
            Arrays.sort(newElements, 0, newElements.length);
            elements = newElements;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the live snapshot array rather than a copy. Callers must not modify it.
     */
    public final Object[] getElements() {
        return elements;
    }

    public final synchronized boolean removeElement(Object element) {
        int idx = indexOfElement(element);
        if (idx != -1) {
            Object[] newElements = new Object[-1 + elements.length];
            System.arraycopy(elements, 0, newElements, 0, idx);
            // Copies the tail after idx so the sorted order is kept. Removing index 1 of 4 copies
            // 2 elements.
            System.arraycopy(elements, idx + 1, newElements, idx, -1 + (elements.length - idx));
            elements = newElements;
            return true;
        } else {
            return false;
        }
    }
}
