package app.work;

public final class ClosedCallbackAdapter extends w.g_2 {
    // Never assigned a value, so the callbacks below do nothing.
    public final m0.b_2.a_2 completer;

    /**
     * Because completer stays null, every callback is inert. CompleterStateCallback is the variant
     * that takes one.
     */
    public ClosedCallbackAdapter() {
        super();
        this.completer = null;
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
            completer.a(error);
        }
    }
}
