package app.work;

/**
 * Ties camera callbacks to a completer. A closed camera and c() fail it. b() completes it with
 * null, so the error is not passed on.
 */
public final class CompleterStateCallback extends w.g_2 {
    public final m0.b_2.a_2 completer;

    public CompleterStateCallback(m0.b_2.a_2 completer) {
        super();
        this.completer = completer;
    }

    @Override // w.g_2
    public final void a() {
        m0.b_2.a_2 completer = this.completer;
        if (completer != null) {
            completer.b(new v.j_2("Camera is closed"));
        }
    }

    @Override // w.g_2
    public final void c(b6.a_2 result) {
        m0.b_2.a_2 completer = this.completer;
        if (completer != null) {
            completer.b(new w.n_2.b_2());
        }
    }

    @Override // w.g_2
    public final void b(w.i_2 error) {
        m0.b_2.a_2 completer = this.completer;
        if (completer != null) {
            completer.a(null);
        }
    }
}
