package app.photocard;

/**
 * Cast target for PhotoControlReviewFr's generated component; the fragment has no fields to inject.
 */
public interface PhotoControlReviewFrEntryPoint {
    void injectPhotoControlReviewFr();
}
