/*
 * Request interceptor for Apache HttpClient that logs each outgoing request through
 * android.util.Log, using the tag and priority held in its HttpLogger's logTag.
 */
package com.pelranor.tvconnector.sdk.config;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class LogInterceptor
    implements HttpRequestInterceptor
{

    LogInterceptor(HttpLogger httplogger)
    {
        owner = httplogger;
    }

    public final void process(HttpRequest httprequest, HttpContext httpcontext)
    {
        LogTag logtag = owner.logTag;
        // logTag is read per request, so a null tag turns logging off at once; isLoggable also
        // skips the formatting work when that priority is filtered out, and only HttpUriRequest
        // instances are printed.
        if(logtag != null && Log.isLoggable(logtag.tag, logtag.priority) && (httprequest instanceof HttpUriRequest))
        {
            Log.println(logtag.priority, logtag.tag, HttpLogger.formatRequest((HttpUriRequest)httprequest));
        }
    }

    final HttpLogger owner;
}
