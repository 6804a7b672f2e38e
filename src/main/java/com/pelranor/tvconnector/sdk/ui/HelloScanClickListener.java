/*
 * On click, starts the ScanHandle activity from HelloActivity, using an explicit intent that
 * carries no extras.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.content.Intent;
import android.view.View;

final class HelloScanClickListener implements View.OnClickListener {

    final HelloActivity activity;

    HelloScanClickListener(HelloActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, ScanHandle.class));
    }
}
