package com.pelranor.tvconnector.sdk;

import android.app.Dialog;
import android.view.Window;

import com.pelranor.tvconnector.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes a dialog's input through the SDK filters by wrapping its window callback in
 * WindowCallbackWrapper, once per dialog.
 */
public final class EnvInit {
    static Logger log = Logger.getLogger(EnvInit.class);

    private static List holders = new ArrayList();

    /**
     * A dialog already recorded whose window callback is still the wrapper is left alone; otherwise
     * its current callback is recorded and wrapped.
     */
    public static void hook(Dialog dialog) {
        Window window = dialog.getWindow();
        Window.Callback callback = window.getCallback();
        DialogCallbackHolder holder = null;
        for (int i = 0; i < holders.size(); i++) {
            if (((DialogCallbackHolder) holders.get(i)).dialog == dialog) {
                holder = (DialogCallbackHolder) holders.get(i);
            }
        }
        if (holder != null && callback instanceof WindowCallbackWrapper) {
            return;
        }
        if (holder == null) {
            holder = new DialogCallbackHolder();
            holder.dialog = dialog;
            holders.add(holder);
        }
        holder.callback = callback;
        window.setCallback(new WindowCallbackWrapper(dialog, callback));
        log.info("hooked dialog " + dialog.getClass().getName());
    }
}
