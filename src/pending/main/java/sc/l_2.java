package sc;

/**
 * One-argument form: l takes a P1 and returns R.
 */
public interface l_2<P1, R> extends ic.a_2<R> {
    R l(P1 p1);
}
