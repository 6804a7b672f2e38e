package com.pelranor.tvconnector.sdk.config;

/**
 * Progress callbacks are keyed by a string id passed through all three events.
 */
public abstract interface ProgressCallback {
	/**
	 * 下载开始
	 * @param prid
	 */
	public abstract void onStart(String prid);
	/**
	 * 下载进度
	 * @param prid
	 * @param current
	 * @param total
	 */
	public abstract void onProgress(String prid,long current,long total);
	
	/**
	 * 下载结束（成功或失败都会调用）
	 * @param prid
	 */
	public abstract void onFinish(String prid);
}
