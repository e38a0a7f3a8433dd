/*
 * Turns query cursors and task outcomes into small values; apply() picks its conversion by the
 * type given at construction, while then() and targetSdkText() ignore it.
 */
package app.work;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.JsonReader;


import java.io.IOException;
import java.util.List;

public final class ProviderFactory implements androidx.arch.core.util.Function, com.google.android.gms.tasks.Continuation {
    // Selects which of the bundled callbacks this instance performs.
    public final int type;



    @Override
    public Object apply(Object input) {
        switch (this.type) {
            case 0:
                Void ignored = (Void) input;
                return Boolean.TRUE;
            case 1:
            case 2:
            case 3:
                // Types 1 to 3 read event-store types that are not on the class path.
                return null;
            case 4:
                // Boolean of whether the cursor moved to another row.
                return ((Cursor) input).moveToNext();
            default:
                // Any other type, including negatives, reads column 0 of the next row: a next row
                // holding 42 gives Long 42, an exhausted cursor gives null. The cursor is not
                // closed here.
                Cursor cursor = (Cursor) input;
                Long id;
                if (cursor.moveToNext()) {
                    id = Long.valueOf(cursor.getLong(0));
                } else {
                    id = null;
                }
                return id;
        }
    }


    @Override
    public Object then(com.google.android.gms.tasks.Task task) {
        // Returns 403 as an Integer whatever the task's outcome.
        return 403;
    }

    public String targetSdkText(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Gives an empty string when getApplicationInfo() returns null.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    public ProviderFactory(int type) {
        this.type = type;
    }
}
