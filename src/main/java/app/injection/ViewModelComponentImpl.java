/*
 * Creates the app's six Hilt view models. The constructor stores the SavedStateHandle and gives
 * each view model its own SwitchingProvider with a fixed id. getHiltViewModelMap() then exposes
 * those providers keyed by class name. Each get() constructs a new view model, pulling API
 * singletons and the Context from the application component. Only CarVm receives the
 * SavedStateHandle, and one instance of this component is built per
 * ViewModelFactoryBuilder.build() call.
 */
package app.injection;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import api.EventsApi;
import api.PhotoControlApi;

import app.api.FilterApi;
import app.remote.EngineerApi;

import com.ixbetra.engineer.ui.viewmodels.CarParkVm;
import com.ixbetra.engineer.ui.viewmodels.CarVm;
import com.ixbetra.engineer.ui.viewmodels.DetailPhotosVm;
import com.ixbetra.engineer.ui.viewmodels.VisualInspectionVm;
import com.ixbetra.manager.ui.viewmodels.HistoryViewModel;
import com.ixbetra.manager.ui.viewmodels.ManagerViewModel;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.MapBuilder;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelComponentImpl extends HiltViewModelFactoryBase {
    /**
     * Holds whatever handle the builder was given, and is null if savedStateHandle() was never
     * called on it. Only case 1 reads this field.
     */
    public final SavedStateHandle savedStateHandle;

    /**
     * These providers are not wrapped in DoubleCheck, so every get() builds a new view model
     * instead of returning a cached one.
     */
    public SwitchingProvider managerVmProvider;

    public SwitchingProvider historyVmProvider;

    public SwitchingProvider detailPhotosVmProvider;

    public SwitchingProvider carVmProvider;

    public SwitchingProvider carParkVmProvider;

    public SwitchingProvider visualInspectionVmProvider;

    /**
     * The handle is stored before initialize() runs, although providers only read it later, inside
     * get().
     */
    public ViewModelComponentImpl(ApplicationComponentImpl appImpl, RetainedComponentImpl retainedImpl, SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
        initialize(appImpl);
    }

    @SuppressWarnings("unchecked")
    private void initialize(ApplicationComponentImpl appImpl) {
        // Each id must match the case that builds the named view model. For example, id 4 reaches
        // case 4 and yields a ManagerViewModel. Because the casts are unchecked, a mismatched id
        // would silently return a different view model under this key.
        this.managerVmProvider = new SwitchingProvider<>(appImpl, this, 4);
        this.historyVmProvider = new SwitchingProvider<>(appImpl, this, 3);
        this.detailPhotosVmProvider = new SwitchingProvider<>(appImpl, this, 2);
        this.carVmProvider = new SwitchingProvider<>(appImpl, this, 1);
        this.carParkVmProvider = new SwitchingProvider<>(appImpl, this, 0);
        this.visualInspectionVmProvider = new SwitchingProvider<>(appImpl, this, 5);
    }

    @Override
    public final Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // Keys must equal the view model class names and the list in ActivityComponentImpl.getHiltInternalFactoryFactory(),
        // since all of them are plain strings.
        MapBuilder<String, Provider<ViewModel>> providers = MapBuilder.newMapBuilder(6);
        SwitchingProvider carParkVm = this.carParkVmProvider;
        providers.put("com.ixbetra.engineer.ui.viewmodels.CarParkVm", carParkVm);
        SwitchingProvider carVm = this.carVmProvider;
        providers.put("com.ixbetra.engineer.ui.viewmodels.CarVm", carVm);
        SwitchingProvider detailPhotosVm = this.detailPhotosVmProvider;
        providers.put("com.ixbetra.engineer.ui.viewmodels.DetailPhotosVm", detailPhotosVm);
        SwitchingProvider historyVm = this.historyVmProvider;
        providers.put("com.ixbetra.manager.ui.viewmodels.HistoryViewModel", historyVm);
        SwitchingProvider managerVm = this.managerVmProvider;
        providers.put("com.ixbetra.manager.ui.viewmodels.ManagerViewModel", managerVm);
        SwitchingProvider visualInspectionVm = this.visualInspectionVmProvider;
        providers.put("com.ixbetra.engineer.ui.viewmodels.VisualInspectionVm", visualInspectionVm);
        return providers.build();
    }

    // Creates the view model selected by id
    public static final class SwitchingProvider<T> implements Provider<T> {

        /**
         * Gives get() access to the API singletons and the Context.
         */
        public final ApplicationComponentImpl appImpl;
        /**
         * Lets case 1 read the SavedStateHandle from the owning component at creation time.
         */
        public final ViewModelComponentImpl viewModelImpl;

        /**
         * Valid values are 0 to 5. Any other value is accepted here and fails only when get() is
         * called.
         */
        public final int id;

        public SwitchingProvider(ApplicationComponentImpl appImpl, ViewModelComponentImpl viewModelImpl, int id) {
            this.appImpl = appImpl;
            this.viewModelImpl = viewModelImpl;
            this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final T get() {
            switch (id) {
                case 0: {
                    // CarParkVm gets the shared FilterApi and the application context, not an
                    // activity context.
                    FilterApi api = appImpl.filterApiProvider.get();
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appImpl.applicationContextModule);
                    return (T) new CarParkVm(api, context);
                }
                case 1: {
                    EngineerApi api = appImpl.engineerApiProvider.get();
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appImpl.applicationContextModule);
                    // This is the only view model that gets the SavedStateHandle.
                    SavedStateHandle handle = viewModelImpl.savedStateHandle;
                    return (T) new CarVm(api, context, handle);
                }
                case 2: {
                    // DetailPhotosVm depends only on the shared EngineerApi.
                    EngineerApi api = appImpl.engineerApiProvider.get();
                    return (T) new DetailPhotosVm(api);
                }
                case 3: {
                    PhotoControlApi photoControlApi = appImpl.photoControlApiProvider.get();
                    // HistoryViewModel gets both photo control APIs. They are separate singletons,
                    // each with its own base URL and Gson setup.
                    photo.control.PhotoControlApi oldPhotoControlApi = appImpl.oldPhotoControlApiProvider.get();
                    return (T) new HistoryViewModel(photoControlApi, oldPhotoControlApi);
                }
                case 4: {
                    EventsApi eventsApi = appImpl.eventsApiProvider.get();
                    FilterApi filterApi = appImpl.filterApiProvider.get();
                    // The EventsApi comes from eventsApiProvider, and the FilterApi comes from
                    // filterApiProvider.
                    return (T) new ManagerViewModel(eventsApi, filterApi);
                }
                case 5: {
                    EngineerApi api = appImpl.engineerApiProvider.get();
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appImpl.applicationContextModule);
                    // VisualInspectionVm gets the same EngineerApi singleton as CarVm and
                    // DetailPhotosVm.
                    return (T) new VisualInspectionVm(api, context);
                }
                default:
                    // Reached only for an id outside 0 to 5. The error carries that id.
                    throw new AssertionError(id);
            }
        }
    }
}
