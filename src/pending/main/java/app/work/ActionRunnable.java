package app.work;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Build;
import android.os.HandlerThread;

import app.ui.DeferredRefresher;

import com.google.firebase.messaging.FirebaseMessaging;

import java.nio.MappedByteBuffer;

public final class ActionRunnable implements Runnable {
    // Selects which of the bundled actions this instance runs.
    public final int type;
    public final Object target;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((w.g_2) this.target).a();
                return;
            case 1:
                ((p.d0_2.c_2) this.target).h.c();
                return;
            case 2:
                for (w.b0_2 surface : ((p.s1_2) this.target).e) {
                    surface.b();
                }
                return;
            case 3:
                p.a2_2.v((p.a2_2) this.target);
                return;
            case 4:
                q.e_2.a(((q.z_2.a_2) this.target).b);
                return;
            case 5:
                androidx.camera.core.g_2 analysis = (androidx.camera.core.g_2) this.target;
                // Runs under analysis.M. O is cleared, and any pending image is taken out of N
                // before f() gets it, so it is processed only once.
                synchronized (analysis.M) {
                    analysis.O = null;
                    androidx.camera.core.l_2 pendingImage = analysis.N;
                    if (pendingImage != null) {
                        analysis.N = null;
                        analysis.f(pendingImage);
                    }
                }
                return;
            case 6:
                ((androidx.camera.core.p_2) this.target).b();
                return;
            case 7:
                androidx.camera.core.h_2.h_3 request = (androidx.camera.core.h_2.h_3) this.target;
                androidx.camera.core.h_2.e_2 defaults = androidx.camera.core.h_2.E;
                // The pending request fails with code 0 and this message.
                request.b(new v.l0_2(0, "Request is canceled", null));
                return;
            case 8:
                ((HandlerThread) this.target).quitSafely();
                return;
            case 9:
                p.v_2 camera = ((p.v_2.b_2) (w.t_2.b_2) this.target).this$0;
                // Acts only when v_3 is 2; in other states the camera is left alone.
                if (camera.v_3 == 2) {
                    camera.F(false);
                }
                return;
            case 10:
                loadEmojiTypeface();
                return;
            case 11:
                Context messagingContext = ((FirebaseMessaging) this.target).d;
                Context applicationContext = messagingContext.getApplicationContext();
                // Skipped once the "proxy_notification_initialized" preference is true. The
                // application context is used when present, otherwise the messaging context.
                if (!(applicationContext == null ? messagingContext : applicationContext)
                        .getSharedPreferences("com.google.firebase.messaging", 0)
                        .getBoolean("proxy_notification_initialized", false)) {
                    boolean delegationEnabled;
                    try {
                        Context appContext = messagingContext.getApplicationContext();
                        PackageManager packageManager = appContext.getPackageManager();
                        if (packageManager != null) {
                            // 128 is PackageManager.GET_META_DATA; without it metaData is not
                            // filled.
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 128);
                            if (applicationInfo != null) {
                                BaseBundle metaData = applicationInfo.metaData;
                                if (metaData != null
                                        && metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                                    delegationEnabled = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");
                                } else {
                                    // Delegation defaults to true whenever the key, the info, the
                                    // manager or the package is missing.
                                    delegationEnabled = true;
                                }
                            } else {
                                delegationEnabled = true;
                            }
                        } else {
                            delegationEnabled = true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        delegationEnabled = true;
                    }
                    // Below API 29 only a completed task is made. From API 29 the setup runs
                    // synchronously on this thread.
                    if (Build.VERSION.SDK_INT < 29) {
                        r6.l_2.d(null);
                    } else {
                        r6.j_2 taskSource = new r6.j_2<>();
                        new m9.u_2(messagingContext, delegationEnabled, taskSource).run();
                    }
                }
                return;
            case 12:
                m9.j0.a_2 intentTask = (m9.j0.a_2) this.target;
                intentTask.a.getAction();
                // Completes the intent task's source with null; the action read above is
                // discarded.
                intentTask.b.c(null);
                return;
            default:
                DeferredRefresher refresher = (DeferredRefresher) this.target;
                int defaultState = DeferredRefresher.DEFAULT_STATE;
                tc.k_2.f(refresher, "this$0");
                refresher.refresh();
                return;
        }
    }

    /**
     * Returns early when no callback is registered. Only fetch result 0 continues; any other code,
     * 2 included, throws and reaches callback.a. Both a typeface and a mapped font file are
     * required. Each trace section begun is ended on every path. Callbacks run under d_3.
     */
    private final void loadEmojiTypeface() {
        androidx.emoji2.text.k_2.b_2 loader = (androidx.emoji2.text.k_2.b_2) this.target;
        synchronized (loader.d_3) {
            if (loader.h == null) {
                return;
            }
        }
        try {
            e1.l_2 font = loader.d();
            int resultCode = font.e;
            if (resultCode == 2) {
                synchronized (loader.d_3) {
                }
            }
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            androidx.emoji2.text.m_2 metadataRepo;
            try {
                int traceState = d1.m_2.a;
                d1.m_2.a_2.a("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                androidx.emoji2.text.k_2.a_2 fontHelper = loader.c;
                Context context = loader.a;
                fontHelper.getClass();
                Typeface typeface = z0.e_2.a.b(context, new e1.l_2[]{font}, 0);
                MappedByteBuffer buffer = z0.m_2.e(loader.a, font.a);
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    d1.m_2.a_2.a("EmojiCompat.MetadataRepo.create");
                    metadataRepo = new androidx.emoji2.text.m_2(typeface, androidx.emoji2.text.l_2.a(buffer));
                } catch (Throwable createError) {
                    int createTraceState = d1.m_2.a;
                    d1.m_2.a_2.b();
                    throw createError;
                }
                d1.m_2.a_2.b();
            } catch (Throwable buildError) {
                int buildTraceState = d1.m_2.a;
                d1.m_2.a_2.b();
                throw buildError;
            }
            d1.m_2.a_2.b();
            synchronized (loader.d_3) {
                androidx.emoji2.text.f_2.h_2 callback = loader.h;
                if (callback != null) {
                    callback.b(metadataRepo);
                }
            }
            // b() runs after success and after failure alike.
            loader.b();
        } catch (Throwable throwable) {
            synchronized (loader.d_3) {
                androidx.emoji2.text.f_2.h_2 callback = loader.h;
                if (callback != null) {
                    callback.a(throwable);
                }
            }
            loader.b();
        }
    }

    public ActionRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
