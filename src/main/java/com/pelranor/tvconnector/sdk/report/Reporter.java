package com.pelranor.tvconnector.sdk.report;

import com.pelranor.tvconnector.sdk.utils.HttpUtils;
import com.pelranor.tvconnector.sdk.utils.Logger;

/**
 * 发送一条统计请求（完整的 URL），在调用者的线程上阻塞执行。
 */
public final class Reporter {
    static Logger LOG = Logger.getLogger(Reporter.class);

    public static void report(String command) {
        String result = HttpUtils.get(command);
        LOG.debug("report " + command + " -> " + (result != null));
    }
}
