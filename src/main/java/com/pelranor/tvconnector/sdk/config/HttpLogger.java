package com.pelranor.tvconnector.sdk.config;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.RequestWrapper;

import java.io.IOException;
import java.net.URI;

/**
 * HttpUtils 使用的 HTTP 客户端（Apache HttpClient 的 DefaultHttpClient），
 * 每个请求发出前由 LogInterceptor 按 logTag 打印一行请求日志。用完调用 close。
 */
public final class HttpLogger {
    LogTag logTag;
    private DefaultHttpClient client;

    public HttpLogger() {
        logTag = new LogTag();
        logTag.tag = "HttpLogger";
        logTag.priority = Log.DEBUG;
        client = new DefaultHttpClient();
        client.addRequestInterceptor(new LogInterceptor(this));
    }

    public final HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public final void close() {
        client.getConnectionManager().shutdown();
    }

    /**
     * @return "METHOD uri" 加上各请求头，例如 "GET http://host/a?b=1 [Host: host] [User-Agent: x]"
     */
    static String formatRequest(HttpUriRequest request) {
        URI uri = request.getURI();
        // 发送前的请求已被改写为相对地址，取原始请求的完整地址
        if (request instanceof RequestWrapper && ((RequestWrapper) request).getOriginal() instanceof HttpUriRequest) {
            uri = ((HttpUriRequest) ((RequestWrapper) request).getOriginal()).getURI();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(request.getMethod()).append(' ').append(uri);
        Header[] headers = request.getAllHeaders();
        for (int i = 0; i < headers.length; i++) {
            builder.append(" [").append(headers[i].getName()).append(": ").append(headers[i].getValue()).append(']');
        }
        return builder.toString();
    }
}
