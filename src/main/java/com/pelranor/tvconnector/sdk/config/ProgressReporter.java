/*
 * Background thread that, about every 900 ms until the item's task is finished, publishes the
 * file's running byte count as progress.
 */
package com.pelranor.tvconnector.sdk.config;

final class ProgressReporter extends Thread {
	final ProgressTrackingFile file;

	ProgressReporter(ProgressTrackingFile file) {
		this.file = file;
	}

	@Override
	public final void run() {
		try {
			while (!this.file.task.finished) {
				sleep(900L);
				this.file.task.publishProgress(new Integer[] { this.file.bytesWritten});

			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
}
