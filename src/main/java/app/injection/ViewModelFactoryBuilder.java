/*
 * Collects the SavedStateHandle for one view model, then builds its ViewModelComponentImpl. It
 * passes along the application and retained components it was constructed with.
 */
package app.injection;

import androidx.lifecycle.SavedStateHandle;

/**
 * Holds the application and retained components; builds one ViewModelComponentImpl per view model.
 */
public final class ViewModelFactoryBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {

    public final ApplicationComponentImpl appImpl;
    public final RetainedComponentImpl retainedImpl;

    public ViewModelFactoryBuilder(ApplicationComponentImpl appImpl, RetainedComponentImpl retainedImpl) {
        this.appImpl = appImpl;
        this.retainedImpl = retainedImpl;
    }

    /**
     * Stays null until savedStateHandle() sets it. That setter returns this, so calls can be
     * chained.
     */
    public SavedStateHandle savedStateHandle;

    @Override
    public final ViewModelFactoryBuilder savedStateHandle(SavedStateHandle handle) {
        this.savedStateHandle = handle;
        return this;
    }

    @Override
    public final ViewModelComponentImpl build() {
        // Each call makes a new component that captures the current handle, or null if none was
        // set.
        return new ViewModelComponentImpl(appImpl, retainedImpl, savedStateHandle);
    }
}
