package app.random;

import java.util.Random;

import app.checks.NullChecks;

public final class ThreadLocalRandomProvider extends RandomProviderBase {

	public final RandomThreadLocal storage;

	public ThreadLocalRandomProvider() {
		storage = new RandomThreadLocal();
	}

	@Override
	public final Random getRandom() {
		Random random = storage.get();
		// The storage result is checked for null before it is returned to callers.
		NullChecks.checkResult(random, "implStorage.get()");
		return random;
	}
}
