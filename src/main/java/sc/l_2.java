/*
 * Kotlin function type whose one method maps a P1 argument to R.
 */
package sc;

public interface l_2<P1, R> extends kotlin.Function<R> {
    R l(P1 p1);
}
