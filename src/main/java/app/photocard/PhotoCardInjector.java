package app.photocard;

/**
 * Hooks of the photo card's generated component; the card has no fields to inject.
 */
public interface PhotoCardInjector {
    void onBound();

    void onStop();
}
