/*
 * Backs Kotlin's platform random with one java.util.Random per thread, created lazily on each
 * thread's first getImpl call.
 */
package app.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.AbstractPlatformRandom;

public final class ThreadLocalRandomProvider extends AbstractPlatformRandom {

	public final ThreadLocal<Random> storage;

	public ThreadLocalRandomProvider() {
		storage = ThreadLocal.withInitial(Random::new);
	}

	@Override
	public final Random getImpl() {
		Random random = storage.get();
		// Enforces the Kotlin non-null return contract of getImpl before handing the generator
		// out.
		Intrinsics.checkNotNullExpressionValue(random, "implStorage.get()");
		return random;
	}
}
