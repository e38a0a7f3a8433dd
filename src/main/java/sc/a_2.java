/*
 * Kotlin function type whose one method takes no arguments and returns R.
 */
package sc;

public interface a_2<R> extends kotlin.Function<R> {
    R d();
}
