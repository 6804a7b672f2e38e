/*
 * Tag and priority pair that LogInterceptor passes to Log.isLoggable and Log.println.
 */
package com.pelranor.tvconnector.sdk.config;

final class LogTag
{

    String tag;
    int priority;
}
