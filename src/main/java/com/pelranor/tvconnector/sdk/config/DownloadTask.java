package com.pelranor.tvconnector.sdk.config;

import android.content.Context;

import com.pelranor.tvconnector.sdk.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 下载管理（单例）：DownloadItem 排进 TaskQueue，由一个 TaskDispatcher 线程取出执行（最多同时 3 个），
 * 进度和结束通过 ProgressCallback 报告，id 为下载的 URL；下载完成的文件记入 DownloadDao。
 */
public final class DownloadTask {
    static Logger LOG = Logger.getLogger(DownloadTask.class);
    private static DownloadTask instance;
    Context context;
    ProgressCallback callback;
    /* 正在下载的任务，TaskQueue 以它的大小限制并发 */
    List runningTasks = new Vector();
    DownloadDao dao;
    TaskQueue queue;
    /* URL -> 保存目录，resume 时使用 */
    private Map dirs = new HashMap();

    private DownloadTask(Context context) {
        this.context = context.getApplicationContext();
        dao = new DownloadDao(this.context);
        queue = new TaskQueue(this);
        new TaskDispatcher(this).start();
    }

    public static synchronized DownloadTask getInstance(Context context) {
        if (instance == null)
            instance = new DownloadTask(context);
        return instance;
    }

    public final void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * 下载 url 到目录 dir（以 URL 的文件名保存）
     */
    public final void start(String url, String dir) {
        dirs.put(url, dir);
        queue.enqueue(new DownloadItem(this, url, dir));
    }

    /**
     * 再次下载 url，从上次留下的部分文件继续
     */
    public final void resume(String url) {
        start(url, (String) dirs.get(url));
    }

    /**
     * 后台下载，不需要界面回调
     */
    public final void download(String url, String dir) {
        start(url, dir);
    }

    final void handleTaskStart(DownloadItem item) {
        LOG.debug("download start " + item.getId());
        if (callback != null)
            callback.onStart(item.getId());
    }

    final void handleTaskProgress(DownloadItem item) {
        if (callback != null)
            callback.onProgress(item.getId(), item.downloaded, item.total);
    }

    final void handleTaskFailure(DownloadItem item, Throwable error) {
        LOG.error("download failed " + item.getId() + " : " + error);
        // 已被 handleTaskSuccess 一并结束的任务不再报告
        if (runningTasks.remove(item) && callback != null)
            callback.onFinish(item.getId());
    }

    /**
     * 结束所有已完成的任务
     */
    final void handleTaskSuccess() {
        Object[] items = runningTasks.toArray();
        for (int i = 0; i < items.length; i++) {
            DownloadItem item = (DownloadItem) items[i];
            if (item.finished && runningTasks.remove(item)) {
                LOG.debug("download finished " + item.getId());
                if (callback != null)
                    callback.onFinish(item.getId());
            }
        }
    }
}
