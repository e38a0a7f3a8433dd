/*
 * Builds and holds the app-wide singletons: the Session, one OkHttpClient with an AuthInterceptor,
 * six Retrofit API clients, the FcmManager and two WorkManager worker factories. Each field wraps
 * a SwitchingProvider whose index picks a branch in get(), and the wrapper is DoubleCheck, or
 * SingleCheck for the workers. Objects are therefore built lazily on first get() and then reused.
 * Branches pull their dependencies back through these same fields, so a request for EngineerApi
 * resolves OkHttpClient, then AuthInterceptor, then Session on demand. injectApp() hands the
 * worker providers to the App, and the builder methods create child components that share this
 * instance.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import api.EventsApi;
import api.PhotoControlApi;

import app.api.FilterApi;
import app.fcm.FcmManager;
import app.network.AuthApi;
import app.network.AuthInterceptor;
import app.network.ServerConfig;
import app.remote.EngineerApi;
import app.session.Session;

import com.miderel.base.mapper.IntBooleanDeserializer;
import com.miderel.base.mapper.JsonPathTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbetra.App;
import com.ixbetra.core.data.mapper.TypeSerializers;
import com.ixbetra.core.domain.model.InternalData;
import com.ixbetra.engineer.domain.repository.worker.UploadVisualCheckPhotoWorker;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Application-wide component. It keeps one provider field per binding, and each is backed by a
 * SwitchingProvider with a fixed index.
 */
public final class ApplicationComponentImpl extends ViewModelComponentBase {

    /**
     * Wraps the Application. Cases 4 and 7 and the child components read their Context or
     * Application from it.
     */
    public final ApplicationContextModule applicationContextModule;
    public final ApplicationComponentImpl selfImpl = this;

    /**
     * This provider is shared by the activities, fragments, service, AuthInterceptor and
     * FcmManager, so all of them see one Session per application component.
     */
    public Provider<Session> sessionProvider;
    public Provider<Interceptor> interceptorProvider;
    public Provider<OkHttpClient> httpClientProvider;
    public Provider<EngineerApi> engineerApiProvider;
    /**
     * Typed as Provider<Object> to fit the map built in injectApp(). The value it yields is a
     * WorkerAssistedFactory.
     */
    public Provider<Object> uploadWorkerProvider;
    public Provider<Object> wipeWorkerProvider;
    public Provider<AuthApi> authApiProvider;
    public Provider<FcmManager> fcmManagerProvider;
    public Provider<FilterApi> filterApiProvider;
    public Provider<PhotoControlApi> photoControlApiProvider;
    public Provider<photo.control.PhotoControlApi> oldPhotoControlApiProvider;
    public Provider<EventsApi> eventsApiProvider;

