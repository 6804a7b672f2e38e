package com.pelranor.tvconnector.sdk.config;

import android.os.AsyncTask;

/**
 * DownloadTask 的调度线程：从 TaskQueue 取出任务（有空位时才返回），登记为运行中并执行。
 */
final class TaskDispatcher extends Thread {
    final DownloadTask owner;

    TaskDispatcher(DownloadTask task) {
        owner = task;
        setDaemon(true);
    }

    @Override
    public final void run() {
        for (;;) {
            DownloadItem item = owner.queue.takeNext();
            owner.runningTasks.add(item);
            item.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
        }
    }
}
