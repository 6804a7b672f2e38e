/*
 * Recolors HelloActivity's scanText rather than the view whose focus changed. The focused color is
 * the same value the dialogs use for highlighted button text.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.graphics.Color;
import android.view.View;

final class HelloScanFocusListener implements View.OnFocusChangeListener {

    final HelloActivity activity;

    HelloScanFocusListener(HelloActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.scanText.setTextColor(Color.parseColor("#ff18b4ed"));
        } else {
            activity.scanText.setTextColor(Color.parseColor("#ff6c7176"));
        }
    }
}
