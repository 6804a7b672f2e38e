/*
 * Stand-in for a gamepad plugged into the TV: the InputDevice Android would list for it. Its name,
 * vendor and product match the pad stubs/bin/cat lists in /proc/bus/input/devices
 * (stubs/devices/proc-bus-input-devices: "Pelranor Stub Gamepad", 1234/5678 hex, sysfs input7),
 * so GamepadManager.findDevice(id) finds it by name; use the returned id as the events' deviceId.
 */
package com.pelranor.tvconnector.stubs;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.util.ReflectionHelpers;

public final class StubGamepad {
    public static final String NAME = "Pelranor Stub Gamepad";
    public static final int VENDOR_ID = 0x1234;
    public static final int PRODUCT_ID = 0x5678;
    /* the id the SDK derives from "S: Sysfs=.../input7" (7 + 1) */
    public static final int DEVICE_ID = 8;

    /**
     * Registers the pad with Robolectric's input devices (once per test) and returns its id.
     * ShadowInputDevice.makeInputDeviceNamed gives id 0 and no sources on SDK 34+, so the id and
     * the gamepad|joystick sources are set on the device it makes.
     */
    public static int register() {
        InputDevice device = InputDevice.getDevice(DEVICE_ID);
        if (device != null) {
            return device.getId();
        }
        device = ShadowInputDevice.makeInputDeviceNamed(NAME);
        ShadowInputDevice shadowDevice = (ShadowInputDevice) Shadow.extract(device);
        shadowDevice.setVendorId(VENDOR_ID);
        shadowDevice.setProductId(PRODUCT_ID);
        ReflectionHelpers.setField(device, "mId", DEVICE_ID);
        ReflectionHelpers.setField(device, "mSources",
                InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        InputManager inputManager = (InputManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_SERVICE);
        ((ShadowInputManager) Shadow.extract(inputManager)).addInputDevice(device);
        return device.getId();
    }
}
