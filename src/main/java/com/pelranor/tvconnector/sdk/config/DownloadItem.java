package com.pelranor.tvconnector.sdk.config;

import android.os.AsyncTask;

import com.pelranor.tvconnector.sdk.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 一个下载任务：把 URL 下载到 "<file>.tmp"（已有部分时用 Range 续传），成功后改名为 file。
 * 进度由 ProgressTrackingFile 的 ProgressReporter 定时发布；结果交给 TaskListenerAdapter。
 */
final class DownloadItem extends AsyncTask {
    private String id;
    private File file;
    /* 下载结束（成功或失败）后为 true，ProgressReporter 据此停止 */
    volatile boolean finished = false;
    /* 续传起点 */
    private long offset;
    long downloaded;
    long total;
    private DownloadListener listener;

    DownloadItem(DownloadTask task, String url, String dir) {
        id = url;
        listener = new TaskListenerAdapter(task);
        try {
            file = new File(dir + new File(new URL(url).getFile()).getName());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    final String getId() {
        return id;
    }

    final File getFile() {
        return file;
    }

    /**
     * 供 ProgressReporter 调用：values[0] 为本次已写入的字节数
     */
    final void publishProgress(Integer[] values) {
        super.publishProgress(values);
    }

    @Override
    protected final void onPreExecute() {
        listener.onStart(this);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        HttpURLConnection conn = null;
        InputStream in = null;
        ProgressTrackingFile out = null;
        try {
            conn = HttpUtils.openConnection(id);
            if (conn == null)
                throw new DownloadFailureException("bad url " + id);
            File tmp = new File(file.getPath() + ".tmp");
            offset = tmp.length();
            if (offset > 0)
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300)
                throw new DownloadFailureException("HTTP " + code + " " + id);
            // 服务器不支持续传时从头下载
            if (code != HttpURLConnection.HTTP_PARTIAL)
                offset = 0;
            total = offset + conn.getContentLength();
            downloaded = offset;
            file.getParentFile().mkdirs();
            out = new ProgressTrackingFile(this, tmp, "rw");
            out.setLength(offset);
            out.seek(offset);
            in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            out = null;
            file.delete();
            if (!tmp.renameTo(file))
                throw new DownloadFailureException("rename failed " + file);
            return null;
        } catch (DownloadFailureException e) {
            return e;
        } catch (IOException e) {
            return new DownloadFailureException(e.toString());
        } finally {
            finished = true;
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        downloaded = offset + ((Integer) values[0]).intValue();
        listener.onProgress(this);
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (result == null)
            listener.onSuccess(this);
        else
            listener.onFailure(this, (Throwable) result);
    }
}
