/*
 * Takes DownloadTask callbacks for the dialog and posts each result to its main-thread handler.
 * Progress updates the percentage text. A finish either starts the install or shows the failed
 * state, depending on whether the APK file exists.
 */
package com.pelranor.tvconnector.sdk.ui;

import com.pelranor.tvconnector.sdk.config.ProgressCallback;
import com.pelranor.tvconnector.sdk.config.UpdateInfo;

import java.io.File;

final class UpdateDownloadListener implements ProgressCallback {
    final UpdateDialog dialog;

    UpdateDownloadListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStart(String url) {
    }

    @Override
    public final void onProgress(String url, long downloaded, long total) {
        // Only callbacks whose URL ends with the current update URL reach the dialog. Progress for
        // any other URL is dropped.
        if (url.endsWith(UpdateInfo.getInstance().getUpdateUrl())) {
            this.dialog.mainHandler.post(new DownloadProgressRunnable(this, downloaded, total));
        }
    }

    @Override
    public final void onFinish(String url) {
        if (url.endsWith(UpdateInfo.getInstance().getUpdateUrl())) {
            // This check needs only that the file exists. InstallApkRunnable then also requires it
            // to be non-empty and does nothing otherwise.
            this.dialog.mainHandler.post(new File(this.dialog.apkFilePath).exists() ? new InstallApkRunnable(this) : new ShowErrorRunnable(this));
        }
    }
}
