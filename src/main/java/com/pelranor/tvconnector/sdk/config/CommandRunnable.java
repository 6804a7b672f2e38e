/*
 * Wraps one command string as a Runnable: run passes it to Reporter.report, and the StatsReporter
 * given to the constructor is only stored in owner.
 */
package com.pelranor.tvconnector.sdk.config;

import com.pelranor.tvconnector.sdk.report.Reporter;

final class CommandRunnable implements Runnable {
	final StatsReporter owner;
	private final String command;

	CommandRunnable(StatsReporter reporter, String command) {
		owner = reporter;
		this.command = command;
	}

	@Override
	public final void run() {
		Reporter.report(command);
	}
}
