package com.pelranor.tvconnector.sdk.config;

import com.pelranor.tvconnector.sdk.report.Reporter;

final class CommandRunnable implements Runnable {
	final StatsReporter owner;
	private final String command;

	CommandRunnable(StatsReporter statsreporter, String s) {
		super();
		owner = statsreporter;
		command = s;
	}

	@Override
	public final void run() {
		Reporter.report(command);
	}
}
