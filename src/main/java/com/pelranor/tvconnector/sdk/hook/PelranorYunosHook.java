package com.pelranor.tvconnector.sdk.hook;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelranor.tvconnector.sdk.SensorHub;

import java.lang.reflect.Constructor;

/**
 * SensorHub's three SensorManager hooks on Lemur (YunOS), using the SDK's package-private
 * listener callbacks built by reflection.
 */
public final class PelranorYunosHook {

    public static void hookRegisterListener() {
        ReflectHook.hookMethod(SensorManager.class, "registerListener", SensorEventListener.class, Sensor.class,
                Integer.TYPE, newHook("com.pelranor.tvconnector.sdk.RegisterListenerHook"));
    }

    public static void hookUnregisterListener() {
        ReflectHook.hookMethod(SensorManager.class, "unregisterListener", SensorEventListener.class, Sensor.class,
                newHook("com.pelranor.tvconnector.sdk.UnregisterListenerHook"));
    }

    public static void hookUnregisterSensor() {
        ReflectHook.hookMethod(SensorManager.class, "unregisterListener", SensorEventListener.class,
                newHook("com.pelranor.tvconnector.sdk.UnregisterSensorHook"));
    }

    private static Object newHook(String className) {
        try {
            Constructor constructor = Class.forName(className).getDeclaredConstructor(new Class[] { SensorHub.class });
            constructor.setAccessible(true);
            return constructor.newInstance(new Object[] { SensorHub.getInstance() });
        } catch (Exception e) {
            throw new HookError(e);
        }
    }
}
