package app.inspection;

/**
 * Hooks of the inspection fragments' generated component; they have no fields to inject.
 */
public interface InspectionFragmentInjector {
    void injectFragment();

    void injectScreen();

    void injectPanel();
}
