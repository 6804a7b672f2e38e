/*
 * The download listener posts this to the main thread so the dialog's progress text shows the
 * download as a whole percentage.
 */
package com.pelranor.tvconnector.sdk.ui;

final class DownloadProgressRunnable implements Runnable {
    private final long downloaded;
    final UpdateDownloadListener listener;
    private final long total;

    DownloadProgressRunnable(UpdateDownloadListener listener, long downloaded, long total) {
        this.listener = listener;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The int cast truncates toward zero, so 512 of 2048 bytes shows 25% and 2047 of 2048
        // shows 99%.
        int percent = (int) (((double) this.downloaded / this.total) * 100.0d);
        this.listener.dialog.progressText.setText(percent + "%");
    }
}
