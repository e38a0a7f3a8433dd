/*
 * The component cast to this type gets inject called once, on the first fragment attach.
 */
package app.photocard;

public interface FragmentEntryPoint {
    void inject();
}
