package com.pelranor.tvconnector.sdk.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens PelranorVHandle on top of HelloActivity, which stays on the back stack.
 */
final class HelloVHandleClickListener implements View.OnClickListener {

    final HelloActivity activity;

    HelloVHandleClickListener(HelloActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, PelranorVHandle.class));
    }
}
