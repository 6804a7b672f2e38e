/*
 * After a hooked two-argument unregisterListener call returns, drops every SensorEventListener
 * among its arguments from the SensorHub. The listener is removed completely, even if only one
 * sensor was unregistered.
 */
package com.pelranor.tvconnector.sdk;

import android.hardware.SensorEventListener;

import com.pelranor.tvconnector.sdk.hook.HookResult;
import com.pelranor.tvconnector.sdk.hook.PrioritizedHookCallback;

final class UnregisterListenerHook extends PrioritizedHookCallback {
  final SensorHub hub;
  
  UnregisterListenerHook(SensorHub hub) {
    this.hub = hub;
  }
  
  @Override
  protected final void beforeInvoke() {}

  @Override
  protected final void afterInvoke(HookResult result) {
    Object[] args = result.args2;
    for (int i = 0; i < args.length; ++i) {
      // Unknown listeners are ignored by removeListener.
      if (args[i] != null && args[i] instanceof SensorEventListener) {
    	  this.hub.removeListener((SensorEventListener)args[i]);
      }
    }
    super.afterInvoke(result);
  }
}
