/*
 * After the hooked single-argument unregisterListener call returns, removes every
 * SensorEventListener among its arguments from the SensorHub, then continues the parent's
 * handling. Listeners the hub never held are ignored.
 */
package com.pelranor.tvconnector.sdk;

import android.hardware.SensorEventListener;

import com.pelranor.tvconnector.sdk.hook.HookResult;
import com.pelranor.tvconnector.sdk.hook.PrioritizedHookCallback;

final class UnregisterSensorHook extends PrioritizedHookCallback {
  final SensorHub hub;
  
  UnregisterSensorHook(SensorHub hub) {
    this.hub = hub;
  }
  
  @Override
  protected final void beforeInvoke() {}

  @Override
  protected final void afterInvoke(HookResult result) {
    Object[] args = result.args2;
    for (int i = 0; i < args.length; ++i) {
      if (args[i] != null && args[i] instanceof SensorEventListener) {
    	  // The removal does not depend on whether the platform call succeeded.
    	  this.hub.removeListener((SensorEventListener)args[i]);
      }
    }
    super.afterInvoke(result);
  }
}
