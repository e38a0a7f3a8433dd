package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.y_2;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import api.EventsApi;
import api.PhotoControlApi;

import app.api.FilterApi;
import app.carservice.CarServiceApi;
import app.fcm.FcmManager;
import app.network.AuthApi;
import app.network.AuthInterceptor;
import app.remote.EngineerApi;
import app.session.Session;

import com.miderel.base.mapper.IntBooleanDeserializer;
import com.miderel.base.mapper.JsonPathTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbetra.App;
import com.ixbetra.core.data.mapper.TypeSerializers$EventTypeDeserializer;
import com.ixbetra.core.data.mapper.TypeSerializers$StatusDeserializer;
import com.ixbetra.core.domain.model.InternalData;
import com.ixbetra.engineer.domain.repository.worker.UploadVisualCheckPhotoWorker;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit.b0_2;

import xf.u_2;

/**
 * Application-wide component. It keeps one provider field per binding, and each is backed by a
 * ProvidesAuthApiProvider with a fixed index.
 */
public final class ApplicationComponentImpl extends ViewModelComponentBase {

    public final dc.a_2 appModule;
    public final ApplicationComponentImpl selfImpl = this;

    public hc.a_2<Session> sessionProvider;
    public hc.a_2<xf.r_2> interceptorProvider;
    public hc.a_2<u_2> httpClientProvider;
    public hc.a_2<EngineerApi> engineerApiProvider;
    public hc.a_2<Object> uploadWorkerProvider;
    public hc.a_2<Object> wipeWorkerProvider;
    public hc.a_2<AuthApi> authApiProvider;
    public hc.a_2<FcmManager> photoRepositoryProvider;
    public hc.a_2<FilterApi> carParkApiProvider;
    public hc.a_2<PhotoControlApi> photoControlApiProvider;
    public hc.a_2<CarServiceApi> carServiceApiProvider;
    public hc.a_2<EventsApi> photoApiProvider;

    /**
     * Every provider field must be assigned before any get() call, because the indexed factories
     * read sibling fields lazily. Both initialize methods therefore run here, before the
     * constructor returns.
     */
    public ApplicationComponentImpl(dc.a_2 appModule) {
        this.appModule = appModule;
        initialize();
        initialize2();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
        // Assignment order does not matter. Session (4) feeds the interceptor (3), which feeds the
        // client (2), which feeds EngineerApi (1), but each lookup only happens inside get().
        this.sessionProvider = gc.a_2.a(new ProvidesAuthApiProvider<Session>(this, 4));
        this.interceptorProvider = gc.a_2.a(new ProvidesAuthApiProvider<xf.r_2>(this, 3));
        this.httpClientProvider = gc.a_2.a(new ProvidesAuthApiProvider<u_2>(this, 2));
        this.engineerApiProvider = gc.a_2.a(new ProvidesAuthApiProvider<EngineerApi>(this, 1));
        // Worker factories are wrapped in a single-check provider
        ProvidesAuthApiProvider<Object> uploadFactory = new ProvidesAuthApiProvider<>(this, 0);
        hc.a_2<Object> uploadProvider = uploadFactory;
        Object uninitialized = gc.b_2.c;
        // A provider that is already a gc.b_2 or gc.a_2 is kept as it is, so it is never wrapped
        // twice. A plain factory is wrapped in gc.b_2.
        this.uploadWorkerProvider = !(uploadProvider instanceof gc.b_2) && !(uploadProvider instanceof gc.a_2)
                ? new gc.b_2<>(uploadFactory) : uploadProvider;
        ProvidesAuthApiProvider<Object> wipeFactory = new ProvidesAuthApiProvider<>(this, 5);
        hc.a_2<Object> wipeProvider = wipeFactory;
        this.wipeWorkerProvider = !(wipeProvider instanceof gc.b_2) && !(wipeProvider instanceof gc.a_2)
                ? new gc.b_2<>(wipeFactory) : wipeProvider;
        // FcmManager (7) depends on AuthApi (6) and Session (4), so neither of those may depend on
        // FcmManager.
        this.authApiProvider = gc.a_2.a(new ProvidesAuthApiProvider<AuthApi>(this, 6));
        this.photoRepositoryProvider =
                gc.a_2.a(new ProvidesAuthApiProvider<FcmManager>(this, 7));
    }

    @SuppressWarnings("unchecked")
    private void initialize2() {
        // Second batch of API bindings. Each one reads httpClientProvider inside get().
        this.carParkApiProvider = gc.a_2.a(new ProvidesAuthApiProvider<FilterApi>(this, 8));
        this.photoControlApiProvider =
                gc.a_2.a(new ProvidesAuthApiProvider<PhotoControlApi>(this, 9));
        this.carServiceApiProvider = gc.a_2.a(new ProvidesAuthApiProvider<CarServiceApi>(this, 10));
        this.photoApiProvider = gc.a_2.a(new ProvidesAuthApiProvider<EventsApi>(this, 11));
    }

