package sc;

/**
 * Zero-argument form: d() takes nothing and returns R.
 */
public interface a_2<R> extends ic.a_2<R> {
    R d();
}
