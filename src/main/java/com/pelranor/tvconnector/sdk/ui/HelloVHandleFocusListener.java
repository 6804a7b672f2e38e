/*
 * Recolors HelloActivity's vHandleText rather than the view whose focus changed. The focused color
 * matches the dialogs' highlighted button text.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.graphics.Color;
import android.view.View;

final class HelloVHandleFocusListener implements View.OnFocusChangeListener {

    final HelloActivity activity;

    HelloVHandleFocusListener(HelloActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.vHandleText.setTextColor(Color.parseColor("#ff18b4ed"));
        } else {
            activity.vHandleText.setTextColor(Color.parseColor("#ff6c7176"));
        }
    }
}
