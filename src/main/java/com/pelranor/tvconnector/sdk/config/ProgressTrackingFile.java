/*
 * A RandomAccessFile that adds each counted write to a volatile byte total. On construction it
 * starts a ProgressReporter that reads that total.
 */
package com.pelranor.tvconnector.sdk.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class ProgressTrackingFile extends RandomAccessFile {
	final DownloadItem task;
	/**
	 * An int, so a total beyond Integer.MAX_VALUE bytes wraps to a negative number.
	 */
	volatile int bytesWritten = 0;

	public ProgressTrackingFile(DownloadItem task, File file, String mode)
			throws FileNotFoundException {
		super(file, mode);
		this.task = task;
		// 周期性的触发更新进度的处理
		new ProgressReporter(this).start();
	}

	@Override
	public final void write(byte[] buffer, int offset, int count)
			throws IOException {
		super.write(buffer, offset, count);
		this.bytesWritten += count;

	}
}
