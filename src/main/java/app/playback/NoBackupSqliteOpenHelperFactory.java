/*
 * Builds framework SQLite open helpers from an androidx configuration, always passing true for the
 * no-backup directory flag, and refuses configurations that have no database name.
 */
package app.playback;

import android.content.Context;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import kotlin.jvm.internal.Intrinsics;

public final class NoBackupSqliteOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

    public final Context context;

    public NoBackupSqliteOpenHelperFactory(Context context) {
        this.context = context;
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper.Factory
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        Context context = this.context;
        SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        // The callback is checked before the name, so a configuration missing both fails on the
        // callback first.
        Intrinsics.checkNotNullParameter(callback, "callback");
        String name = configuration.name;
        // A null name and an empty name both fall through to the exception, because a no-backup
        // database needs a real file name.
        if (name != null && name.length() != 0) {
            return new FrameworkSQLiteOpenHelper(context, name, callback, true, true);
        }
        throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
    }
}
