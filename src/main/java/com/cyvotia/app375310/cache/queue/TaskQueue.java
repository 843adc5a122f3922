/*
 * Feeds LoadRequests through a concurrent queue to one QueueThread worker, which reads and writes
 * these package-private fields directly. start must run before enqueue, since both lock on the
 * thread field. A second start stops the old worker, drops pending requests, cancels the running
 * task and wakes that worker so it can exit.
 */
package com.cyvotia.app375310.cache.queue;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskQueue {

	/**
	 * The current worker; a worker that is no longer this one leaves its loop.
	 */
	QueueThread thread;
	boolean running = false;
	boolean finished = false;
	ConcurrentLinkedQueue pending;
	LoadTask currentTask;

	public TaskQueue() {
		pending = new ConcurrentLinkedQueue();
	}

	public final boolean enqueue(LoadRequest request) {
		synchronized (thread) {
			boolean added = pending.add(request);
			thread.notifyAll();
			return added;
		}
	}
	
	public final void start() {
		if (running) {
			synchronized (thread) {
				running = false;
				pending.clear();
				cancelCurrent();
				thread.notifyAll();
			}
		}
		
		thread = new QueueThread(this);
		thread.setDaemon(true);
		thread.start();
	}
	
	public final boolean isFinished() {
		return finished;
	}
	
	public final void cancelCurrent() {
		if (currentTask != null) {
			currentTask.cancel(true);
		}
	}
}
