/*
 * Packs many deferred actions into one Function0: the constructor stores an integer kind and a
 * target object, and invoke switches on kind, casts the target to the type that branch expects and
 * runs that branch. Most branches are short, such as finishing a broadcast, running a Runnable or
 * Callable, or building a helper or service object. A few carry real logic: a lock-guarded check
 * over two collections, a cycle check and database block before scheduling, a pass over the
 * system's scheduled jobs, collecting class-loader roots, sizing a value from the memory class,
 * and decoding an image with EXIF orientation, sampling and density scaling. Calls share no state
 * beyond the two final fields, so invoke can run more than once and redoes its action each time,
 * and every throwable from a branch is rethrown unchanged.
 */
package keyboard;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Pair;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import A0.G_2;

import A3.k;

import C1.L_2;

import H3.z2_2;

import K3.D_2;
import K3.V_2;

import N3.J_2;

import V4.A_2;
import V4.I;
import V4.y_2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import app.media.f0_2;

import io.lift.app.cast.DlnaRelayService;
import io.lift.app.player.core.ExternalPlaybackProgressReceiver;
import io.lift.app.player.core.ExternalPlaybackResultActivity;
import io.lift.app.player.download.NativeDownloadService;
import io.lift.app.storage.StorageDatabase_Impl;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Callable;

import app.navigation.i0_2;

/**
 * Runs one of several deferred actions on its target, selected by kind.
 */
public final class TaskDispatcher implements Function0 {
    /**
     * Selects the branch of invoke: 0 to 28 each run a specific action, and any other value falls
     * to the default branch.
     */
    public final int kind;
    /**
     * Receiver of the action; each branch casts it to the type it needs, so a kind paired with the
     * wrong target type fails with ClassCastException when invoke runs, not at construction.
     */
    public final Object target;

