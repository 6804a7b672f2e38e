/*
 * A no-argument listener; implementers react inside onEvent when signalled.
 */
package com.pelranor.tvconnector.sdk;

public interface Callback {
    void onEvent();
}
