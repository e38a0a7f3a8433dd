package app.photocard;

/**
 * Hooks of the photo card list's generated component; the list has no fields to inject.
 */
public interface PhotoCardListInjector {
    void onResume();

    void onLaunch();
}
