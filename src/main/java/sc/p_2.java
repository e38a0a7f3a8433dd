/*
 * Kotlin function type whose one method takes P1 and P2 and returns R.
 */
package sc;

public interface p_2<P1, P2, R> extends kotlin.Function<R> {
    R i(P1 p1, P2 p2);
}
