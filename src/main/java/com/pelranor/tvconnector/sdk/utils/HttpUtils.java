package com.pelranor.tvconnector.sdk.utils;

import android.content.Context;

import com.pelranor.tvconnector.sdk.config.HttpLogger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具：GET 取回文本（经 HttpLogger），打开 URL 连接，下载文件到指定路径。
 */
public final class HttpUtils {
    static Logger LOG = Logger.getLogger(HttpUtils.class);

    /**
     * @return HTTP 200 时的响应正文，其他情况为 null
     */
    public static String get(String url) {
        HttpLogger client = new HttpLogger();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            LOG.error("get " + url + " : " + response.getStatusLine());
        } catch (Exception e) {
            LOG.error("get " + url + " : " + e);
        } finally {
            client.close();
        }
        return null;
    }

    /**
     * @return 未连接的 HttpURLConnection，URL 无效时为 null
     */
    public static HttpURLConnection openConnection(String url) {
        try {
            return (HttpURLConnection) new URL(url).openConnection();
        } catch (Exception e) {
            LOG.error("openConnection " + url + " : " + e);
            return null;
        }
    }

    /**
     * 在 DownloadThread 中下载，下载结束后才返回。
     */
    public static void downloadFile(Context context, String url, String path) {
        DownloadThread thread = new DownloadThread(context, url, path);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
