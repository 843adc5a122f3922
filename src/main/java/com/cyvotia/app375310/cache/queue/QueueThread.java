package com.cyvotia.app375310.cache.queue;

import com.cyvotia.app375310.error.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Worker thread that drains TaskQueue.pending and then waits for more.
 */
final class QueueThread extends Thread {

	private TaskQueue queue;
	
	public QueueThread(TaskQueue queue) {
		super("CacheableLoadDataTaskQueue");
		this.queue = queue;
	}

	@Override
	public final void run() {
		queue.running = true;
		queue.finished = false;
		
		while (queue.running && queue.thread == this) {
			
			while (queue.thread == this && !queue.pending.isEmpty()) {
				LoadRequest request = (LoadRequest)queue.pending.poll();
				queue.currentTask = new LoadTask();
				queue.currentTask.execute(new LoadRequest[]{request});
				try {
					// Blocks until the task ends, so only one load runs at a time. A cancel or
					// interrupt just moves on to the next request.
					queue.currentTask.get();
				} catch (InterruptedException e) {
				} catch (CancellationException e) {
				} catch (ExecutionException e) {
					ErrorReporter.logException(e);
				} catch (Exception e) {
					ErrorReporter.logException(e);
				}
			}

			// wait until a new request is queued
			if (queue.running) {
				// Same monitor as TaskQueue.enqueue and start. Checking running and the queue again
				// under the lock keeps a stopped worker, or one with a request just queued, from
				// waiting.
				synchronized(this) {
					if (queue.running && queue.pending.isEmpty()) {
						try {
							wait();
						} catch (InterruptedException e) {
							
						}
					}
				}
			}
		}
		
		// CacheLoader reads this flag to see that the thread has ended and start a new one. A
		// replaced worker leaves it to the current one.
		if (queue.thread == this) {
			queue.finished = true;
		}
	}

}
