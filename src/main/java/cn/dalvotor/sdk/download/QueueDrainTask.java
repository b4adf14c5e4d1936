/*
 * Runs a given task, then drains the shared work queue on the current thread, running each queued
 * item in order until none remain.
 */
package cn.dalvotor.sdk.download;

import cn.dalvotor.sdk.util.Logger;

class QueueDrainTask implements Runnable {
	final Runnable task;
	final ThreadManager.WorkTaskQueue queue;
	QueueDrainTask(ThreadManager.WorkTaskQueue queue, Runnable task) {
		this.queue = queue;
		this.task = task;
	}

	@Override
	public void run() {
		task.run();
		queue.poll();
		for (;;) {
			Logger.d("网络任务队列的个数--> " + queue.size());
			Runnable r = (Runnable) this.queue.peek();
			if (r == null) {
				break;
			}
			r.run();
			queue.poll();
		}
	}
}
