/*
 * Posted to the main thread when a finished download left no APK file. It switches the dialog to
 * the download-failed state.
 */
package com.pelranor.tvconnector.sdk.ui;

final class ShowErrorRunnable implements Runnable {
    final UpdateDownloadListener listener;

    ShowErrorRunnable(UpdateDownloadListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.dialog.showState(3);
    }
}
