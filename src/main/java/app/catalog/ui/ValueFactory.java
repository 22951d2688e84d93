/*
 * Produces one value per mode each time it is invoked, usually a fresh object. The values include
 * the catalog's "my-sections" category, offset and year-month formatters, reflective SQLite method
 * lookups, a user-agent string, cache objects and clock readings. Mode 20 is a cancellation check
 * that throws. Several modes only return Unit.
 */
package app.catalog.ui;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.SystemClock;

import androidx.work.impl.WorkDatabase_Impl;

import app.api.AppAttestationManager;
import app.p2p.BoundedCache;
import app.playback.PlayerLauncher;
import app.ui2.ViewFactory;
import app.update.UserAgents;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.torrent.TorrentSearchActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.SignStyle;
import java.time.temporal.ChronoField;
import java.util.List;
import java.util.concurrent.CancellationException;

public final class ValueFactory implements Function0 {
    public final int mode;

    public ValueFactory(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        // Unit serves as the return value for modes that produce nothing and as the success value
        // for the library load.
        Object result = Unit.INSTANCE;
        int i = this.mode;
        Class[] clsArr = null;
        switch (i) {
            case 0:
                return new NativeTvFavoriteCategory(null, "my-sections", "Мои разделы", null);
            case 1:
                // Modes 1 to 3 parse offsets case-insensitively. Mode 1 uses the offset-id form,
                // mode 2 uses "+HHmmss" with "Z" for a zero offset, and mode 3 uses "+HHMM" with
                // "+0000" for a zero offset.
                return new DateTimeFormatterBuilder().parseCaseInsensitive().appendOffsetId().toFormatter();
            case 2:
                return new DateTimeFormatterBuilder().parseCaseInsensitive().appendOffset("+HHmmss", "Z").toFormatter();
            case 3:
                return new DateTimeFormatterBuilder().parseCaseInsensitive().appendOffset("+HHMM", "+0000").toFormatter();
            case 4:
                // The year takes 4 to 10 digits, and with EXCEEDS_PAD a sign is printed only when
                // more than 4 digits are needed; a hyphen and a two-digit month follow.
                return new DateTimeFormatterBuilder().parseCaseInsensitive().appendValue(ChronoField.YEAR, 4, 10, SignStyle.EXCEEDS_PAD).appendLiteral('-').appendValue(ChronoField.MONTH_OF_YEAR, 2).toFormatter();
            case 5:
                return Boolean.TRUE;
            case 6:
                C4.a_2 formatBuilder = new C4.a0_2(new E4.c_2(0, false));
                P4.l.c(formatBuilder, new Function1[]{new C1.C_2(5)}, new C1.C_2(6));
                return new C4.b0_2(formatBuilder.a());
            case 7:
                C4.a0_2 formatBuilder2 = new C4.a0_2(new E4.c_2(0, false));
                C4.q_2.h(formatBuilder2);
                C4.q_2.e(formatBuilder2);
                return new C4.b0_2(formatBuilder2.a());
            case 8:
                C4.a_2 formatBuilder3 = new C4.a0_2(new E4.c_2(0, false));
                P4.l.c(formatBuilder3, new Function1[]{new C1.C_2(3)}, new C1.C_2(4));
                return new C4.b0_2(formatBuilder3.a());
            case 9:
                C4.l0_2 formatBuilder4 = new C4.l0_2(new E4.c_2(0, false));
                C4.r_2.d(formatBuilder4);
                P4.l.i(formatBuilder4, '-');
                C4.N_2 padding = C4.N_2.ZERO;
                formatBuilder4.f(new E4.d_2(new C4.D_2(padding)));
                return new C4.n_2(formatBuilder4.a(), 1);
            case 10:
                return new AppAttestationManager();
            case 11:
                try {
                    // Any failure is captured as a value instead of being thrown, so a library
                    // that cannot be loaded does not crash the caller.
                    System.loadLibrary("lift_ac3_encoder");
                } catch (Throwable th) {
                    result = kotlin.ResultKt.createFailure(th);
                }
                return new R3.g(result);
            case 12:
                return kotlin.collections.CollectionsKt.emptyList();
            case 13:
                return Long.valueOf(SystemClock.elapsedRealtime());
            case 14:
                try {
                    // The null class array means a lookup with no parameters. Any failure,
                    // including the method not existing, returns null, so callers must handle
                    // null.
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", clsArr);
                    declaredMethod.setAccessible(true);
                    return declaredMethod;
                } catch (Throwable unused) {
                    return null;
                }
            case 15:
                try {
                    // Looks up a four-argument beginTransaction on the return type of the Method
                    // held by L1.c_2.l. A missing method, a missing return type or any throwable
                    // yields null.
                    Method method = (Method) ((R3.b_2) L1.c_2.l).getValue();
                    if (method != null) {
                        Class<?> returnType = method.getReturnType();
                        if (returnType != null) {
                            return returnType.getDeclaredMethod("beginTransaction", new Class[]{Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class});
                        }
                        return null;
                    }
                    return null;
                } catch (Throwable unused2) {
                    return null;
                }
            case 16:
                int i2 = TorrentSearchActivity.INIT_MARKER;
                return result;
            case 17:
                return new PlayerLauncher(0);
            case 18:
                R3.i_2 cache = UserAgents.cache;
                String str = Build.VERSION.RELEASE;
                Intrinsics.checkNotNullExpressionValue(str, "RELEASE");
                String str2 = Build.MODEL;
                Intrinsics.checkNotNullExpressionValue(str2, "MODEL");
                String str3 = Build.ID;
                Intrinsics.checkNotNullExpressionValue(str3, "ID");
                // Each part is sanitized before it is joined. The result reads as Mozilla/5.0
                // (Linux; Android release; model Build/id), followed by an app token and the
                // sanitized constant.
                String sanitize = UserAgents.sanitize(str);
                String sanitize2 = UserAgents.sanitize(str2);
                String sanitize3 = UserAgents.sanitize(str3);
                String sanitize4 = UserAgents.sanitize("0.2.52");
                StringBuilder sb = new StringBuilder("Mozilla/5.0 (Linux; Android ");
                sb.append(sanitize);
                sb.append("; ");
                sb.append(sanitize2);
                sb.append(" Build/");
                sb.append(sanitize3);
                sb.append(") Lift/");
                sb.append(sanitize4);
                return sb.toString();
            case 19:
                h2.a_2 builder = new h2.a_2();
                builder.a = V4.o_2.j.e("coil3_disk_cache");
                return builder.a();
            case 20:
                // isInterrupted reads the interrupt flag without clearing it; an interrupted
                // thread gets a CancellationException instead of Unit.
                if (!Thread.currentThread().isInterrupted()) {
                    return result;
                }
                throw new CancellationException("Подготовка отменена");
            case 21:
                // Converts nanoTime to milliseconds, so 5,000,000,000 ns gives 5000. The value is
                // for measuring intervals, not wall-clock time.
                return Long.valueOf(System.nanoTime() / 1000000);
            case 22:
                return n2.c_2.a;
            case 23:
                // The budget is a thirty-second of the max heap, clamped to 1 MiB to 8 MiB. A 64
                // MiB heap gives 2 MiB, a 512 MiB heap gives 16 MiB, which is capped to 8 MiB, and
                // a 16 MiB heap gives 0.5 MiB, which is raised to 1 MiB.
                long maxSize = kotlin.ranges.RangesKt.coerceIn(Runtime.getRuntime().maxMemory() / 32L, 1048576L, 8388608L);
                // The same store instance is given to both the bounded cache and the returned
                // object.
                j1.a_2 store = new j1.a_2();
                BoundedCache memoryCache = new BoundedCache(maxSize, store);
                return new m2.c_2(memoryCache, store);
            case 24:
                return new o2.b_2();
            case 25:
                return new s2.b_2(new H4.u_2(new H4.t_2()));
            case 26:
                List list = ViewFactory.genres;
                return result;
            case 27:
                return result;
            case 28:
                int i3 = NativeMobileDetailsActivity.ZERO;
                return result;
            default:
                return 1895;
        }
    }

    public ValueFactory(WorkDatabase_Impl workDatabase_Impl) {
        // The database argument is ignored and the mode is fixed at 17, so invoke returns a new
        // PlayerLauncher(0).
        this.mode = 17;
    }
}
