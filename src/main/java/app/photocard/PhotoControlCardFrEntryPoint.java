package app.photocard;

/**
 * Cast target for PhotoControlCardFr's generated component; the fragment has no fields to inject.
 */
public interface PhotoControlCardFrEntryPoint {
    void injectPhotoControlCardFr();
}