    /**
     * Every provider field is null until initialize() and initialize2() run. The order of
     * assignments inside them does not matter, because a SwitchingProvider reads other fields only
     * inside get(), and get() is not called before the constructor returns.
     */
    public ApplicationComponentImpl(ApplicationContextModule applicationContextModule) {
        this.applicationContextModule = applicationContextModule;
        initialize();
        initialize2();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
        // DoubleCheck builds the value on the first get() and returns that same instance on every
        // later call, from any thread.
        this.sessionProvider = DoubleCheck.provider(new SwitchingProvider<Session>(this, 4));
        this.interceptorProvider = DoubleCheck.provider(new SwitchingProvider<Interceptor>(this, 3));
        this.httpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(this, 2));
        this.engineerApiProvider = DoubleCheck.provider(new SwitchingProvider<EngineerApi>(this, 1));
        // Worker factories are wrapped in a single-check provider
        SwitchingProvider<Object> uploadFactory = new SwitchingProvider<>(this, 0);
        // uploadProvider is the same object as uploadFactory, a plain SwitchingProvider, so both
        // instanceof tests below are false and it is wrapped in SingleCheck.
        Provider<Object> uploadProvider = uploadFactory;
        // A provider that is already a SingleCheck or DoubleCheck is kept as it is, so it is never
        // wrapped twice. A plain factory is wrapped in SingleCheck.
        this.uploadWorkerProvider = !(uploadProvider instanceof SingleCheck) && !(uploadProvider instanceof DoubleCheck)
                ? SingleCheck.provider(uploadFactory) : uploadProvider;
        // The wipe worker factory follows the same pattern with index 5, and likewise ends up
        // wrapped in SingleCheck.
        SwitchingProvider<Object> wipeFactory = new SwitchingProvider<>(this, 5);
        Provider<Object> wipeProvider = wipeFactory;
        this.wipeWorkerProvider = !(wipeProvider instanceof SingleCheck) && !(wipeProvider instanceof DoubleCheck)
                ? SingleCheck.provider(wipeFactory) : wipeProvider;
        // The AuthApi singleton is also read directly by activities, fragments and case 7 when it
        // builds the FcmManager.
        this.authApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthApi>(this, 6));
        this.fcmManagerProvider =
                DoubleCheck.provider(new SwitchingProvider<FcmManager>(this, 7));
    }

    @SuppressWarnings("unchecked")
    private void initialize2() {
        // Holds the remaining four API singletons. Splitting the setup into two methods has no
        // effect on behaviour, since nothing is built until get().
        this.filterApiProvider = DoubleCheck.provider(new SwitchingProvider<FilterApi>(this, 8));
        this.photoControlApiProvider =
                DoubleCheck.provider(new SwitchingProvider<PhotoControlApi>(this, 9));
        // The older PhotoControlApi type is a separate singleton from the one at index 9, because
        // it has its own Gson and base URL.
        this.oldPhotoControlApiProvider = DoubleCheck.provider(new SwitchingProvider<photo.control.PhotoControlApi>(this, 10));
        this.eventsApiProvider = DoubleCheck.provider(new SwitchingProvider<EventsApi>(this, 11));
    }

    @Override
    public final void injectApp(App app) {
        // The map is sized for exactly the two entries below. Each key must equal the worker's
        // fully qualified class name, since the worker factory finds a worker's assisted factory
        // by that name.
        MapBuilder<String, Provider<Object>> workerFactories = MapBuilder.newMapBuilder(2);
        Provider<Object> uploadProvider = this.uploadWorkerProvider;
        // The SingleCheck-wrapped provider is stored, so WorkManager reuses one factory for every
        // upload worker it creates.
        workerFactories.put("com.ixbetra.engineer.domain.repository.worker.UploadVisualCheckPhotoWorker", uploadProvider);
        Provider<Object> wipeProvider = this.wipeWorkerProvider;
        workerFactories.put("com.ixbetra.engineer.domain.repository.worker.WipeUnusedPhotoFilesWorker", wipeProvider);
        Map map = workerFactories.build();
        // The resulting factory is stored on the App, and it can create only the two worker
        // classes named above.
        app.workerFactory = WorkerFactoryModule_ProvideFactoryFactory.provideFactory(map);
    }

    @Override
    public final RetainedComponentBuilder retainedComponentBuilder() {
        // Returns a new builder on each call, and every builder points back to this same
        // application component.
        return new RetainedComponentBuilder(selfImpl);
    }

    @Override
    public final Set<Boolean> getDisableFragmentGetContextFix() {
        // No values are contributed for this flag, so the set is empty on every call.
        return Collections.emptySet();
    }

    @Override
    public final ServiceBuilder serviceComponentBuilder() {
        // Returns a new ServiceBuilder on each call, each carrying this component.
        return new ServiceBuilder(selfImpl);
    }

    // Creates the singleton bindings, selected by index
    public static final class SwitchingProvider<T> implements Provider<T> {

        /**
         * The owning component. get() reads sibling providers and applicationContextModule through
         * it.
         */
        public final ApplicationComponentImpl appImpl;

        /**
         * Must be one of the case labels 0 to 11 in get(). Any other value is accepted here and
         * fails only when get() is called.
         */
        public final int index;

        public SwitchingProvider(ApplicationComponentImpl appImpl, int index) {
            this.appImpl = appImpl;
            this.index = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final T get() {
            // Dependencies are fetched through appImpl's wrapped fields rather than by creating
            // new SwitchingProviders, so each branch reuses the shared singletons instead of
            // building private copies.
            switch (index) {
                case 0:
                    // Each call returns a new anonymous factory, but the SingleCheck wrapper keeps
                    // only one. That factory reads the EngineerApi singleton when a worker is
                    // created, not when the factory is built.
                    return (T) new WorkerAssistedFactory<ListenableWorker>() {
                        @Override
                        public final ListenableWorker create(Context context, WorkerParameters parameters) {
                            return new UploadVisualCheckPhotoWorker(context, parameters,
                                    SwitchingProvider.this.appImpl.engineerApiProvider.get());
                        }
                    };
                case 1: {
                    // The shared OkHttpClient is used, so this API's requests go through the
                    // AuthInterceptor from case 3.
                    OkHttpClient httpClient = appImpl.httpClientProvider.get();
                    // Throws if the provider returned null, before any Retrofit setup happens.
                    Intrinsics.checkNotNullParameter(httpClient, "httpClient");
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(ServerConfig.url("https://api.fleet.example/api/v2/"));
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // Status and EventType get their own deserializers here and in cases 8, 9 and
                    // 11. Cases 6 and 10 register only the boolean adapter and the JsonPath
                    // factory.
                    gsonBuilder.registerTypeAdapter(InternalData.Status.class, new TypeSerializers.StatusDeserializer());
                    gsonBuilder.registerTypeAdapter(InternalData.EventType.class, new TypeSerializers.EventTypeDeserializer());
                    gsonBuilder.registerTypeAdapter(boolean.class, new IntBooleanDeserializer());
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.Provider.getInstance());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
                    retrofitBuilder.client(httpClient);
                    EngineerApi api = retrofitBuilder.build().create(EngineerApi.class);
                    // Throws a NullPointerException if Retrofit's create() returned null, so a
                    // null API never reaches a DoubleCheck cache.
                    Preconditions.checkNotNullFromProvides(api);
                    return (T) api;
                }
                case 2: {
                    // This one client is built once and reused by all six Retrofit APIs, so its
                    // timeouts and interceptor apply to every call they make.
                    Interceptor interceptor = appImpl.interceptorProvider.get();
                    Intrinsics.checkNotNullParameter(interceptor, "interceptor");
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    TimeUnit unit = TimeUnit.SECONDS;
                    Intrinsics.checkNotNullParameter(unit, "unit");
                    // The first two values are 20 seconds each, and the third is 30 seconds.
                    clientBuilder.connectTimeout(20L, unit);
                    clientBuilder.readTimeout(20L, unit);
                    clientBuilder.writeTimeout(30L, unit);
                    // The interceptor is added as an application interceptor, so it runs once for
                    // each call made through this client.
                    clientBuilder.addInterceptor(interceptor);
                    return (T) clientBuilder.build();
                }
                case 3: {
                    // The interceptor receives the same Session singleton that the activities and
                    // fragments get.
                    Session session = appImpl.sessionProvider.get();
                    Intrinsics.checkNotNullParameter(session, "session");
                    return (T) new AuthInterceptor(session);
                }
                case 4: {
                    // The Session is built from the application context. Its role and token are
                    // loaded once, from the "spUser" preferences, when this singleton is first
                    // created.
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appImpl.applicationContextModule);
                    Session session = new Session(context);
                    SharedPreferences preferences = context.getSharedPreferences("spUser", Context.MODE_PRIVATE);
                    // Both getString calls default to null, so a fresh install yields a Session
                    // with a null role and a null token value.
                    session.role = preferences.getString("role", null);
                    session.token.setValue(preferences.getString("token", null));
                    return (T) session;
                }
                case 5:
                    // This factory needs no dependencies from the graph; it builds the wipe worker
                    // from the context and parameters alone.
                    return (T) new WipeUnusedPhotoFilesWorkerFactory();
                // Builds the AuthApi with a Gson that has only the boolean adapter and the
                // JsonPath factory, on the shared OkHttpClient.
                case 6: {
                    OkHttpClient httpClient = appImpl.httpClientProvider.get();
                    Intrinsics.checkNotNullParameter(httpClient, "httpClient");
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(ServerConfig.url("https://api.fleet.example/api/v2/"));
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(boolean.class, new IntBooleanDeserializer());
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.Provider.getInstance());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
                    retrofitBuilder.client(httpClient);
                    AuthApi api = retrofitBuilder.build().create(AuthApi.class);
                    Preconditions.checkNotNullFromProvides(api);
                    return (T) api;
                }
                case 7: {
                    Context context = ApplicationContextModule_ProvideContextFactory.provideContext(appImpl.applicationContextModule);
                    // Getting the AuthApi may build the OkHttpClient chain, which itself resolves
                    // the Session. The Session fetched next is that same instance.
                    AuthApi api = appImpl.authApiProvider.get();
                    Session session = appImpl.sessionProvider.get();
                    Intrinsics.checkNotNullParameter(api, "api");
                    Intrinsics.checkNotNullParameter(session, "session");
                    return (T) new FcmManager(context, api, session);
                }
                // FilterApi uses the same Gson setup and base URL as the EngineerApi in case 1.
                case 8: {
                    OkHttpClient httpClient = appImpl.httpClientProvider.get();
                    Intrinsics.checkNotNullParameter(httpClient, "httpClient");
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(ServerConfig.url("https://api.fleet.example/api/v2/"));
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(InternalData.Status.class, new TypeSerializers.StatusDeserializer());
                    gsonBuilder.registerTypeAdapter(InternalData.EventType.class, new TypeSerializers.EventTypeDeserializer());
                    gsonBuilder.registerTypeAdapter(boolean.class, new IntBooleanDeserializer());
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.Provider.getInstance());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
                    retrofitBuilder.client(httpClient);
                    FilterApi api = retrofitBuilder.build().create(FilterApi.class);
                    Preconditions.checkNotNullFromProvides(api);
                    return (T) api;
                }
                // PhotoControlApi uses the full Gson setup, but its base URL adds one more path
                // segment than the one used by cases 1, 6, 8 and 11.
                case 9: {
                    OkHttpClient httpClient = appImpl.httpClientProvider.get();
                    Intrinsics.checkNotNullParameter(httpClient, "httpClient");
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(ServerConfig.url("https://api.fleet.example/api/v2/photo-controls/"));
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(InternalData.Status.class, new TypeSerializers.StatusDeserializer());
                    gsonBuilder.registerTypeAdapter(InternalData.EventType.class, new TypeSerializers.EventTypeDeserializer());
                    gsonBuilder.registerTypeAdapter(boolean.class, new IntBooleanDeserializer());
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.Provider.getInstance());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
                    retrofitBuilder.client(httpClient);
                    PhotoControlApi api = retrofitBuilder.build().create(PhotoControlApi.class);
                    Preconditions.checkNotNullFromProvides(api);
                    return (T) api;
                }
                // Like case 6, the older PhotoControlApi's Gson registers only the boolean adapter
                // and the JsonPath factory.
                case 10: {
                    OkHttpClient httpClient = appImpl.httpClientProvider.get();
                    Intrinsics.checkNotNullParameter(httpClient, "httpClient");
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    // The old PhotoControlApi alone uses a different base URL from the other APIs.
                    retrofitBuilder.baseUrl(ServerConfig.url("https://api.fleet.example/api/v1/"));
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(boolean.class, new IntBooleanDeserializer());
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.Provider.getInstance());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
                    retrofitBuilder.client(httpClient);
                    photo.control.PhotoControlApi api = retrofitBuilder.build().create(photo.control.PhotoControlApi.class);
                    Preconditions.checkNotNullFromProvides(api);
                    return (T) api;
                }
                // EventsApi uses the same Gson setup and base URL as case 1, so it differs only in
                // the interface Retrofit implements.
                case 11: {
                    OkHttpClient httpClient = appImpl.httpClientProvider.get();
                    Intrinsics.checkNotNullParameter(httpClient, "httpClient");
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(ServerConfig.url("https://api.fleet.example/api/v2/"));
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(InternalData.Status.class, new TypeSerializers.StatusDeserializer());
                    gsonBuilder.registerTypeAdapter(InternalData.EventType.class, new TypeSerializers.EventTypeDeserializer());
                    gsonBuilder.registerTypeAdapter(boolean.class, new IntBooleanDeserializer());
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.Provider.getInstance());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
                    retrofitBuilder.client(httpClient);
                    EventsApi api = retrofitBuilder.build().create(EventsApi.class);
                    Preconditions.checkNotNullFromProvides(api);
                    return (T) api;
                }
                default:
                    // Reached only when the index matches no case. The error carries that index.
                    throw new AssertionError(index);
            }
        }
    }
}