    @Override
    public final void injectApp(App app) {
        // Keys are fully qualified worker class names written as strings. Renaming or moving a
        // worker class needs the matching key changed here too.
        y_2 workerFactories = new y_2(2);
        hc.a_2<Object> uploadProvider = this.uploadWorkerProvider;
        workerFactories.a.put("com.ixbetra.engineer.domain.repository.worker.UploadVisualCheckPhotoWorker", uploadProvider);
        hc.a_2<Object> wipeProvider = this.wipeWorkerProvider;
        workerFactories.a.put("com.ixbetra.engineer.domain.repository.worker.WipeUnusedPhotoFilesWorker", wipeProvider);
        // With two entries the read-only branch is always taken. The wrapper is a view of the
        // local map, not a copy.
        Map map = workerFactories.a.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(workerFactories.a);
        // workerFactory only exists after injectApp has run.
        app.workerFactory = new v1.a_2(map);
    }

    @Override
    public final RetainedComponentBuilder a() {
        return new RetainedComponentBuilder(selfImpl);
    }

    @Override
    public final Set<Boolean> c() {
        // Always returns an empty, immutable set.
        return Collections.emptySet();
    }

    @Override
    public final ServiceBuilder d() {
        return new ServiceBuilder(selfImpl);
    }

    // Creates the singleton bindings, selected by index
    public static final class ProvidesAuthApiProvider<T> implements hc.a_2<T> {

        public final ApplicationComponentImpl appImpl;

        /**
         * Selects the binding built in get(). Only the values 0 to 11 are handled.
         */
        public final int index;

