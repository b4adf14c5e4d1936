/*
 * Runs the given task, then removes the queue head and keeps running and removing whatever is at
 * the head until peek finds the queue empty.
 */
package cn.dalvotor.control.util;

import cn.dalvotor.commonsdk.util.Logger;

class QueueDrainTask
  implements Runnable
{
  final ThreadManager.WorkTaskQueue queue;
  final Runnable task;

  QueueDrainTask(ThreadManager.WorkTaskQueue queue, Runnable task)
  {
    this.queue = queue;
    this.task = task;
  }

  public void run()
  {
    this.task.run();
    this.queue.poll();
    // Keep running queued tasks until the queue is empty
    while (true)
    {
      Logger.d("网络任务队列的个数--> " + this.queue.size());
      // Peek, run, then poll keeps a task at the head of the queue while it runs.
      Runnable next = (Runnable)this.queue.peek();
      if (next == null)
        return;
      next.run();
      this.queue.poll();
    }
  }
}
