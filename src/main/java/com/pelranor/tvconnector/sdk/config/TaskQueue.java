/*
 * First-in, first-out list of pending DownloadItems for one DownloadTask. takeNext blocks the
 * calling thread, checking once a second, until the owner has fewer than three running tasks and
 * an item is waiting.
 */
package com.pelranor.tvconnector.sdk.config;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 控制下载任务的队列
 * 
 */
final class TaskQueue {
	final DownloadTask owner;
	private Queue pending;

	public TaskQueue(DownloadTask task) {
		owner = task;
		pending = new LinkedList();
	}

	/**
	 * 当下载线程没有充分利用的时候就取出下一个任务
	 * 
	 * @return 下一个待下载的任务
	 */
	public final  DownloadItem takeNext() {
		for (;;) {
			if (owner.runningTasks.size() < 3) {
				DownloadItem next = (DownloadItem) pending
						.poll();
				if (next != null)
					return next;

			}
			try {
				// Sleeps whether the limit was reached or the queue was empty; an interrupt is
				// printed and the wait goes on.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	public final DownloadItem getAt(int position) {
		return position >= size() ? null : (DownloadItem) ((LinkedList) pending)
				.get(position);

	}

	public final void enqueue(DownloadItem task) {
		pending.offer(task);
	}

	public final int size() {
		return pending.size();
	}

	public final boolean remove(DownloadItem downloadEntry) {
		return pending.remove(downloadEntry);
	}

}
