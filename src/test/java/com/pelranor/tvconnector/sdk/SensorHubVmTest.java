package com.pelranor.tvconnector.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/**
 * SensorHub.init's VM branches: on Art no hook is installed, on Lemur PelranorYunosHook installs them.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorHubVmTest {
    @Test
    public void hooksOnlyOnDalvikOrLemur() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        SensorHub hub = SensorHub.getInstance();
        SensorHubTest.Counting listener = new SensorHubTest.Counting();
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

        SensorHubTest.playVm(VmDetector.VM_ART);
        hub.init(app);
        SensorHubTest.call(SensorManager.class.getDeclaredMethod("registerListener", SensorEventListener.class,
                Sensor.class, int.class, Handler.class), manager, new Object[] {listener, sensor, 1, null});
        assertTrue(shadowOf(manager).hasListener(listener));
        assertEquals(0, hub.listenerCount());

        SensorHubTest.playVm(VmDetector.VM_LEMUR);
        hub.init(app);
        Method register = SensorManager.class.getDeclaredMethod("registerListener", SensorEventListener.class,
                Sensor.class, int.class);
        SensorHubTest.call(register, manager, new Object[] {listener, sensor, 1});
        assertEquals(1, hub.listenerCount());
        SensorHubTest.call(SensorManager.class.getDeclaredMethod("unregisterListener", SensorEventListener.class),
                manager, new Object[] {listener});
        assertEquals(0, hub.listenerCount());
    }
}
