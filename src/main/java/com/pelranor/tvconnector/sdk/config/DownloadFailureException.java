/*
 * Signals a failed download and carries the reason as the exception message for callers.
 */
package com.pelranor.tvconnector.sdk.config;

/**
 *  下载失败时抛出的异常
 *
 */
public final class DownloadFailureException extends DownloadException {

    /**
     * @param message
     *      失败原因的字符串描述
     */
    public DownloadFailureException(String message) {
        super(message);
    }

}
