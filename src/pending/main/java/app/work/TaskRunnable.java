package app.work;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraDevice;
import android.util.Size;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;

import com.ixbetra.R;

import java.util.ArrayList;

import n3.l_2$b;
import ui.camera.CameraFragment;

/**
 * Runs one deferred call on target with argument; type picks which call. Casts depend on type, so
 * target and argument must match it.
 */
public final class TaskRunnable implements Runnable {
    // Selects which of the bundled tasks this instance runs.
    public final int type;
    public final Object target;
    public final Object argument;

    @Override
    public final void run() {
        int type = this.type;
        Object target = this.target;
        Object argument = this.argument;
        switch (type) {
            case 0:
                ((w.g_2) target).c((b6.a_2) argument);
                return;
            case 1:
                p.v_2 camera = (p.v_2) target;
                String useCaseId = (String) argument;
                camera.getClass();
                // The log, the inactive mark and G() run in this order on the camera.
                camera.p("Use case " + useCaseId + " INACTIVE");
                camera.k.c(useCaseId);
                camera.G();
                return;
            case 2:
                q.u_2.b_2 stateCallback = (q.u_2.b_2) target;
                CameraDevice cameraDevice = (CameraDevice) argument;
                stateCallback.a.onOpened(cameraDevice);
                return;
            case 3:
                w.b0_2 surface = (w.b0_2) target;
                Size size = w.b0_2.i;
                surface.getClass();
                try {
                    // This waits for the surface's termination future. Only on success are the
                    // counters decremented and f() run. Any failure becomes an
                    // IllegalArgumentException carrying the closed flag and use count, read under
                    // the surface lock.
                    surface.e.get();
                    w.b0_2.l.decrementAndGet();
                    w.b0_2.k.get();
                    surface.f();
                    return;
                } catch (Exception failure) {
                    String.valueOf(surface);
                    v.q0_2.b("DeferrableSurface");
                    synchronized (surface.a) {
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", new Object[]{surface, Boolean.valueOf(surface.c), Integer.valueOf(surface.b)}), failure);
                    }
                }
            case 4:
                ((w.s0_2) target).a.h((w.s0_2.a_2) argument);
                return;
            case 5:
                ((y0.f_2.e_2) target).d((Typeface) argument);
                return;
            case 6:
                ((f2.j_2) target).getClass();
                new ArrayList<>(0);
                throw null;
            case 7:
                j8.u_2 lazyProvider = (j8.u_2) target;
                g9.b_2 provider = (g9.b_2) argument;
                // provide() may run only once, while b still holds the sentinel d. Handler and
                // provider are swapped under the lock, and the handler is called after the lock is
                // released. Nulling a drops the reference to the handler.
                if (lazyProvider.b != j8.u_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                g9.a_2.a_3 handler;
                synchronized (lazyProvider) {
                    handler = lazyProvider.a;
                    lazyProvider.a = null;
                    lazyProvider.b = provider;
                }
                handler.a(provider);
                return;
            default:
                CameraFragment cameraFragment = (CameraFragment) target;
                Bitmap bitmap = (Bitmap) argument;
                int initialMode = CameraFragment.INITIAL_MODE;
                tc.k_2.f(cameraFragment, "this$0");
                tc.k_2.f(bitmap, "$bitmap");
                ((PreviewView) cameraFragment.findCachedView(R.id.viewFinder)).setVisibility(4);
                ((ImageView) cameraFragment.findCachedView(R.id.freezedPreview)).setVisibility(0);
                ImageView imageView = (ImageView) cameraFragment.findCachedView(R.id.freezedPreview);
                tc.k_2.e(imageView, "freezedPreview");
                com.bumptech.glide.o_2 requestManager = com.bumptech.glide.b_2.f(cameraFragment);
                requestManager.getClass();
                com.bumptech.glide.n_2 requestBuilder = new com.bumptech.glide.n_2<>(requestManager.k, requestManager, Drawable.class, requestManager.s).C(bitmap);
                l_2$b diskCacheStrategy = n3.l_2.a;
                requestBuilder.w((c4.g_2) new c4.g_2().e(diskCacheStrategy)).A(imageView);
                return;
        }
    }

    public TaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }
}
