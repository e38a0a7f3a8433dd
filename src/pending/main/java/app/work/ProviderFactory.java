package app.work;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.JsonReader;

import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.io.IOException;
import java.util.List;

/**
 * A stateless callback whose behaviour is chosen only by type.
 */
public final class ProviderFactory implements m.a_2, k5.p_2.a_2, o9.g_2.a_2, g9.a_2.a_3, r8.a_2.a_3, r6.a_2, j8.f_2 {
    // Selects which of the bundled callbacks this instance performs.
    public final int type;

    @Override
    public Object f(j8.v_2 container) {
        switch (this.type) {
            case 0:
                return TransportRegistrar.a(container);
            case 1:
                return new e9.f_2(container.a(Context.class), container.a(f8.d.class).c(), container.b(e9.g_2.class), container.c(o9.h_2.class));
            default:
                return FirebaseInstallationsRegistrar.a(container);
        }
    }

    @Override
    public void a(g9.b_2 provider) {
    }

    @Override
    public Object apply_2(Object input) {
        switch (this.type) {
            case 0:
                Void ignored = (Void) input;
                // Always TRUE, whatever the input.
                return Boolean.TRUE;
            case 1:
                return ((j2.b_2) input).U();
            case 2:
                return ((j2.f_2) input).w();
            case 3:
                SQLiteDatabase database = (SQLiteDatabase) input;
                a5.b_2 encoding = k5.p_2.w;
                // Lists each transport context that has at least one event. distinct removes the
                // repeats produced by the join.
                return (List) k5.p_2.G(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new f2.a_2(4));
            case 4:
                return ((Cursor) input).moveToNext();
            default:
                Cursor cursor = (Cursor) input;
                a5.b_2 defaultEncoding = k5.p_2.w;
                Long id;
                // Returns the first column of the next row as a Long, or null once the cursor is
                // exhausted.
                if (cursor.moveToNext()) {
                    id = Long.valueOf(cursor.getLong(0));
                } else {
                    id = null;
                }
                return id;
        }
    }

    @Override
    public Object b(JsonReader jsonReader) throws IOException {
        return r8.a_2.a(jsonReader);
    }

    @Override
    public Object i(r6.i_2 task) {
        Object shared = m9.l_2.c;
        // Always returns 403, boxed as an Integer, whatever the task.
        return 403;
    }

    @Override
    public String c(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Returns the target SDK as decimal text, such as "33", or an empty string when there is
        // no application info.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    public ProviderFactory(int type) {
        this.type = type;
    }
}
