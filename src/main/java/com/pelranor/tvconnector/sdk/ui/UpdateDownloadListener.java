package com.pelranor.tvconnector.sdk.ui;

import com.pelranor.tvconnector.sdk.config.ProgressCallback;
import com.pelranor.tvconnector.sdk.config.UpdateInfo;

final class UpdateDownloadListener implements ProgressCallback {
    final UpdateDialog dialog;

    UpdateDownloadListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStart(String url) {
        if (url.endsWith(UpdateInfo.getInstance().getUpdateUrl())) {
            this.dialog.mainHandler.post(new InstallApkRunnable(this));
        }
    }

    @Override
    public final void onProgress(String url, long total, long downloaded) {
        if (url.endsWith(UpdateInfo.getInstance().getUpdateUrl())) {
            this.dialog.mainHandler.post(new DownloadProgressRunnable(this, downloaded, total));
        }
    }

    @Override
    public final void onFinish(String url) {
        if (url.endsWith(UpdateInfo.getInstance().getUpdateUrl())) {
            this.dialog.mainHandler.post(new ShowErrorRunnable(this));
        }
    }
}