        public ProvidesAuthApiProvider(ApplicationComponentImpl appImpl, int index) {
            this.appImpl = appImpl;
            this.index = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final T get() {
            // Each case builds a new object on every call. Any reuse comes from the wrapper the
            // field was stored in.
            switch (index) {
                case 0:
                    // The EngineerApi is fetched each time a worker is created, not when this
                    // factory is built.
                    return (T) new v1.b_2() {
                        @Override
                        public final ListenableWorker a(Context context, WorkerParameters parameters) {
                            return new UploadVisualCheckPhotoWorker(context, parameters,
                                    ProvidesAuthApiProvider.this.appImpl.engineerApiProvider.get());
                        }
                    };
                case 1: {
                    // Every API case reads httpClientProvider, and case 2 builds that client
                    // around the interceptor from case 3.
                    u_2 httpClient = appImpl.httpClientProvider.get();
                    tc.k_2.f(httpClient, "httpClient");
                    b0_2.b_2 retrofitBuilder = new b0_2.b_2();
                    retrofitBuilder.b("https://api.fleet.example/api/v2/");
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // The Status and EventType deserializers appear only in the Gson setup of
                    // indexes 1, 8, 9 and 11. Indexes 6 and 10 use only IntBooleanDeserializer.
                    gsonBuilder.b(InternalData.Status.class, new TypeSerializers$StatusDeserializer());
                    gsonBuilder.b(InternalData.EventType.class, new TypeSerializers$EventTypeDeserializer());
                    gsonBuilder.b(boolean.class, new IntBooleanDeserializer());
                    ic.j_2 jsonPathField = JsonPathTypeAdapterFactory.k;
                    // The JsonPath adapter factory is added to every Gson instance built in this
                    // switch.
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.b_2.a());
                    // Each API gets its own Gson instance, so adapters given to one do not affect
                    // the others.
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.a(new qg.a_2(gson));
                    retrofitBuilder.b = httpClient;
                    EngineerApi api = retrofitBuilder.c().b(EngineerApi.class);
                    c2.e_2.C0(api);
                    return (T) api;
                }
                case 2: {
                    xf.r_2 interceptor = appImpl.interceptorProvider.get();
                    tc.k_2.f(interceptor, "interceptor");
                    u_2.a_2 clientBuilder = new u_2.a_2();
                    TimeUnit unit = TimeUnit.SECONDS;
                    tc.k_2.f(unit, "unit");
                    // The first two values are 20 seconds each, and the third is 10 + 20 = 30
                    // seconds.
                    clientBuilder.s = yf.b_2.b(20L, unit);
                    clientBuilder.r = yf.b_2.b(20L, unit);
                    clientBuilder.t = yf.b_2.b(10 + 20L, unit);
                    clientBuilder.c.add(interceptor);
                    return (T) new u_2(clientBuilder);
                }
                case 3: {
                    Session session = appImpl.sessionProvider.get();
                    tc.k_2.f(session, "session");
                    // The interceptor needs Session, so Session must not depend on the client or
                    // on any API, or get() would recurse without end.
                    return (T) new AuthInterceptor(session);
                }
                case 4: {
                    Context context = appImpl.appModule.a;
                    c2.e_2.C0(context);
                    Session session = new Session(context);
                    // Mode 0 opens the private spUser preferences. Role and token are null when
                    // nothing has been saved.
                    SharedPreferences preferences = context.getSharedPreferences("spUser", 0);
                    session.role = preferences.getString("role", null);
                    session.token.setValue(preferences.getString("token", null));
                    return (T) session;
                }
                case 5:
                    // The wipe worker needs no injected dependencies, so a plain factory object is
                    // returned.
                    return (T) new WipeUnusedPhotoFilesWorkerFactory();
                case 6: {
                    u_2 httpClient = appImpl.httpClientProvider.get();
                    tc.k_2.f(httpClient, "httpClient");
                    b0_2.b_2 retrofitBuilder = new b0_2.b_2();
                    retrofitBuilder.b("https://api.fleet.example/api/v2/");
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.b(boolean.class, new IntBooleanDeserializer());
                    ic.j_2 jsonPathField = JsonPathTypeAdapterFactory.k;
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.b_2.a());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.a(new qg.a_2(gson));
                    retrofitBuilder.b = httpClient;
                    AuthApi api = retrofitBuilder.c().b(AuthApi.class);
                    c2.e_2.C0(api);
                    return (T) api;
                }
                case 7: {
                    Context context = appImpl.appModule.a;
                    c2.e_2.C0(context);
                    AuthApi api = appImpl.authApiProvider.get();
                    Session session = appImpl.sessionProvider.get();
                    tc.k_2.f(api, "api");
                    tc.k_2.f(session, "session");
                    return (T) new FcmManager(context, api, session);
                }
                case 8: {
                    u_2 httpClient = appImpl.httpClientProvider.get();
                    tc.k_2.f(httpClient, "httpClient");
                    b0_2.b_2 retrofitBuilder = new b0_2.b_2();
                    retrofitBuilder.b("https://api.fleet.example/api/v2/");
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.b(InternalData.Status.class, new TypeSerializers$StatusDeserializer());
                    gsonBuilder.b(InternalData.EventType.class, new TypeSerializers$EventTypeDeserializer());
                    gsonBuilder.b(boolean.class, new IntBooleanDeserializer());
                    ic.j_2 jsonPathField = JsonPathTypeAdapterFactory.k;
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.b_2.a());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.a(new qg.a_2(gson));
                    retrofitBuilder.b = httpClient;
                    FilterApi api = retrofitBuilder.c().b(FilterApi.class);
                    c2.e_2.C0(api);
                    return (T) api;
                }
                case 9: {
                    u_2 httpClient = appImpl.httpClientProvider.get();
                    tc.k_2.f(httpClient, "httpClient");
                    b0_2.b_2 retrofitBuilder = new b0_2.b_2();
                    // Only this base URL carries an extra path segment, and PhotoControlApi
                    // endpoint paths are resolved against it.
                    retrofitBuilder.b("https://api.fleet.example/api/v2/photo-controls/");
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.b(InternalData.Status.class, new TypeSerializers$StatusDeserializer());
                    gsonBuilder.b(InternalData.EventType.class, new TypeSerializers$EventTypeDeserializer());
                    gsonBuilder.b(boolean.class, new IntBooleanDeserializer());
                    ic.j_2 jsonPathField = JsonPathTypeAdapterFactory.k;
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.b_2.a());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.a(new qg.a_2(gson));
                    retrofitBuilder.b = httpClient;
                    PhotoControlApi api = retrofitBuilder.c().b(PhotoControlApi.class);
                    c2.e_2.C0(api);
                    return (T) api;
                }
                case 10: {
                    u_2 httpClient = appImpl.httpClientProvider.get();
                    tc.k_2.f(httpClient, "httpClient");
                    b0_2.b_2 retrofitBuilder = new b0_2.b_2();
                    // CarServiceApi alone uses a different base URL from the other APIs.
                    retrofitBuilder.b("https://api.fleet.example/api/v1/");
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.b(boolean.class, new IntBooleanDeserializer());
                    ic.j_2 jsonPathField = JsonPathTypeAdapterFactory.k;
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.b_2.a());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.a(new qg.a_2(gson));
                    retrofitBuilder.b = httpClient;
                    CarServiceApi api = retrofitBuilder.c().b(CarServiceApi.class);
                    c2.e_2.C0(api);
                    return (T) api;
                }
                case 11: {
                    u_2 httpClient = appImpl.httpClientProvider.get();
                    tc.k_2.f(httpClient, "httpClient");
                    b0_2.b_2 retrofitBuilder = new b0_2.b_2();
                    retrofitBuilder.b("https://api.fleet.example/api/v2/");
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.b(InternalData.Status.class, new TypeSerializers$StatusDeserializer());
                    gsonBuilder.b(InternalData.EventType.class, new TypeSerializers$EventTypeDeserializer());
                    gsonBuilder.b(boolean.class, new IntBooleanDeserializer());
                    ic.j_2 jsonPathField = JsonPathTypeAdapterFactory.k;
                    gsonBuilder.registerTypeAdapterFactory(JsonPathTypeAdapterFactory.b_2.a());
                    Gson gson = gsonBuilder.create();
                    retrofitBuilder.a(new qg.a_2(gson));
                    retrofitBuilder.b = httpClient;
                    EventsApi api = retrofitBuilder.c().b(EventsApi.class);
                    c2.e_2.C0(api);
                    return (T) api;
                }
                default:
                    // Reached only when an index outside 0 to 11 is passed in.
                    throw new AssertionError(index);
            }
        }
    }
}