    /**
     * Performs no checks; kind and target are only matched when invoke runs, and since both fields
     * are final one instance always runs the same action.
     */
    public TaskDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each call reruns the chosen action from scratch, so branches that build objects (cases 11,
     * 14, 15, 22, 24, 26) return a new instance every time. Void actions return Unit.INSTANCE,
     * while value-producing ones return their result directly.
     */
    @Override
    public final Object invoke() {
        // The single try covers every branch, so any throwable, including checked exceptions from
        // Callable.call or from the decoder in case 23, leaves invoke unchanged through rethrow.
        try {
            switch (this.kind) {
                case 0: {
                    ((k) this.target).p.b();
                    return Unit.INSTANCE;
                }
                // Only sets the flag; a caller holding the same Ref.BooleanRef sees element become
                // true after invoke returns.
                case 1: {
                    ((Ref.BooleanRef) this.target).element = true;
                    return Unit.INSTANCE;
                }
                case 2: {
                    ((Runnable) this.target).run();
                    return Unit.INSTANCE;
                }
                case 3: {
                    // Returns whatever call produces, possibly null; a checked exception from call
                    // propagates as is.
                    return ((Callable) this.target).call();
                }
                case 4: {
                    // Looks up a view by a fixed resource id in the activity stored in the
                    // target's field b; findViewById returns null when no such view exists in the
                    // current layout.
                    return ((AppCompatActivity) ((C3.n_2) this.target).b).findViewById(2131362528);
                }
                case 5: {
                    // Passes ':memory:', SQLite's name for an in-memory database, to the target's
                    // i method and returns its result.
                    return ((x1.v_2) this.target).i(":memory:");
                }
                case 6: {
                    E1.v_2 holder = (E1.v_2) this.target;
                    // Calls i on the holder's own field i, with its field j as the argument.
                    return holder.i.i(holder.j);
                }
                case 7: {
                    G4.k reader = (G4.k) this.target;
                    // The message is built and returned, not thrown, so the caller decides whether
                    // to raise it.
                    return "Unexpected end of input: yet to parse " + reader.b();
                }
                case 8: {
                    G4.t_2 reader = (G4.t_2) this.target;
                    // Same message shape as case 7, but the pending text comes from field a and is
                    // wrapped in single quotes.
                    return "Unexpected end of input: yet to parse '" + reader.a + "'";
                }
                case 9: {
                    // Android rejects a second finish on the same PendingResult, so this action
                    // should run at most once per target.
                    int unused = ExternalPlaybackProgressReceiver.a;
                    ((BroadcastReceiver.PendingResult) this.target).finish();
                    return Unit.INSTANCE;
                }
                case 10: {
                    int unused = ExternalPlaybackResultActivity.K;
                    Activity activity = (ExternalPlaybackResultActivity) this.target;
                    // runOnUiThread runs the A0.k action at once when invoke is already on the UI
                    // thread and otherwise posts it, so this case may return before that action
                    // has run.
                    activity.runOnUiThread(new A0.k(15, activity));
                    return Unit.INSTANCE;
                }
                case 11: {
                    int unused = NativeDownloadService.t;
                    Context applicationContext = ((NativeDownloadService) this.target).getApplicationContext();
                    // The C0.r_2 is given the service's application context rather than the
                    // service itself, and a new one is created on each call.
                    return new C0.r_2(applicationContext);
                }
                case 12: {
                    // Reports true when registry.r has any entry, or otherwise when any value in
                    // registry.q answers true to e(); with both empty the result is false.
                    D_2 registry = (D_2) this.target;
                    boolean busy = false;
                    // Both collections are read under the registry.d lock so the answer reflects
                    // one consistent state; the lock is released before the boolean is returned.
                    synchronized (registry.d) {
                        if (registry.r.isEmpty()) {
                            Collection collection = registry.q.values();
                            Intrinsics.checkNotNullExpressionValue(collection, "<get-values>(...)");
                            if (!collection.isEmpty()) {
                                Iterator iterator = collection.iterator();
                                // The scan stops at the first value whose e() is true.
                                while (iterator.hasNext()) {
                                    if (((K3.t_2) iterator.next()).e()) {
                                        busy = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            busy = true;
                        }
                    }
                    return busy;
                }
                case 13: {
                    ((V_2) this.target).d();
                    return Unit.INSTANCE;
                }
                case 14: {
                    // Builds an L1.g from the target's fields: i is the context, j the name, k_2
                    // the callback, m a flag passed through, and o the write-ahead-logging
                    // setting.
                    L1.h_2 factory = (L1.h_2) this.target;
                    SQLiteOpenHelper helper;
                    // Only when a name is present and flag l is set is the name resolved against
                    // the no-backup files directory into an absolute path, e.g. 'x.db' becomes
                    // '<noBackupFilesDir>/x.db'; otherwise j is passed on unchanged, null
                    // included.
                    if (factory.j != null && factory.l) {
                        Context context = factory.i;
                        Intrinsics.checkNotNullParameter(context, "context");
                        File noBackupFilesDir = context.getNoBackupFilesDir();
                        Intrinsics.checkNotNullExpressionValue(noBackupFilesDir, "getNoBackupFilesDir(...)");
                        String name = factory.j;
                        String absolutePath = new File(noBackupFilesDir, name).getAbsolutePath();
                        // Each branch gets its own new A.b_2 built from the same arguments.
                        A.b_2 reference = new A.b_2(17, (byte) 0);
                        G_2 callback = factory.k_2;
                        boolean flag = factory.m;
                        Context helperContext = factory.i;
                        helper = new L1.g(helperContext, absolutePath, reference, callback, flag);
                    } else {
                        A.b_2 reference = new A.b_2(17, (byte) 0);
                        String name = factory.j;
                        boolean flag = factory.m;
                        Context context = factory.i;
                        G_2 callback = factory.k_2;
                        helper = new L1.g(context, name, reference, callback, flag);
                    }
                    // Applied after construction in both branches, so the logging setting is the
                    // same whichever path was taken.
                    helper.setWriteAheadLoggingEnabled(factory.o);
                    return helper;
                }
                case 15: {
                    StorageDatabase_Impl database = (StorageDatabase_Impl) this.target;
                    // Returns a new N3.x_2 bound to the given database on every call.
                    return new N3.x_2(database);
                }
                case 16: {
                    U1.n_2 continuation = (U1.n_2) this.target;
                    continuation.getClass();
                    String unused = c2.b_2.a;
                    // ids starts as a copy of continuation.m so the check below does not change
                    // that collection.
                    HashSet ids = new HashSet<>();
                    ids.addAll(continuation.m);
                    // A cycle is reported when any id in continuation.m also appears among the ids
                    // U1.n_2.X returns for this continuation; e.g. m = {a} with X returning {a, b}
                    // throws.
                    HashSet prerequisites = U1.n_2.X(continuation);
                    boolean hasCycle = false;
                    Iterator iterator = ids.iterator();
                    while (iterator.hasNext()) {
                        if (prerequisites.contains((String) iterator.next())) {
                            hasCycle = true;
                            break;
                        }
                    }
                    if (!hasCycle) {
                        ids.removeAll(continuation.m);
                    }
                    if (hasCycle) {
                        throw new IllegalStateException("WorkContinuation has cycles (" + continuation + ")");
                    }
                    U1.s_2 manager = continuation.i;
                    WorkDatabase workDatabase = manager.k;
                    // b, p and f bracket the writes: f sits in finally so it runs even when c2.g.b
                    // or c2.b_2.a throws, and p is reached only if both return normally.
                    workDatabase.b();
                    boolean needsScheduling;
                    try {
                        c2.g.b(workDatabase, manager.j, continuation);
                        // This boolean decides, after the database block ends, whether U1.h_2.b is
                        // called with the manager's j, k and m.
                        needsScheduling = c2.b_2.a(continuation);
                        workDatabase.p();
                    } finally {
                        workDatabase.f();
                    }
                    // Scheduling runs outside the database block, so it only starts once f has
                    // run.
                    if (needsScheduling) {
                        U1.h_2.b(manager.j, manager.k, manager.m);
                    }
                    return Unit.INSTANCE;
                }
                case 17: {
                    U1.s_2 manager = (U1.s_2) this.target;
                    manager.getClass();
                    String unused = W1.d_2.n;
                    // On API 34 and later, cancelAll on W1.b_2.b(context) runs first, before the
                    // per-job pass below.
                    int sdkInt = Build.VERSION.SDK_INT;
                    Context context = manager.i;
                    if (sdkInt >= 34) {
                        W1.b_2.b(context).cancelAll();
                    }
                    // The system JobScheduler is looked up by its service name and handed, with
                    // the context, to W1.d_2.d, which yields the jobs to go through.
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
                    ArrayList jobs = W1.d_2.d(context, jobScheduler);
                    // A null or empty list skips the loop; otherwise each job's id is passed to
                    // W1.d_2.b in list order.
                    if (jobs != null && !jobs.isEmpty()) {
                        int size = jobs.size();
                        int index = 0;
                        while (index < size) {
                            Object job = jobs.get(index);
                            index++;
                            W1.d_2.b(jobScheduler, ((JobInfo) job).getId());
                        }
                    }
                    WorkDatabase workDatabase = manager.k;
                    // After the job pass, a query built as J_2(20) is run through P4.l.V against
                    // the DAO's field a, and U1.h_2.b is then called with the manager's j, the
                    // database and m.
                    b2.o_2 dao = workDatabase.w();
                    dao.getClass();
                    J_2 query = new J_2(20);
                    ((Number) P4.l.V(dao.a, false, true, query)).intValue();
                    U1.h_2.b(manager.j, workDatabase, manager.m);
                    return Unit.INSTANCE;
                }
                case 18: {
                    W4.f_2 fileSystem = (W4.f_2) this.target;
                    // Gathers roots from the class loader in two passes, directories first and jar
                    // files second, and hands both lists to S3.m_2.e1 in that order.
                    ClassLoader classLoader = fileSystem.k_2;
                    // The empty resource name yields the loader's root locations; only file: URLs
                    // are kept, each paired with fileSystem.l and its path converted by b2.e_2.o.
                    Enumeration<URL> resources = classLoader.getResources("");
                    Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
                    ArrayList<URL> directoryUrls = Collections.list(resources);
                    Intrinsics.checkNotNullExpressionValue(directoryUrls, "list(...)");
                    ArrayList directoryRoots = new ArrayList<>();
                    for (URL url : directoryUrls) {
                        Intrinsics.checkNotNull(url);
                        Pair root;
                        // Any other protocol, such as jar:, gives null and is dropped before the
                        // add below.
                        if (!Intrinsics.areEqual(url.getProtocol(), "file")) {
                            root = null;
                        } else {
                            String ignored = V4.x_2.j;
                            URI uri = url.toURI();
                            String path = new File(uri).toString();
                            Intrinsics.checkNotNullExpressionValue(path, "toString(...)");
                            V4.x_2 rootPath = b2.e_2.o(path);
                            root = new Pair(fileSystem.l, rootPath);
                        }
                        if (root != null) {
                            directoryRoots.add(root);
                        }
                    }
                    // Listing META-INF/MANIFEST.MF finds jars that contain a manifest; only URLs
                    // starting with jar:file: are used.
                    Enumeration<URL> manifests = classLoader.getResources("META-INF/MANIFEST.MF");
                    Intrinsics.checkNotNullExpressionValue(manifests, "getResources(...)");
                    ArrayList<URL> manifestUrls = Collections.list(manifests);
                    Intrinsics.checkNotNullExpressionValue(manifestUrls, "list(...)");
                    ArrayList jarRoots = new ArrayList<>();
                    for (URL url : manifestUrls) {
                        Intrinsics.checkNotNull(url);
                        String urlString = url.toString();
                        Intrinsics.checkNotNullExpressionValue(urlString, "toString(...)");
                        Pair root;
                        if (q4.s_2.x0(urlString, "jar:file:", false)) {
                            int startIndex = (6 & 2) != 0 ? q4.k.D0(urlString) : 0;
                            Intrinsics.checkNotNullParameter(urlString, "<this>");
                            Intrinsics.checkNotNullParameter("!", "string");
                            // The last '!' separates the jar file from the entry path inside it; a
                            // URL without one is skipped.
                            int separatorIndex = urlString.lastIndexOf("!", startIndex);
                            if (separatorIndex != -1) {
                                String ignored = V4.x_2.j;
                                // substring(4, ...) drops the leading 'jar:', e.g.
                                // 'jar:file:/a/lib.jar!/META-INF/MANIFEST.MF' yields
                                // 'file:/a/lib.jar', which is then turned into a file path.
                                String jarUri = urlString.substring(4, separatorIndex);
                                Intrinsics.checkNotNullExpressionValue(jarUri, "substring(...)");
                                URI uri = URI.create(jarUri);
                                String jarPath = new File(uri).toString();
                                Intrinsics.checkNotNullExpressionValue(jarPath, "toString(...)");
                                // The jar file is opened through W4.b_2.d with fileSystem.l and a
                                // J_2(9) argument, and paired with W4.f_2.n as its root path.
                                I jarFileSystem = W4.b_2.d(b2.e_2.o(jarPath), fileSystem.l, new J_2(9));
                                V4.x_2 rootPath = W4.f_2.n;
                                root = new Pair(jarFileSystem, rootPath);
                            } else {
                                root = null;
                            }
                        } else {
                            root = null;
                        }
                        if (root != null) {
                            jarRoots.add(root);
                        }
                    }
                    return S3.m_2.e1(directoryRoots, jarRoots);
                }
                // Runs another Function0 and discards its result, returning Unit.INSTANCE instead.
                case 19: {
                    ((Function0) this.target).invoke();
                    return Unit.INSTANCE;
                }
                case 20: {
                    ((AppCompatActivity) this.target).reportFullyDrawn();
                    // Unlike the other void actions, this returns null instead of Unit.INSTANCE.
                    return null;
                }
                case 21: {
                    Pair pair = (Pair) this.target;
                    return L_2.K(pair);
                }
                case 22: {
                    Context context = (Context) ((A0.r_2) this.target).a;
                    // Fraction of the memory class used for the size below: 0.2 by default and
                    // 0.15 when ActivityManager reports a low-RAM device; a failing lookup keeps
                    // 0.2.
                    double percent = 0.2;
                    try {
                        Object systemService = context.getSystemService(ActivityManager.class);
                        Intrinsics.checkNotNull(systemService);
                        if (((ActivityManager) systemService).isLowRamDevice()) {
                            percent = 0.15;
                        }
                    } catch (Exception ignored) {
                    }
                    // Keeps the fraction within [0.0, 1.0]; with the two fixed values above it
                    // always passes.
                    if (!(0.0 <= percent) || !(percent <= 1.0)) {
                        throw new IllegalArgumentException("percent must be in the range [0.0, 1.0].");
                    }
                    G_2 secondaryCache = new G_2(8, (byte) 0);
                    // Fallback of 256 megabytes when the ActivityManager lookup throws.
                    int memoryClass = 256;
                    try {
                        Object systemService = context.getSystemService(ActivityManager.class);
                        Intrinsics.checkNotNull(systemService);
                        ActivityManager activityManager = (ActivityManager) systemService;
                        // 0x100000 is ApplicationInfo.FLAG_LARGE_HEAP
                        memoryClass = (context.getApplicationInfo().flags & 0x100000) != 0
                                ? activityManager.getLargeMemoryClass()
                                : activityManager.getMemoryClass();
                    } catch (Exception ignored) {
                    }
                    // The long is percent times the memory class in megabytes times 1048576 bytes,
                    // e.g. 0.2 * 256 * 1048576 = 53687091.2, truncated to 53687091, or 40265318 at
                    // 0.15 with the same fallback.
                    K3.c_2 primaryCache = new K3.c_2((long) (percent * (memoryClass * 1048576L)), secondaryCache);
                    // The same G_2 object is passed both to K3.c_2 and to m2.c_2, so the two share
                    // it.
                    return new m2.c_2(primaryCache, secondaryCache);
                }
                case 23: {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    g2.e_2 decoder = (g2.e_2) this.target;
                    // Decodes in two passes over one buffered source: a bounds-only pass fills
                    // outWidth, outHeight, outMimeType and outConfig, then the full decode uses
                    // options derived from those values and the request.
                    V4.l source = ((g2.p_2) decoder.d).e0();
                    // g2.b_2 wraps the raw source and keeps an exception in its field j; that
                    // field is checked after each read so a stored error is thrown even when
                    // BitmapFactory returned normally.
                    g2.b_2 exceptionCatcher = new g2.b_2(source);
                    A_2 bufferedSource = V4.b_2.c(exceptionCatcher);
                    options.inJustDecodeBounds = true;
                    // The bounds pass and the EXIF read each go through a new y_2 wrapper around
                    // bufferedSource, while the final decode reads bufferedSource directly.
                    A_2 boundsSource = V4.b_2.c(new y_2(bufferedSource));
                    BitmapFactory.decodeStream(new V4.i_2(boundsSource, 1), null, options);
                    Exception exception = exceptionCatcher.j;
                    if (exception != null) {
                        throw exception;
                    }
                    options.inJustDecodeBounds = false;
                    Paint unusedPaint = g2.n_2.a;
                    String outMimeType = options.outMimeType;
                    ((g2.m_2) decoder.e).getClass();
                    g2.k exifData;
                    // EXIF orientation is only read for JPEG, WebP, HEIC and HEIF; other types, or
                    // a missing MIME type, use g2.k.c.
                    if (outMimeType != null && (outMimeType.equals("image/jpeg")
                            || outMimeType.equals("image/webp") || outMimeType.equals("image/heic")
                            || outMimeType.equals("image/heif"))) {
                        boolean unusedFlag = X.g.m;
                        A_2 exifSource = V4.b_2.c(new y_2(bufferedSource));
                        V4.i_2 exifStream = new V4.i_2(exifSource, 1);
                        g2.l exifInput = new g2.l(exifStream);
                        X.g exif = new X.g(exifInput);
                        // A missing Orientation tag or an unparsable value counts as 1, which
                        // gives no flip and 0 degrees.
                        X.c_2 flipAttribute = exif.c("Orientation");
                        int flipOrientation;
                        if (flipAttribute != null) {
                            try {
                                flipOrientation = flipAttribute.e(exif.f);
                            } catch (NumberFormatException e) {
                                flipOrientation = 1;
                            }
                        } else {
                            flipOrientation = 1;
                        }
                        // EXIF orientations 2, 4, 5 and 7 are the mirrored ones.
                        boolean flipped = flipOrientation == 2 || flipOrientation == 7
                                || flipOrientation == 4 || flipOrientation == 5;
                        X.c_2 rotationAttribute = exif.c("Orientation");
                        int rotationOrientation;
                        if (rotationAttribute != null) {
                            try {
                                rotationOrientation = rotationAttribute.e(exif.f);
                            } catch (NumberFormatException e) {
                                rotationOrientation = 1;
                            }
                        } else {
                            rotationOrientation = 1;
                        }
                        int degrees;
                        // Maps the orientation to the angle later passed to postRotate: 3 and 4
                        // give 180, 6 and 7 give 90, 5 and 8 give 270, and anything else 0.
                        switch (rotationOrientation) {
                            case 3:
                            case 4:
                                degrees = 180;
                                break;
                            case 5:
                            case 8:
                                degrees = 270;
                                break;
                            case 6:
                            case 7:
                                degrees = 90;
                                break;
                            default:
                                degrees = 0;
                                break;
                        }
                        exifData = new g2.k(degrees, flipped);
                    } else {
                        exifData = g2.k.c;
                    }
                    Exception exception2 = exceptionCatcher.j;
                    if (exception2 != null) {
                        throw exception2;
                    }
                    options.inMutable = false;
                    int sdkInt = Build.VERSION.SDK_INT;
                    t2.o_2 request = decoder.b;
                    if (sdkInt >= 26) {
                        G4.e_2 colorSpaceKey = t2.j_2.c;
                        // On API 26 and later a color space from the request is copied into the
                        // options by g0.e_2.t when present; the value is looked up twice with the
                        // same key.
                        if ((ColorSpace) f2.n_2.f(request, colorSpaceKey) != null) {
                            g0.e_2.t(options, (ColorSpace) f2.n_2.f(request, colorSpaceKey));
                        }
                    }
                    options.inPremultiplied = (Boolean) f2.n_2.f(request, t2.j_2.d);
                    Bitmap.Config config = (Bitmap.Config) f2.n_2.f(request, t2.j_2.b);
                    int rotation = exifData.b;
                    boolean isFlipped = exifData.a;
                    // A flipped or rotated image is redrawn onto a new bitmap later, so a null
                    // config, or one for which i0_2.c returns true, is replaced by ARGB_8888.
                    if ((isFlipped || rotation > 0) && (config == null || i0_2.c(config))) {
                        config = Bitmap.Config.ARGB_8888;
                    }
                    // When the request flag under t2.j_2.g is set, an ARGB_8888 JPEG is decoded as
                    // RGB_565 instead.
                    if ((Boolean) f2.n_2.f(request, t2.j_2.g) && config == Bitmap.Config.ARGB_8888
                            && Intrinsics.areEqual(options.outMimeType, "image/jpeg")) {
                        config = Bitmap.Config.RGB_565;
                    }
                    // A source whose bounds pass reported RGBA_F16 keeps RGBA_F16 unless HARDWARE
                    // was asked for; otherwise the chosen config is used.
                    options.inPreferredConfig = sdkInt >= 26 && options.outConfig == Bitmap.Config.RGBA_F16
                            && config != Bitmap.Config.HARDWARE ? Bitmap.Config.RGBA_F16 : config;
                    int outWidth = options.outWidth;
                    int outHeight;
                    // A zero or negative size from the bounds pass skips all scaling: sample size
                    // 1 and no density scaling.
                    if (outWidth > 0 && (outHeight = options.outHeight) > 0) {
                        // For 90 or 270 degrees width and height are swapped, so the target size
                        // is computed against the image as it will be displayed.
                        int srcWidth = rotation != 90 && rotation != 270 ? outWidth : outHeight;
                        int srcHeight = rotation != 90 && rotation != 270 ? outHeight : outWidth;
                        u2.h_2 maxSize = (u2.h_2) f2.n_2.f(request, t2.i_2.b);
                        u2.h_2 size = request.b;
                        u2.g scale = request.c;
                        // The destination size comes back packed in one long: width in the high 32
                        // bits, height in the low 32.
                        long dstSize = android.support.v4.media.session.b_2.s(srcWidth, srcHeight, size, scale, maxSize);
                        int dstWidth = (int) (dstSize >> 32);
                        int dstHeight = (int) (dstSize & 0xffffffffL);
                        // Each ratio is rounded down to a power of two, e.g. source 4000x3000 and
                        // destination 1000x1000 give 4 and highestOneBit(3) = 2; scale ordinal 0
                        // takes the smaller (2), ordinal 1 the larger (4), and any other ordinal
                        // throws B4.a_2.
                        int widthRatio = Integer.highestOneBit(srcWidth / dstWidth);
                        int heightRatio = Integer.highestOneBit(srcHeight / dstHeight);
                        int scaleOrdinal = scale.ordinal();
                        int sampleSize;
                        if (scaleOrdinal != 0) {
                            if (scaleOrdinal != 1) {
                                throw new B4.a_2();
                            }
                            sampleSize = Math.max(widthRatio, heightRatio);
                        } else {
                            sampleSize = Math.min(widthRatio, heightRatio);
                        }
                        // A source smaller than the destination gives ratio 0, since
                        // highestOneBit(0) is 0, so the sample size is raised to 1.
                        if (sampleSize < 1) {
                            sampleSize = 1;
                        }
                        options.inSampleSize = sampleSize;
                        double sample = sampleSize;
                        // Percents compare the destination with the sampled size; continuing the
                        // example with sample 2, width gives 1000 / 2000 = 0.5 and height 1000 /
                        // 1500 ≈ 0.667, and ordinal 0 keeps the larger while ordinal 1 keeps the
                        // smaller.
                        double widthPercent = dstWidth / (srcWidth / sample);
                        double heightPercent = dstHeight / (srcHeight / sample);
                        int scaleOrdinal2 = scale.ordinal();
                        double multiplier;
                        if (scaleOrdinal2 != 0) {
                            if (scaleOrdinal2 != 1) {
                                throw new B4.a_2();
                            }
                            multiplier = Math.min(widthPercent, heightPercent);
                        } else {
                            multiplier = Math.max(widthPercent, heightPercent);
                        }
                        u2.d_2 inexact = u2.d_2.INEXACT;
                        // With INEXACT precision the decode never scales up: any multiplier above
                        // 1.0 becomes 1.0.
                        if (request.d == inexact && multiplier > 1.0) {
                            multiplier = 1.0;
                        }
                        boolean unscaled = multiplier == 1.0;
                        options.inScaled = !unscaled;
                        // BitmapFactory scales by inTargetDensity / inDensity, so one of the pair
                        // is Integer.MAX_VALUE and the other is that value divided or multiplied
                        // by the multiplier and passed through L_2.c0, giving a ratio close to the
                        // multiplier.
                        if (!unscaled) {
                            if (multiplier > 1.0) {
                                options.inDensity = L_2.c0(Integer.MAX_VALUE / multiplier);
                                options.inTargetDensity = Integer.MAX_VALUE;
                            } else {
                                options.inDensity = Integer.MAX_VALUE;
                                options.inTargetDensity = L_2.c0(Integer.MAX_VALUE * multiplier);
                            }
                        }
                    } else {
                        options.inSampleSize = 1;
                        options.inScaled = false;
                    }
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(new V4.i_2(bufferedSource, 1), null, options);
                    } catch (Throwable thrown) {
                        // On failure, android.support.v4.media.session.b_2.k is called with the
                        // source and the throwable before the throwable propagates; on success the
                        // source is closed directly below.
                        try {
                            throw thrown;
                        } finally {
                            android.support.v4.media.session.b_2.k(bufferedSource, thrown);
                        }
                    }
                    bufferedSource.close();
                    Exception exception3 = exceptionCatcher.j;
                    if (exception3 != null) {
                        throw exception3;
                    }
                    // BitmapFactory returns null rather than throwing when the data cannot be
                    // decoded as an image.
                    if (bitmap == null) {
                        throw new IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format.");
                    }
                    Context context = request.a;
                    // Sets the bitmap's density to the display's densityDpi from the request
                    // context's resources.
                    bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
                    // Flip and rotation are applied around the bitmap centre, then the mapped
                    // bounds are moved back to the origin; e.g. a 400x300 bitmap rotated 90
                    // degrees around (200, 150) maps to left 50, top -50, so it is translated by
                    // (-50, 50) onto a 300x400 canvas.
                    if (isFlipped || rotation > 0) {
                        Matrix matrix = new Matrix();
                        float centerX = bitmap.getWidth() / 2.0f;
                        float centerY = bitmap.getHeight() / 2.0f;
                        if (isFlipped) {
                            matrix.postScale(-1.0f, 1.0f, centerX, centerY);
                        }
                        if (rotation > 0) {
                            matrix.postRotate(rotation, centerX, centerY);
                        }
                        float width = bitmap.getWidth();
                        float height = bitmap.getHeight();
                        RectF rectF = new RectF(0.0f, 0.0f, width, height);
                        matrix.mapRect(rectF);
                        float left = rectF.left;
                        if (left != 0.0f || rectF.top != 0.0f) {
                            matrix.postTranslate(-left, -rectF.top);
                        }
                        Bitmap transformed;
                        if (rotation != 90 && rotation != 270) {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            Bitmap.Config bitmapConfig = bitmap.getConfig();
                            transformed = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                                    bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig);
                        } else {
                            int bitmapHeight = bitmap.getHeight();
                            int bitmapWidth = bitmap.getWidth();
                            Bitmap.Config bitmapConfig = bitmap.getConfig();
                            transformed = Bitmap.createBitmap(bitmapHeight, bitmapWidth,
                                    bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig);
                        }
                        // Drawn with the shared paint g2.n_2.a; the decoded bitmap is then
                        // recycled and replaced by the transformed one.
                        new Canvas(transformed).drawBitmap(bitmap, matrix, g2.n_2.a);
                        bitmap.recycle();
                        bitmap = transformed;
                    }
                    Resources resources = context.getResources();
                    f2.j_2 image = f2.n_2.c(new BitmapDrawable(resources, bitmap));
                    // Reported as sampled when subsampling or density scaling was requested for
                    // the decode.
                    boolean isSampled = options.inSampleSize > 1 || options.inScaled;
                    return new g2.i_2(image, isSampled);
                }
                case 24: {
                    // Checks the target's field a for null before creating a new z2_2 from it.
                    Context app = ((h3.v_2) this.target).a;
                    Intrinsics.checkNotNullExpressionValue(app, "app");
                    return new z2_2(app);
                }
                case 25: {
                    // Throws when flag q is set; otherwise does nothing and returns Unit.INSTANCE.
                    if (((f0_2) this.target).q) {
                        throw new IllegalStateException("Check failed.");
                    }
                    return Unit.INSTANCE;
                }
                case 26: {
                    String unused = DlnaRelayService.D;
                    Object unusedLock = h3.v_2.k_2;
                    Context applicationContext = ((DlnaRelayService) this.target).getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    // A new h3.v_2 is created from the service's application context on every
                    // call.
                    return new h3.v_2(applicationContext);
                }
                case 27: {
                    ((m3.j_2) this.target).k();
                    return Unit.INSTANCE;
                }
                case 28: {
                    // Returns the value held by field e of field a, cast to h2.h_2.
                    return (h2.h_2) ((f2.v_2) this.target).a.e.getValue();
                }
                default: {
                    // Any kind outside 0 to 28 returns the target itself, cast to H4.u_2.
                    return (H4.u_2) this.target;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; writing throw in front of it lets the compiler treat this
            // catch as ending the method.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing at run time and the original throwable is thrown
        // unchanged, checked or not.
        throw (T) thrown;
    }
}
