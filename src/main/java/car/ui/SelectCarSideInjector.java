package car.ui;

/**
 * Cast target for the fragment's generated component. onAttach calls it once, guarded by injected.
 */
public interface SelectCarSideInjector {
    void injectSelectCarSide();
}
