package com.pelranor.tvconnector.sdk.config;

/**
 * Base class for download exceptions.
 * 
 */
public class DownloadException extends Exception {

	/**
	 * @param message
	 *            A description of the exception.
	 */
	public DownloadException(String message) {
		// The message is kept as the exception's detail message.
		super(message);
	}

}
