/*
 * Joins Hilt's view model component and view-model-factories entry point into one abstract type.
 */
package app.injection;

public abstract class HiltViewModelFactoryBase implements dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.android.components.ViewModelComponent, dagger.hilt.internal.GeneratedComponent {}
