/*
 * Keeps its own list of the sensor listeners the app registers so that events built elsewhere can
 * be delivered to them. init hooks SensorManager's register and unregister calls: reflection hooks
 * on one VM type, other hooks on the second, and none otherwise. The hooks then keep the list in
 * step. The shared instance is created lazily without synchronization.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.pelranor.tvconnector.sdk.hook.ReflectHook;
import com.pelranor.tvconnector.sdk.hook.PelranorYunosHook;

import java.util.LinkedList;
import java.util.List;

public final class SensorHub {
	
	private static SensorHub instance = null;
	
	private Sensor accelerometer;
	
	/**
	 * Insertion order, with no nulls or duplicates, because addListener checks both.
	 */
	private List listeners;
	
	private Context context;

	private SensorHub() {
		this.listeners = new LinkedList();
	}

	public static SensorHub getInstance() {
		if (instance == null) {
			instance = new SensorHub();
		}
		return instance;
	}

	public final void init(Context context) {
		this.context = context;
		SensorManager sensorMgr = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		// Stamped onto every dispatched event.
		this.accelerometer = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		int vmType = VmDetector.getVmType();
		if (vmType == VmDetector.VM_DALVIK.intValue()) {
			ReflectHook.hookMethod(SensorManager.class, "registerListener", SensorEventListener.class, Sensor.class, Integer.TYPE,
					Handler.class, new RegisterListenerHook(this));
					
			ReflectHook.hookMethod(SensorManager.class, "unregisterListener", SensorEventListener.class, Sensor.class, new UnregisterListenerHook(this));

			ReflectHook.hookMethod(SensorManager.class, "unregisterListener", SensorEventListener.class, new UnregisterSensorHook(this));
			 
		} else if (vmType == VmDetector.VM_LEMUR.intValue()) {
			PelranorYunosHook.hookRegisterListener();
			PelranorYunosHook.hookUnregisterListener();
			PelranorYunosHook.hookUnregisterSensor();
		}
	}

	public final void removeListener(SensorEventListener e) {
		if (e != null && this.listeners.contains(e)) {
			this.listeners.remove(e);
		}
	}

	public final boolean dispatchEvent(SensorEvent event) {
		int i = 0;
		// Each event is marked as coming from the accelerometer before delivery, even when no
		// listener is present.
		event.sensor = this.accelerometer;
		// False tells the caller that nobody received the event.
		if (this.listeners.size() == 0) {
			return false;
		}
		while (i < this.listeners.size()) {
			SensorEventListener l = (SensorEventListener) this.listeners.get(i);
			if (l != null) {
				l.onSensorChanged(event);
			}
			++i;
		}
		return true;
	}

	public final int listenerCount() {
		return this.listeners.size();
	}

	public final void addListener(SensorEventListener e) {
		if (e != null && !this.listeners.contains(e)) {
			this.listeners.add(e);
		}
	}
}
