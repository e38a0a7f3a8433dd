package app.task;

public final class RunnableTask extends kotlinx.coroutines.scheduling.Task {

	 public final Runnable runnable;
	
	public RunnableTask(final Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		// Runs on the caller's thread; exceptions propagate to run's caller.
		runnable.run();
	}
}
