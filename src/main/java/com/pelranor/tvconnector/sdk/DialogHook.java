/*
 * After a hooked call returns, passes the call's receiver, cast to Dialog, to EnvInit.hook, then
 * continues the parent's after-call handling.
 */
package com.pelranor.tvconnector.sdk;

import android.app.Dialog;

import com.pelranor.tvconnector.sdk.hook.HookResult;
import com.pelranor.tvconnector.sdk.hook.PrioritizedHookCallback;

final class DialogHook extends PrioritizedHookCallback {
  @Override
  protected final void beforeInvoke() {}

  @Override
  protected final void afterInvoke(HookResult result) {
    EnvInit.hook((Dialog) result.thisObject);
    super.afterInvoke(result);
  }
}
