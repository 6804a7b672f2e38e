package com.pelranor.tvconnector.sdk.bean;

/**
 * Told when GameInfo has reloaded itself from a newer server layout.
 */
public interface GameInfoListener {
    void onUpdated();
}
