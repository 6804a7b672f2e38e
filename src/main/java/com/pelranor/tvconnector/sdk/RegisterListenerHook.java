/*
 * After a hooked registration call returns, adds every SensorEventListener among its arguments to
 * the SensorHub, then continues the parent's handling. The hub skips duplicates, so repeat
 * registrations are kept once.
 */
package com.pelranor.tvconnector.sdk;

import android.hardware.SensorEventListener;

import com.pelranor.tvconnector.sdk.hook.HookResult;
import com.pelranor.tvconnector.sdk.hook.PrioritizedHookCallback;

final class RegisterListenerHook extends PrioritizedHookCallback {
  final SensorHub hub;
  
  RegisterListenerHook(SensorHub hub) {
    this.hub = hub;
  }
  
  @Override
  protected final void beforeInvoke() {}

  @Override
  protected final void afterInvoke(HookResult result) {
    Object[] args = result.args2;
    for (int i = 0; i < args.length; ++i) {
      // The instanceof test skips the non-listener arguments.
      if (args[i] != null && args[i] instanceof SensorEventListener) {
    	  this.hub.addListener((SensorEventListener)args[i]);
      }
    }
    super.afterInvoke(result);
  }
}
