/*
 * Drains one job queue on a worker thread, running one job at a time.
 */
package cn.dalvotor.sdk.download;

class DownloadQueueRunner implements Runnable {

    final DownloadManager.DownloadJobQueue queue;

    DownloadQueueRunner(DownloadManager.DownloadJobQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        DownloadTask.DownloadJob runnable = null;
        // A job is peeked, and polled only after it finishes, so it stays in the queue while it
        // runs.
        while ((runnable = (DownloadTask.DownloadJob) queue.peek()) != null) {
            runnable.run();
            queue.poll();
            // after each finished job the manager checks its queues again
            queue.manager.scheduleNext();
        }
        // Once the queue is empty, type 1 pulls from the manager's immediateJobs and other types
        // pull from normalJobs, offering each job to this queue while it runs.
        if (queue.type == 1) {
            while ((runnable = (DownloadTask.DownloadJob) queue.manager.immediateJobs.poll()) != null) {
                queue.offer(runnable);
                runnable.run();
                queue.poll();
                queue.manager.scheduleNext();
            }
        } else {
            while ((runnable = (DownloadTask.DownloadJob) queue.manager.normalJobs.poll()) != null) {
                queue.offer(runnable);
                runnable.run();
                queue.poll();
                queue.manager.scheduleNext();
            }
        }
    }
}
