/*
 * Lazily created singleton wrapping a cached thread pool that runs submitted tasks. Its
 * WorkTaskQueue is a logged queue, and each add to it submits a QueueDrainTask to the same pool.
 */
package cn.dalvotor.control.util;

import cn.dalvotor.commonsdk.util.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
	private ExecutorService executor;

	private static ThreadManager instance;
	// network task queue
	private WorkTaskQueue taskQueue;

	private ThreadManager() {
		// A cached pool creates threads as needed and reuses idle ones, with no upper limit.
		executor = Executors.newCachedThreadPool();
		taskQueue = new WorkTaskQueue();
	}

	public static synchronized ThreadManager getInstance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	public void execute(Runnable command) {
		// A null task is dropped instead of being passed to the executor, which would throw.
		if (command == null) {
			return;
		}
		executor.execute(command);
	}

	class WorkTaskQueue extends ConcurrentLinkedQueue {
		private static final long serialVersionUID = 1L;

		private WorkTaskQueue() {
		}

		@Override
		public boolean add(Object e) {
			// Routes plain adds to the Runnable overload, so adding anything that is not a
			// Runnable throws ClassCastException.
			return add((Runnable) e);
		}

		public boolean add(Runnable cmd) {
			super.add(cmd);
			Logger.d("网络任务队列的个数--> " + this.size());
			// The size is at least one after the add, so each add submits a QueueDrainTask for the
			// new command.
			if (this.size() >= 1) {
				executor.execute(new QueueDrainTask(this, cmd));
			}
			return true;
		}
	}
}
