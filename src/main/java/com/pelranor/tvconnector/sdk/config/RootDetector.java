/*
 * Reports whether su seems to be installed: isRooted checks the output of "which su" for a bin or
 * xbin path and, failing that, whether /system/bin/su or /system/xbin/su exists.
 */
package com.pelranor.tvconnector.sdk.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public final class RootDetector {

	/**
	 * Reads all standard output before waitFor so a full output pipe cannot stall the child
	 * process; I/O errors and interruption are rethrown unchecked.
	 */
	private static String runCommand(String command) {
		String result = null;
		try {
			Process p = Runtime.getRuntime().exec(command);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					(p.getInputStream())));

			int i;
			char[] buffer = new char[4096];
			StringBuffer output = new StringBuffer();
			while ((i = in.read(buffer)) > 0)
				output.append(buffer, 0, i);
			in.close();

			p.waitFor();
			result = output.toString();

		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	public static boolean isRooted() {

		boolean res = false;
		// The empty catch turns any failure of the which call, such as a missing binary, into "not
		// found", so the file checks still decide.
		try {
			String output = runCommand("which su");
			if (output != null && (output.contains("/bin/su")
					|| output.contains("/xbin/su"))) {
				res = true;
			} else {
				res = false;
			}
		} catch (Exception e) {
		}

		if (!res) {
			File fileSu_bin = new File("/system/bin/su");
			File fileSu_xbin = new File("/system/xbin/su");
			if (fileSu_bin.exists() || fileSu_xbin.exists())
				res = true;
		}

		return res;
	}
}
