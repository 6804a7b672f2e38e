/*
 * Runnable that GamepadManager starts on its own thread to download and cache one device's key
 * config from the server.
 */
package com.pelranor.tvconnector.sdk.gamepad;

final class DeviceConfigTask implements Runnable {
    
    final GamepadManager manager;
    
    private final GamepadDevice device;
    
    DeviceConfigTask(GamepadManager manager, GamepadDevice device) {
        this.manager = manager;
        this.device = device;
    }
    
    @Override
    public final void run() {
        this.device.loadConfigFromServer();
    }
}
