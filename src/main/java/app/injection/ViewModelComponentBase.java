/*
 * Bundles the App injector with Hilt's application-level entry points for the fragment context
 * flag, the retained component builder and the service component builder.
 */
package app.injection;

public abstract class ViewModelComponentBase implements
        AppInjector,
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{}
