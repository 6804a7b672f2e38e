package com.pelranor.tvconnector.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.pelranor.tvconnector.sdk.hook.PelranorHookBridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * On Dalvik, SensorHub mirrors the listeners the game registers with SensorManager (through
 * the hooked calls, as the native trampoline makes them) and dispatches events to them.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorHubTest {
    static final class Counting implements SensorEventListener {
        volatile int events;
        volatile float x;

        public void onSensorChanged(SensorEvent event) {
            events++;
            x = event.values[0];
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /** Plays the device's VM (VmDetector's cached answer). */
    static void playVm(Integer vmType) throws Exception {
        Field cached = VmDetector.class.getDeclaredField("cachedVmType");
        cached.setAccessible(true);
        cached.set(null, vmType);
    }

    static Object call(Method method, SensorManager manager, Object[] args) throws Throwable {
        return PelranorHookBridge.handleHookedMethod(method, manager, args);
    }

    @Test
    public void mirrorsListenersRegisteredThroughTheHooks() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(accelerometer);
        playVm(VmDetector.VM_DALVIK);
        SensorHub hub = SensorHub.getInstance();
        hub.init(app);

        Method register = SensorManager.class.getDeclaredMethod("registerListener", SensorEventListener.class,
                Sensor.class, int.class, Handler.class);
        Counting a = new Counting();
        Counting b = new Counting();
        assertEquals(Boolean.TRUE, call(register, manager, new Object[] {a, accelerometer, 1, null}));
        call(register, manager, new Object[] {a, accelerometer, 1, null});
        call(register, manager, new Object[] {b, accelerometer, 1, null});
        assertTrue(shadowOf(manager).hasListener(a, accelerometer));

        SensorEvent event = SensorEventBuilder.newBuilder().setValues(new float[] {1, 2, 3})
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)).build();
        assertTrue(hub.dispatchEvent(event));
        assertEquals(1, a.events);
        assertEquals(1, b.events);
        assertSame(accelerometer, event.sensor);

        call(SensorManager.class.getDeclaredMethod("unregisterListener", SensorEventListener.class, Sensor.class),
                manager, new Object[] {a, accelerometer});
        call(SensorManager.class.getDeclaredMethod("unregisterListener", SensorEventListener.class),
                manager, new Object[] {b});
        assertFalse(shadowOf(manager).hasListener(a));
        assertFalse(hub.dispatchEvent(event));
        assertEquals(1, a.events);
        assertEquals(1, b.events);
    }
}
