/*
 * Kotlin function type over four parameter types and R that declares no method of its own.
 */
package sc;

public interface r_2<P1, P2, P3, P4, R> extends kotlin.Function<R> {
}
