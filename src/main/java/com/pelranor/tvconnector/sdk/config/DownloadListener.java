/*
 * Callbacks that a download reports to: start, progress, success and failure, each receiving the
 * DownloadItem concerned.
 */
package com.pelranor.tvconnector.sdk.config;

/**
 * 下载任务对应的监听器，定义了下载进度，下载结果的响应
 * 
 */
public abstract interface DownloadListener {
    public abstract void onStart(DownloadItem t);

    public abstract void onFailure(DownloadItem t, Throwable failure);

    public abstract void onSuccess(DownloadItem t);

    public abstract void onProgress(DownloadItem t);
}
