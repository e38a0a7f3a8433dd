package app.work;

import android.content.Context;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fcm.FcmManager;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.ixbetra.R;
import com.ixbetra.SplashScreenActivity;
import com.ixbetra.auth.AuthActivity;
import com.ixbetra.engineer.ui.CarParkFr;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Each instance serves one callback site: type picks the behaviour and target is the object it
 * acts on. Every method casts target to its own expected type, so an instance built for one method
 * will throw ClassCastException if another method is called on it.
 */
public final class MultiTaskHandler implements m0.b_2.c_2, p.r0_2.a_2, m.a_2, l5.b_2.a_2, g9.a_2.a_3, r6.a_2, f1.f_2, r6.d,
        r6.f_2, SwipeRefreshLayout.f_2 {
    // Selects which of the bundled callbacks this instance performs.
    public final int type;
    public final Object target;

    @Override
    public final void a(g9.b_2 provider) {
        k8.a_2 owner = (k8.a_2) this.target;
        owner.getClass();
        h8.a_2 connector = (h8.a_2) provider.get();
        p2.t_2 tracker = new p2.t_2(connector);
        k8.b_2 listener = new k8.b_2();
        // "clx" is tried first and "crash" only if it yields nothing. If neither yields a handle,
        // nothing is wired and owner keeps its previous fields.
        h8.b_2 handle = connector.c("clx", listener);
        if (handle == null) {
            handle = connector.c("crash", listener);
        }
        if (handle != null) {
            w2.a_2 receiver = new w2.a_2(7);
            m8.c_2 eventLogger = new m8.c_2(tracker, TimeUnit.MILLISECONDS);
            // Work is done under the owner's lock. The loop leaves receiver.s holding the last
            // element of owner.c, or unset if it is empty. Listener and owner then share one
            // receiver and one logger.
            synchronized (owner) {
                Iterator it = owner.c.iterator();
                while (it.hasNext()) {
                    receiver.s = (n8.a_2) it.next();
                }
                listener.b = receiver;
                listener.a = eventLogger;
                owner.b = receiver;
                owner.a = eventLogger;
            }
        }
    }

    /**
     * Rethrows any Throwable unwrapped, checked ones included, because the unchecked cast hides it
     * from the compiler. It never returns; the return type only lets callers write "throw
     * sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Type 2 installs the given camera object into the shared provider and returns that provider.
     * Every other type sends one POST and turns the outcome into a result holding the status code,
     * a redirect URL and a wait time.
     */
    @Override
    public final Object apply_2(Object input) throws IOException {
        try {
            switch (type) {
                case 2: {
                    Context context = (Context) this.target;
                    v.u_2 cameraX = (v.u_2) input;
                    androidx.camera.lifecycle.c_2 cameraProvider = androidx.camera.lifecycle.c_2.f;
                    cameraProvider.e = cameraX;
                    x.d.a(context);
                    cameraProvider.getClass();
                    return cameraProvider;
                }
                default:
                    b5.b_2 backend = (b5.b_2) this.target;
                    b5.b_2.a_2 request = (b5.b_2.a_2) input;
                    backend.getClass();
                    URL url = request.a;
                    boolean isLoggable = Log.isLoggable(h5.a_2.b("CctTransportBackend"), 4);
                    String version = "3.1.8";
                    if (isLoggable) {
                        String.format("Making request to: %s", new Object[]{url});
                    }
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.a.openConnection();
                    // The connect timeout is fixed at 30000 ms (30 s); the read timeout comes from
                    // the backend.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.g);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here. A 301, 302 or 307 comes back with its
                    // Location URL, and the caller decides whether to resend.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", new Object[]{version}));
                    // This must match the GZIPOutputStream the body is written through below.
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.c;
                    // The key header is sent only when the request carries one.
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    try {
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        try {
                            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                            try {
                                backend.a.a(request.b, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                            } catch (Throwable encodeError) {
                                try {
                                    gZIPOutputStream.close();
                                } catch (Throwable closeError) {
                                    encodeError.addSuppressed(closeError);
                                }
                                throw encodeError;
                            }
                            // Closing the gzip stream writes its trailer, so it must happen before
                            // the output stream closes and before the response code is read.
                            // Otherwise the server receives a truncated body.
                            gZIPOutputStream.close();
                        } catch (Throwable writeError) {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable closeError) {
                                    writeError.addSuppressed(closeError);
                                }
                            }
                            throw writeError;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (ConnectException connectError) {
                        h5.a_2.b("CctTransportBackend");
                        return new b5.b_2.b_3(500, (URL) null, 0L);
                    } catch (UnknownHostException hostError) {
                        h5.a_2.b("CctTransportBackend");
                        return new b5.b_2.b_3(500, (URL) null, 0L);
                    } catch (z8.b_2 | IOException sendError) {
                        h5.a_2.b("CctTransportBackend");
                        return new b5.b_2.b_3(400, (URL) null, 0L);
                    }
                    int responseCode = httpURLConnection.getResponseCode();
                    boolean isLoggable2 = Log.isLoggable(h5.a_2.b("CctTransportBackend"), 4);
                    Integer boxedCode = responseCode;
                    if (isLoggable2) {
                        String.format("Status Code: %d", new Object[]{boxedCode});
                    }
                    h5.a_2.a(httpURLConnection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
                    h5.a_2.a(httpURLConnection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s");
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        return new b5.b_2.b_3(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
                    }
                    // Any other non-200 code returns with zero wait and the body left unread.
                    if (responseCode != 200) {
                        return new b5.b_2.b_3(responseCode, (URL) null, 0L);
                    }
                    b5.b_2.b_3 response;
                    try (InputStream inputStream = httpURLConnection.getInputStream()) {
                        InputStream bodyStream;
                        // The body is gunzipped only when the response says so; otherwise it is
                        // parsed raw.
                        if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                            bodyStream = new GZIPInputStream(inputStream);
                        } else {
                            bodyStream = inputStream;
                        }
                        try {
                            // The wait before the next request comes from the parsed body.
                            long nextRequestWait = c5.n_2.a(new BufferedReader(new InputStreamReader(bodyStream))).a;
                            response = new b5.b_2.b_3(responseCode, (URL) null, nextRequestWait);
                        } catch (Throwable readError) {
                            try {
                                bodyStream.close();
                            } catch (Throwable closeError) {
                                readError.addSuppressed(closeError);
                            }
                            throw readError;
                        }
                        bodyStream.close();
                    }
                    return response;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void c() {
        CarParkFr fragment = (CarParkFr) this.target;
        int i = CarParkFr.DEFAULT_POSITION;
        tc.k_2.f(fragment, "this$0");
        // The filter is reset to (0, "") before the search bar is closed.
        fragment.getViewModel().searchFilter.l(new k4.a_2<>(0, ""), true);
        ((MaterialSearchBar) fragment.findCachedView(R.id.searchBar)).c();
    }

    @Override
    public final void d(r6.i_2 task) {
        FcmManager manager = (FcmManager) this.target;
        tc.k_2.f(manager, "this$0");
        tc.k_2.f(task, "task");
        // On failure the task's exception is read and nothing is saved. On success the result
        // string is saved with false.
        if (!task.m()) {
            task.h();
        } else {
            String token = (String) task.i();
            Object result = task.i();
            tc.k_2.e(result, "task.result");
            manager.saveKey((String) result, false);
        }
    }

    @Override
    public final boolean f() {
        AuthActivity activity = (SplashScreenActivity) this.target;
        int i = SplashScreenActivity.STATE_IDLE;
        tc.k_2.f(activity, "this$0");
        // Returns true until loginFailed is set.
        return !activity.loginFailed;
    }

    public MultiTaskHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void b(Object obj) {
        sc.l_2 callback = (sc.l_2) this.target;
        tc.k_2.f(callback, "$tmp0");
        callback.l(obj);
    }

    @Override
    public final Object e() {
        ((j5.i_2) this.target).i.d();
        return null;
    }

    @Override
    public final String g(m0.b_2.a_2 completer) {
        ((p.d0_2.e_2) this.target).a = completer;
        // Keeps the completer on target so the result can be delivered later. The returned string
        // is only a label.
        return "waitFor3AResult";
    }

    @Override
    public final Object i(r6.i_2 task) {
        CountDownLatch countDownLatch = (CountDownLatch) this.target;
        ExecutorService executorService = o8.k0_2.a;
        // Releases one waiter for every completed task, whatever its outcome.
        countDownLatch.countDown();
        return null;
    }
}
