/*
 * Forwards each DownloadListener callback from a DownloadItem to the matching handler on its
 * DownloadTask owner. On success it also calls DownloadDao.addIfAbsent with the item's id and
 * absolute file path, after the owner's handler has run.
 */
package com.pelranor.tvconnector.sdk.config;

final class TaskListenerAdapter implements DownloadListener {
    final DownloadTask owner;

    TaskListenerAdapter(DownloadTask task) {
        owner = task;
    }

    @Override
    public final void onStart(final DownloadItem task) {
        owner.handleTaskStart(task);
    }

    @Override
    public final void onFailure(final DownloadItem task, final Throwable error) {
        owner.handleTaskFailure(task, error);
    }

    @Override
    public final void onSuccess(final DownloadItem task) {
        owner.handleTaskSuccess();
        DownloadDao.addIfAbsent(task.getId(), task.getFile().getAbsolutePath());
    }

    @Override
    public final void onProgress(final DownloadItem task) {
        owner.handleTaskProgress(task);
    }
}
