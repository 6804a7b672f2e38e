/*
 * Runs on the main thread after a download finishes. If the APK file is present and not empty, it
 * opens the system package installer on it and switches the dialog to the ready-to-install state.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class InstallApkRunnable implements Runnable {
    final UpdateDownloadListener listener;

    InstallApkRunnable(UpdateDownloadListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A zero-length file counts the same as a missing one, so the dialog is left as it was and
        // no installer starts.
        if (new File(this.listener.dialog.apkFilePath).exists() && new File(this.listener.dialog.apkFilePath).length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + this.listener.dialog.apkFilePath), "application/vnd.android.package-archive");
            this.listener.dialog.getContext().startActivity(intent);
            this.listener.dialog.showState(4);
        }
    }
}
