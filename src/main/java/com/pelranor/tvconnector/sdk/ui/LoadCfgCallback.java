/*
 * An init completion callback that reads LoadCfgActivity's initialized flag when called, choosing
 * navigateNext if it is set and showRetryDialog if not.
 */
package com.pelranor.tvconnector.sdk.ui;

import com.pelranor.tvconnector.sdk.InitCallback;

final class LoadCfgCallback implements InitCallback {

    final LoadCfgActivity activity;

    LoadCfgCallback(LoadCfgActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onFinished() {
        if (activity.initialized) {
            LoadCfgActivity.navigateNext(activity);
        } else {
            LoadCfgActivity.showRetryDialog(activity);
        }
    }
}
