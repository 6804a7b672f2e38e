/*
 * Callback that InitRunnable calls once, from its worker thread, after the update check and before
 * gamepad configuration.
 */
package com.pelranor.tvconnector.sdk;

public interface InitCallback {

	public void onFinished();
}
