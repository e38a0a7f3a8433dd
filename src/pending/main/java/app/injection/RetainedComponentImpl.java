package app.injection;

public final class RetainedComponentImpl extends RetainedComponentBase {
    public final ApplicationComponentImpl appImpl;
    public final RetainedComponentImpl selfImpl = this;

    public hc.a_2<yb.a_2> retainedComponentProvider;

    public RetainedComponentImpl(ApplicationComponentImpl appImpl) {
        this.appImpl = appImpl;
        initialize();
    }

    private void initialize() {
        // The provider is created once here, while ComponentProvider itself makes a new cc.e_2 on
        // every get.
        this.retainedComponentProvider = gc.a_2.a(new ComponentProvider<yb.a_2>());
    }

    @Override
    public final ViewModelFactoryBuilder a() {
        return new ViewModelFactoryBuilder(appImpl, selfImpl);
    }

    @Override
    public final yb.a_2 b() {
        return retainedComponentProvider.get();
    }

    public static final class ComponentProvider<T> implements hc.a_2<T> {
        @SuppressWarnings("unchecked")
        @Override
        public final T get() {
            // This cast is unchecked, so a caller whose T does not fit cc.e_2 gets a
            // ClassCastException where it uses the value.
            return (T) new cc.e_2();
        }
    }
}
