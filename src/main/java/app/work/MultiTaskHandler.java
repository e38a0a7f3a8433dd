/*
 * Bundles small callbacks for several Android and Play services APIs: each interface method casts
 * the shared target to the class it expects and forwards the event. No method reads type, so the
 * creator must pass the target matching the callback the object is registered as; a mismatch
 * throws ClassCastException when that callback fires.
 */
package app.work;

import android.content.Context;
import android.util.Log;

import androidx.core.splashscreen.SplashScreen;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fcm.FcmManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.ixbetra.R;
import com.ixbetra.SplashScreenActivity;
import com.ixbetra.auth.AuthActivity;
import com.ixbetra.engineer.ui.CarParkFr;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import paging.PageKey;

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

public final class MultiTaskHandler implements com.google.android.gms.tasks.Continuation,
        com.google.android.gms.tasks.OnSuccessListener, SplashScreen.KeepOnScreenCondition, OnCompleteListener,
        SwipeRefreshLayout.OnRefreshListener {
    // Selects which of the bundled callbacks this instance performs.
    public final int type;
    public final Object target;


    /**
     * Rethrows any Throwable, checked or not, without a throws clause, because T is inferred as
     * RuntimeException at call sites.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }





    @Override
    public final void onRefresh() {
        CarParkFr fragment = (CarParkFr) this.target;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Reloads the car search from a PageKey of 0 and an empty string before closing the search
        // bar.
        fragment.getViewModel().getCarsRepository().search(new PageKey<>(0, ""), true);
        ((MaterialSearchBar) fragment.findCachedView(R.id.searchBar)).closeSearch();
    }

    @Override
    public final void onComplete(Task task) {
        FcmManager manager = (FcmManager) this.target;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        if (!task.isSuccessful()) {
            // A failed token request saves nothing; the exception is read and dropped.
            task.getException();
        } else {
            String token = (String) task.getResult();
            Object result = task.getResult();
            // A successful task with a null result fails this check and throws instead of saving.
            Intrinsics.checkNotNullExpressionValue(result, "task.result");
            manager.saveKey((String) result, false);
        }
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        AuthActivity activity = (SplashScreenActivity) this.target;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Keeps the splash screen up until loginFailed becomes true; the condition is polled, so
        // the change takes effect at the next check.
        return !activity.loginFailed;
    }

    public MultiTaskHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object obj) {
        Function1 callback = (Function1) this.target;
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(obj);
    }



    @Override
    public final Object then(com.google.android.gms.tasks.Task task) {
        CountDownLatch countDownLatch = (CountDownLatch) this.target;
        // Continuations run when the task finishes, successful or not, so a thread waiting on the
        // latch is released in both cases.
        countDownLatch.countDown();
        return null;
    }
}
