/*
 * Wraps a task so that it runs at Android background thread priority.
 */
package app.thread;

import android.os.Process;

public final class PriorityRunnable implements Runnable {

	public final Runnable runnable;

	public PriorityRunnable(final Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		// The lowered priority stays on this thread after run returns.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		this.runnable.run();
	}
}
