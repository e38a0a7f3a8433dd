/*
 * Kotlin function type whose one method takes P1, P2 and P3 and returns R.
 */
package sc;

public interface q_2<P1, P2, P3, R> extends kotlin.Function<R> {
    R g(P1 p1, P2 p2, P3 p3);
}
