/*
 * Pairs a dialog with a window callback; it holds no logic.
 */
package com.pelranor.tvconnector.sdk;

import android.app.Dialog;
import android.view.Window;

final class DialogCallbackHolder {
  public Dialog dialog;
  public Window.Callback callback;
}
