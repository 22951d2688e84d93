package network;

import C1.L_2;

import G4.z_2;

import Z2.x0_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import app.catalog.CatalogCategory;

import app.download.DownloadMetadata;

import f0.D_2;
import f0.E_2;
import f0.F_2;
import f0.G_2;
import f0.I;
import f0.J_2;
import f0.Q_2;

import app.favorites.FavoriteEntity;
import app.favorites.FavoriteSectionDao;
import app.favorites.HistoryEntity;
import app.favorites.LocalSyncRepository;
import favorites.LocalSyncRepositoryHelper;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.storage.StorageDatabase;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.StringWriter;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import livekit.org.webrtc.SdpObserver;
import livekit.org.webrtc.SessionDescription;

import app.media.CastChoice;
import app.media.ResolutionOption;

import app.media2.a1_2;
import app.media2.c1_2;

import app.download2.FileEntry;

import org.json.JSONException;

import app.media3.U_2;

import app.p2p.P2pProxy;

import app.playback.DelayedRetry;
import app.playback.LoadResult;
import app.playback.MovieItem2;
import app.playback.NoBackupSqliteOpenHelperFactory;
import app.playback.P2pSessionConfig;
import app.playback.ResourceLoader;
import app.playback.Series;
import app.playback.StatsReporter;
import app.playback.StreamApi;
import app.playback.VideoCodec;

import work.progress.CombinedTask;

import app.session.NativeDialogs;
import app.session.SessionSyncJob;

import app.update.UserAgents;

/**
 * Static helpers plus an SdpObserver base whose four callbacks do nothing. Subclasses override the
 * callbacks they need and must supply the two typeface callbacks.
 */
public abstract class AppUtils implements SdpObserver {

    public static boolean suppressLayoutSupported = true;

    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * Builds the same HTTP data-source chain as loadPlaylistSource, but with no P2pProxy.
     * p2pActive is false and the fixed text is reported as the reason. Keep the two chains in
     * step.
     */
    public static ResourceLoader createHttpOnlyLoader(Context context) {
        Context applicationContext = context.getApplicationContext();
        Context innerContext = applicationContext.getApplicationContext();
        h1.e_2 httpFactory = new h1.e_2(1);
        httpFactory.k_2 = true;
        httpFactory.i = 10000;
        httpFactory.j = 10000;
        httpFactory.m = UserAgents.build(innerContext);
        C0.e_2 wrappedFactory = new C0.e_2(10, httpFactory);
        NoBackupSqliteOpenHelperFactory helperFactory = new NoBackupSqliteOpenHelperFactory(innerContext);
        W.a_2 upstreamFactory = new W.a_2(wrappedFactory, 17, helperFactory);
        W.a_2 dataSourceFactory = new W.a_2(applicationContext, upstreamFactory);
        return new ResourceLoader(dataSourceFactory, null, false, "HTTP-загрузчик без P2P-сессии", null);
    }

    // Returns the first index in [pos, limit) where a date token starts (invert false) or ends (invert true).
    public static int findDelimiter(int pos, int limit, String input, boolean invert) {
        for (; pos < limit; pos++) {
            char charAt = input.charAt(pos);
            // Token characters are digits, ASCII letters, ':', control characters other than tab,
            // and everything from 127 up. Space, tab and other punctuation separate tokens.
            boolean dateCharacter = (charAt < ' ' && charAt != '\t') || charAt >= 127 || ('0' <= charAt && charAt < ':')
                    || ('a' <= charAt && charAt < '{') || ('A' <= charAt && charAt < '[') || charAt == ':';
            // invert false stops at the first token character and invert true at the first
            // separator. limit is returned when none is found.
            if (dateCharacter == !invert) {
                return pos;
            }
        }
        return limit;
    }

    public static F.e_2[] copyPathNodes(F.e_2[] nodes) {
        F.e_2[] copies = new F.e_2[nodes.length];
        for (int index = 0; index < nodes.length; index++) {
            copies[index] = new F.e_2(nodes[index]);
        }
        return copies;
    }

    /**
     * Splits path data into one F.e_2 per command letter with its numeric arguments; z and Z get
     * an empty array. A malformed number throws RuntimeException naming the segment.
     */
    public static F.e_2[] createPathNodes(String pathData) {
        ArrayList arrayList = new ArrayList();
        int start = 0;
        int end;
        for (end = 1; end < pathData.length(); end++) {
            // Advance to the next command letter (the exponent markers e/E are not commands).
            for (; end < pathData.length(); end++) {
                char charAt = pathData.charAt(end);
                // (c - 'Z') * (c - 'A') <= 0 holds exactly for 'A'..'Z', and likewise for
                // lowercase. e and E are excluded so "1e-5" stays one number.
                if (((charAt - 'Z') * (charAt - 'A') <= 0 || (charAt - 'z') * (charAt - 'a') <= 0)
                        && charAt != 'e' && charAt != 'E') {
                    break;
                }
            }
            String trim = pathData.substring(start, end).trim();
            if (!trim.isEmpty()) {
                float[] values;
                if (trim.charAt(0) != 'z' && trim.charAt(0) != 'Z') {
                    try {
                        // Sized by the segment length, an upper bound on the count because every
                        // number takes at least one character. resizeFloats trims it afterwards.
                        float[] parsed = new float[trim.length()];
                        int length = trim.length();
                        int count = 0;
                        // Starts at 1 to skip the command letter.
                        int position = 1;
                        while (position < length) {
                            boolean afterExponent = false;
                            boolean seenDot = false;
                            boolean endOfNumber = false;
                            boolean startsNextNumber = false;
                            int current;
                            for (current = position; current < trim.length(); current++) {
                                char charAt = trim.charAt(current);
                                // Space and comma end a number and are skipped. '-' and a second
                                // '.' end it but begin the next, e.g. "10-5" → 10, -5 and "0.5.5"
                                // → 0.5, 0.5.
                                if (charAt == ' ') {
                                    afterExponent = false;
                                    endOfNumber = true;
                                } else if (charAt == 'E' || charAt == 'e') {
                                    afterExponent = true;
                                } else {
                                    switch (charAt) {
                                        case ',':
                                            afterExponent = false;
                                            endOfNumber = true;
                                            break;
                                        case '-':
                                            // A minus sign starts a new number unless it follows an exponent marker.
                                            if (current != position && !afterExponent) {
                                                endOfNumber = true;
                                                startsNextNumber = true;
                                            }
                                            afterExponent = false;
                                            break;
                                        case '.':
                                            // A second dot starts a new number.
                                            if (!seenDot) {
                                                seenDot = true;
                                            } else {
                                                endOfNumber = true;
                                                startsNextNumber = true;
                                            }
                                            afterExponent = false;
                                            break;
                                        default:
                                            afterExponent = false;
                                            break;
                                    }
                                }
                                if (endOfNumber) {
                                    break;
                                }
                            }
                            // Adjacent separators give an empty slice, which adds no value.
                            if (position < current) {
                                parsed[count] = Float.parseFloat(trim.substring(position, current));
                                count++;
                            }
                            // The '-' or '.' that ended the number belongs to the next one, so it
                            // is not skipped.
                            if (startsNextNumber) {
                                position = current;
                            } else {
                                position = current + 1;
                            }
                        }
                        values = resizeFloats(parsed, count);
                    } catch (NumberFormatException e) {
                        throw new RuntimeException("error in parsing \"" + trim + "\"", e);
                    }
                } else {
                    values = new float[0];
                }
                arrayList.add(new F.e_2(trim.charAt(0), values));
            }
            start = end;
        }
        // A one-letter command at the very end, such as the final z in "M1 1z", is left over by
        // the loop and added here. Empty input yields an empty array.
        if (end - start == 1 && start < pathData.length()) {
            arrayList.add(new F.e_2(pathData.charAt(start), new float[0]));
        }
        return (F.e_2[]) arrayList.toArray(new F.e_2[0]);
    }

    /**
     * Integer division rounded toward positive infinity: 7/2 → 4, -7/2 → -3 and 6/3 → 2. A zero
     * divisor throws ArithmeticException.
     */
    public static int divideRoundingUp(int dividend, int divisor) {
        RoundingMode roundingMode = RoundingMode.CEILING;
        roundingMode.getClass();
        if (divisor == 0) {
            throw new ArithmeticException("/ by zero");
        }
        int quotient = dividend / divisor;
        int remainder = dividend - (divisor * quotient);
        if (remainder == 0) {
            return quotient;
        }
        // signum is 1 when dividend and divisor share a sign and -1 otherwise. With CEILING, the
        // truncated quotient is raised only when the exact result is positive.
        int signum = ((dividend ^ divisor) >> 31) | 1;
        boolean increment;
        switch (roundingMode) {
            case UNNECESSARY:
                P4.d_2.g(remainder == 0);
                return quotient;
            case DOWN:
                increment = false;
                break;
            case FLOOR:
                increment = signum < 0;
                break;
            case UP:
                increment = true;
                break;
            case CEILING:
                increment = signum > 0;
                break;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
                int abs = Math.abs(remainder);
                int comparison = abs - (Math.abs(divisor) - abs);
                if (comparison == 0) {
                    RoundingMode roundingMode2 = RoundingMode.HALF_UP;
                    RoundingMode roundingMode3 = RoundingMode.HALF_EVEN;
                    return quotient;
                }
                increment = comparison > 0;
                break;
            }
            default:
                throw new AssertionError();
        }
        return increment ? quotient + signum : quotient;
    }

    /**
     * Copies into a new array of newLength, truncating or padding with zeros. A negative length
     * throws IllegalArgumentException.
     */
    public static float[] resizeFloats(float[] values, int newLength) {
        if (newLength < 0) {
            throw new IllegalArgumentException();
        }
        float[] resized = new float[newLength];
        int length = values.length;
        if (length >= 0) {
            System.arraycopy(values, 0, resized, 0, Math.min(newLength, length));
            return resized;
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Returns null when no system-app provider answers the emoji-font action, or when its package
     * can no longer be found.
     */
    public static U.q_2 createEmojiFontConfig(Context context) {
        b2.e_2 signatureHelper = Build.VERSION.SDK_INT >= 28 ? new U.c_2() : new b2.e_2(0);
        PackageManager packageManager = context.getPackageManager();
        P4.l.m(packageManager, "Package manager required to locate emoji font provider");
        Iterator<ResolveInfo> it = packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).iterator();
        ProviderInfo providerInfo;
        // Find the first content provider that belongs to a system app.
        while (true) {
            if (!it.hasNext()) {
                providerInfo = null;
                break;
            }
            providerInfo = it.next().providerInfo;
            if (providerInfo == null) {
                continue;
            }
            ApplicationInfo applicationInfo = providerInfo.applicationInfo;
            // Bit 1 is ApplicationInfo.FLAG_SYSTEM; providers from non-system apps are skipped.
            if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
                break;
            }
        }
        K.d_2 fontRequest = null;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                Signature[] signatures = signatureHelper.u(packageManager, packageName);
                ArrayList arrayList = new ArrayList();
                for (Signature signature : signatures) {
                    arrayList.add(signature.toByteArray());
                }
                // All of the package's signatures are passed as one singleton list.
                fontRequest = new K.d_2(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(arrayList));
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }
        if (fontRequest != null) {
            return new U.q_2(new U.p_2(context, fontRequest));
        }
        return null;
    }

    /**
     * True when current equals expected. Also true when current is one parenthesised group "(...)"
     * that closes at its last character and whose inner text, after q4.k.g1, equals expected.
     * "(a)(b)" fails because the first group closes early.
     */
    public static final boolean matchesWrappedValue(String current, String expected) {
        if (current.equals(expected)) {
            return true;
        }
        if (current.length() == 0) {
            return false;
        }
        int depth = 0;
        int position = 0;
        for (int index = 0; index < current.length(); index++) {
            char charAt = current.charAt(index);
            int nextPosition = position + 1;
            if (position == 0 && charAt != '(') {
                return false;
            }
            if (charAt == '(') {
                depth++;
            } else if (charAt == ')' && (depth = depth - 1) == 0) {
                // A group closing before the last character means current is not one wrapped
                // value.
                if (position != current.length() - 1) {
                    return false;
                }
            }
            position = nextPosition;
        }
        // Unbalanced parentheses never match.
        if (depth != 0) {
            return false;
        }
        String inner = current.substring(1, current.length() - 1);
        return q4.k.g1(inner).toString().equals(expected);
    }

    public static final String joinAsBlock(Collection collection) {
        // An empty collection gives " }" without a comma; a non-empty one ends in "},".
        return !collection.isEmpty() ? q4.l.h0(S3.m_2.Y0(collection, ",\n", "\n", "\n", null, 56)) + "}," : " }";
    }

    public static KeyEvent getKeyEventExtra(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
                if (extras.containsKey("android.intent.extra.KEY_EVENT")) {
                    return (KeyEvent) extras.getParcelable("android.intent.extra.KEY_EVENT");
                }
            } catch (RuntimeException e) {
                i0.b_2.m("DefaultActionFactory", "Failed to get parcelable key event", e);
            }
        }
        return null;
    }

    /**
     * Handles KEYCODE_BACK (4) and KEYCODE_ESCAPE (111). Returns true for every event of those
     * keys, including ACTION_UP and repeats, so they are consumed even though only the first
     * ACTION_DOWN acts.
     */
    public static final boolean handleCloseKey(KeyEvent event, View closeButton, kotlin.jvm.functions.Function0 onClose) {
        if (event.getKeyCode() != 4 && event.getKeyCode() != 111) {
            return false;
        }
        if (event.getAction() == 0 && event.getRepeatCount() <= 0) {
            // If the close button is already focused or cannot take focus, the press closes.
            // Otherwise the first press only moves focus to the button and a second press closes.
            if (closeButton.hasFocus() || !closeButton.isShown() || !closeButton.isEnabled() || !closeButton.isFocusable()) {
                onClose.invoke();
            } else {
                closeButton.requestFocus();
            }
        }
        return true;
    }

    /**
     * Keys go through sanitizeFileName, so titles differing only in case or reserved characters
     * share a set. The LinkedHashSet drops duplicate posters and keeps first-insertion order.
     */
    public static final void addToNameMap(LinkedHashMap<String, LinkedHashSet<String>> nameMap, String name, String value) {
        if (name == null || kotlin.text.StringsKt.isBlank(name) || value == null || kotlin.text.StringsKt.isBlank(value)) {
            return;
        }
        String key = sanitizeFileName(name);
        LinkedHashSet<String> values = nameMap.get(key);
        if (values == null) {
            values = new LinkedHashSet<>();
            nameMap.put(key, values);
        }
        values.add(value);
    }

    /**
     * Returns the same list instance when no entry lacks a poster. Otherwise it returns a new list
     * in which only entries missing a poster may be replaced.
     */
    public static List fillMissingPosters(Context context, List list) {
        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                if (kotlin.text.StringsKt.isBlank(((FileEntry) iterator.next()).poster)) {
                    LinkedHashMap<String, LinkedHashSet<String>> nameMap = new LinkedHashMap<>();
                    // Posters from the list go in before favorites and history, so they come first
                    // in each set.
                    for (FileEntry entry : (List<FileEntry>) list) {
                        addToNameMap(nameMap, cleanTitle(entry), entry.poster);
                    }
                    try {
                        FavoriteSectionDao dao = StorageDatabase.Companion.getInstance(context).favoriteSectionDao();
                        for (FavoriteEntity favorite : (List<FavoriteEntity>) dao.recentFavorites(10000)) {
                            addToNameMap(nameMap, favorite.title, favorite.poster);
                        }
                        for (HistoryEntity history : (List<HistoryEntity>) dao.recentHistory(10000)) {
                            addToNameMap(nameMap, history.title, history.poster);
                        }
                    } catch (Throwable th) {
                        kotlin.ResultKt.createFailure(th);
                    }
                    ArrayList result = new ArrayList(S3.o_2.E0(list));
                    for (FileEntry entry : (List<FileEntry>) list) {
                        if (kotlin.text.StringsKt.isBlank(entry.poster)) {
                            Set set = nameMap.get(sanitizeFileName(cleanTitle(entry)));
                            if (set != null) {
                                String poster = (String) S3.m_2.h1(set);
                                if (poster != null) {
                                    // A new FileEntry with only the poster changed; the original
                                    // entry is left as is.
                                    entry = new FileEntry(entry.uri, entry.name, entry.mime, poster, entry.size, entry.title,
                                            entry.season, entry.episodeNumber, entry.episode, entry.quality);
                                }
                            }
                        }
                        result.add(entry);
                    }
                    return result;
                }
            }
        }
        return list;
    }

    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != 0;
    }

    public static final String joinWithClosingBrace(Collection collection) {
        return q4.l.h0(S3.m_2.Y0(collection, ",", null, null, null, 62)) + q4.l.h0(" }");
    }

    public static final String joinWithClosingBraceComma(Collection collection) {
        return q4.l.h0(S3.m_2.Y0(collection, ",", null, null, null, 62)) + q4.l.h0("},");
    }

    /**
     * Replaces each of \ / : * ? " < > | with '_' and lowercases with Locale.ROOT, so the key does
     * not depend on the device locale. "My:Show" → "my_show".
     */
    public static String sanitizeFileName(String name) {
        String trimmed = q4.k.g1(name).toString();
        Pattern patternCompile = Pattern.compile("[\\\\/:*?\"<>|]");
        String replaced = patternCompile.matcher(trimmed).replaceAll("_");
        Locale locale = Locale.ROOT;
        return replaced.toLowerCase(locale);
    }

    public static void setLightStatusBar(Window window, boolean light) {
        if (Build.VERSION.SDK_INT >= 35) {
            androidx.core.view.WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
            return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            androidx.core.view.WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
            return;
        }
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // 1792 is SYSTEM_UI_FLAG_LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | LAYOUT_FULLSCREEN, and
        // -1793 is its complement. true clears exactly those bits and false sets them; other bits
        // are untouched.
        decorView.setSystemUiVisibility(light ? systemUiVisibility & (-1793) : systemUiVisibility | 1792);
    }

    /**
     * Exponent of a power of two, e.g. 8 → 3 and 1 → 0. Values ≤ 0 throw IllegalArgumentException.
     */
    public static int floorLog2(int value) {
        RoundingMode roundingMode = RoundingMode.UNNECESSARY;
        if (value <= 0) {
            throw new IllegalArgumentException("x (" + value + ") must be > 0");
        }
        switch (roundingMode) {
            case UNNECESSARY:
                // (-value & value) == value holds only when value has a single set bit.
                P4.d_2.g(value > 0 & (((-value) & value) == value));
                break;
            case DOWN:
            case FLOOR:
                break;
            case UP:
            case CEILING:
                return 32 - Integer.numberOfLeadingZeros(value - 1);
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                int leadingZeros = Integer.numberOfLeadingZeros(value);
                return (31 - leadingZeros) + ((((-1257966797) >>> leadingZeros) - value) >>> 31);
            default:
                throw new AssertionError();
        }
        return 31 - Integer.numberOfLeadingZeros(value);
    }

    public static void startDlnaCast(Context context, DownloadMetadata metadata) {
        Intent intent = new Intent(context, DlnaCastActivity.class).putExtra("franchise_playlist", metadata.playlistId)
                .putExtra("franchise_title", metadata.title).putExtra("franchise_api", "");
        Integer season = metadata.season;
        // A missing season is sent as Integer.MIN_VALUE rather than left out of the extras.
        context.startActivity(intent.putExtra("selected_season", season != null ? season.intValue() : Integer.MIN_VALUE)
                .putExtra("selected_episode", metadata.episode).putExtra("offline_cast", true));
    }

    /**
     * P2P problems never fail this call: they become failureReason and the loader is still
     * returned. Only cancellation, interruption and failures while building the loader propagate.
     */
    public static ResourceLoader loadPlaylistSource(Context context, int playlistId, String api, String manifestUrl, VideoCodec tier, boolean autoConfigure) throws InterruptedIOException {
        try {
            String baseUrl = api;
            Context applicationContext = context.getApplicationContext();
            StatsReporter statsReporter = new StatsReporter(applicationContext, api, tier);
            int playlistIdForStats = playlistId;
            // These defaults are kept whenever the playlist request is skipped or fails.
            List sources = S3.u_2.i;
            List extraSources = S3.u_2.i;
            P2pSessionConfig p2pSessionConfig = null;
            String failureReason;
            // Only positive ids are requested. Otherwise sources keep their defaults and the
            // reason says no playlist id was given.
            if (playlistId > 0) {
                try {
                    StreamApi streamApi = new StreamApi(applicationContext, q4.k.g1(api).toString());
                    DelayedRetry delayedRetry = new DelayedRetry(streamApi, playlistId, null);
                    LoadResult loadResult = (LoadResult) s4.B_2.z(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, delayedRetry);
                    baseUrl = streamApi.baseUrl;
                    // A failing stats call is reported through T1.H_2.k and does not abort the
                    // load.
                    try {
                        statsReporter.setContent(loadResult, baseUrl);
                    } catch (Throwable th) {
                        kotlin.ResultKt.createFailure(th);
                    }
                    if (loadResult instanceof MovieItem2) {
                        playlistIdForStats = (int) ((MovieItem2) loadResult).video.id;
                        sources = ((MovieItem2) loadResult).video.sources;
                        extraSources = ((MovieItem2) loadResult).video.extraSources;
                        p2pSessionConfig = ((MovieItem2) loadResult).video.p2pConfig;
                    } else if (loadResult instanceof Series) {
                        playlistIdForStats = ((Series) loadResult).playlist.id;
                        sources = ((Series) loadResult).playlist.sources;
                        extraSources = ((Series) loadResult).playlist.extraSources;
                        p2pSessionConfig = ((Series) loadResult).playlist.p2pConfig;
                    } else {
                        // Any other result type is thrown and caught below, where it becomes a
                        // "request failed" reason with the exception's simple class name.
                        throw new B4.a_2();
                    }
                    failureReason = p2pSessionConfig == null
                            ? "в ответе плейлиста нет P2P или корректного WSS-трекера"
                            : null;
                } catch (Exception e) {
                    // Cancellation is passed on as is, so it is not recorded as a playlist
                    // failure.
                    if (e instanceof CancellationException) {
                        throw e;
                    }
                    // The interrupt flag is restored before converting to the declared
                    // InterruptedIOException, so callers further up still see the interruption.
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException("Подготовка загрузчика отменена");
                    }
                    failureReason = "не удалось запросить плейлист (" + e.getClass().getSimpleName() + ")";
                    p2pSessionConfig = null;
                }
            } else {
                failureReason = "не передан идентификатор плейлиста";
            }
            // This is checked before the proxy exists, so a preparation cancelled during the
            // playlist request never starts a P2P session.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("Подготовка загрузчика отменена");
            }
            P2pProxy p2pProxy = new P2pProxy(applicationContext, false);
            try {
                f0.B_2 clippingBuilder = new f0.B_2();
                E_2 drmBuilder = new E_2();
                List emptyList = Collections.EMPTY_LIST;
                x0_2 emptySubtitles = x0_2.m;
                G_2 liveBuilder = new G_2();
                J_2 requestMetadata = J_2.d;
                Uri uri = Uri.parse(manifestUrl);
                checkState(drmBuilder.b == null || drmBuilder.a != null);
                I localConfiguration;
                if (uri != null) {
                    F_2 drmConfiguration = drmBuilder.a != null ? new F_2(drmBuilder) : null;
                    localConfiguration = new I(uri, null, drmConfiguration, null, emptyList, null, emptySubtitles, tier, -9223372036854775807L);
                } else {
                    localConfiguration = null;
                }
                D_2 clipping = new D_2(clippingBuilder);
                f0.H_2 liveConfiguration = new f0.H_2(liveBuilder);
                Q_2 mediaMetadata = Q_2.M;
                f0.N_2 mediaItem = new f0.N_2("", clipping, localConfiguration, liveConfiguration, mediaMetadata, requestMetadata);
                // The id taken from the playlist response is preferred when positive; otherwise
                // the caller's playlistId is used.
                p2pProxy.start(playlistIdForStats > 0 ? playlistIdForStats : playlistId, p2pSessionConfig, mediaItem);
                Context innerContext = applicationContext.getApplicationContext();
                h1.e_2 httpFactory = new h1.e_2(1);
                httpFactory.k_2 = true;
                httpFactory.i = 10000;
                httpFactory.j = 10000;
                httpFactory.m = UserAgents.build(innerContext);
                C0.e_2 wrappedFactory = new C0.e_2(10, httpFactory);
                NoBackupSqliteOpenHelperFactory helperFactory = new NoBackupSqliteOpenHelperFactory(innerContext);
                W.a_2 upstreamFactory = new W.a_2(wrappedFactory, 17, helperFactory);
                W.a_2 httpDataSourceFactory = new W.a_2(applicationContext, upstreamFactory);
                x1.v_2 dataSourceFactory = new x1.v_2(p2pProxy, 20, httpDataSourceFactory);
                boolean p2pActive = false;
                if (!p2pProxy.closed) {
                    synchronized (p2pProxy.lock) {
                        p2pActive = p2pProxy.session != null;
                    }
                }
                // A null reason here means the playlist step succeeded; an earlier reason is kept
                // as is.
                if (failureReason == null) {
                    if (p2pProxy.closed) {
                        failureReason = "P2P-сессия закрыта";
                    } else if (!p2pProxy.started) {
                        failureReason = g0.h_2.K(p2pProxy.lastError);
                    } else {
                        boolean hasSession = false;
                        if (!p2pProxy.closed) {
                            synchronized (p2pProxy.lock) {
                                hasSession = p2pProxy.session != null;
                            }
                        }
                        failureReason = hasSession
                                ? null
                                : "отсутствует пригодная конфигурация трекера или идентификатор фильма";
                    }
                    // After this block failureReason is never null, even when a session exists.
                    // p2pActive, not the reason, tells whether P2P is in use.
                    if (failureReason == null) {
                        failureReason = "неизвестная причина";
                    }
                }
                ResourceLoader resourceLoader = new ResourceLoader(dataSourceFactory, p2pProxy, p2pActive, failureReason, statsReporter);
                // With autoConfigure false the loader is returned unconfigured and configure is
                // left to the caller.
                if (!autoConfigure) {
                    return resourceLoader;
                }
                resourceLoader.configure(applicationContext, manifestUrl, sources, extraSources, baseUrl);
                return resourceLoader;
            } catch (Exception e) {
                // Anything failing after the proxy is created releases it before rethrowing. Past
                // this block the proxy is handed to the returned ResourceLoader.
                p2pProxy.release();
                throw e;
            }
        } catch (Throwable th) {
            // rethrow throws th unchanged, so checked exceptions from the body escape unwrapped
            // even though only InterruptedIOException is declared.
            throw rethrow(th);
        }
    }

    /**
     * Escape-coded value in up to three fields. With widths 5, 8 and 16: a first field of 12
     * returns 12; 31 then 40 returns 71; 31 then 255 reaches 286 and adds the third field. Returns
     * -1 whenever bitReader.b() is below the next field's width.
     */
    public static int readBitsWithExtension(i0.w_2 bitReader, int firstBits, int secondBits, int thirdBits) {
        // Widths above 31 would make 1 << width wrap, so they are rejected.
        checkArgument(Math.max(Math.max(firstBits, secondBits), thirdBits) <= 31);
        int firstMax = (1 << firstBits) - 1;
        int secondMax = (1 << secondBits) - 1;
        // Throws ArithmeticException unless firstMax + secondMax + 2^thirdBits fits in an int,
        // which bounds the largest possible result.
        checkedAdd2(checkedAdd2(firstMax, secondMax), 1 << thirdBits);
        if (bitReader.b() < firstBits) {
            return -1;
        }
        int value = bitReader.g(firstBits);
        if (value != firstMax) {
            return value;
        }
        if (bitReader.b() < secondBits) {
            return -1;
        }
        int extended = bitReader.g(secondBits) + value;
        if (extended != firstMax + secondMax) {
            return extended;
        }
        if (bitReader.b() < thirdBits) {
            return -1;
        }
        return extended + bitReader.g(thirdBits);
    }

    public static final String readAll(Reader reader) throws IOException {
        StringWriter stringWriter = new StringWriter();
        char[] buffer = new char[8192];
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            stringWriter.write(buffer, 0, read);
        }
        return stringWriter.toString();
    }

    public static g2.o_2 newRequest(V4.x_2 source, V4.o_2 target, String key, h2.g transform, int mask) {
        // Bit 4 of mask replaces key with null, and bit 8 replaces transform with null; other bits
        // are ignored.
        return new g2.o_2(source, target, (mask & 4) != 0 ? null : key, (mask & 8) != 0 ? null : transform);
    }

    public static void setLayoutSuppressed(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
        } else if (suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                // After the first NoSuchMethodError the static flag stops further attempts for the
                // life of the process.
                suppressLayoutSupported = false;
            }
        }
    }

    public static void setTooltipText(View view, CharSequence charSequence) {
        if (Build.VERSION.SDK_INT >= 26) {
            a1_2.a(view, charSequence);
            return;
        }
        c1_2 currentHandler = c1_2.s;
        if (currentHandler != null && currentHandler.i == view) {
            c1_2.b(null);
        }
        if (!TextUtils.isEmpty(charSequence)) {
            new c1_2(view, charSequence);
            return;
        }
        c1_2 pendingHandler = c1_2.t;
        if (pendingHandler != null && pendingHandler.i == view) {
            pendingHandler.a();
        }
        view.setOnLongClickListener(null);
        view.setLongClickable(false);
        view.setOnHoverListener(null);
    }

    public static final ExecutorService createThreadPool(boolean isTaskExecutor) {
        T1.c_2 threadFactory = new T1.c_2(isTaskExecutor);
        Runtime runtime = Runtime.getRuntime();
        // The pool size is availableProcessors - 1 clamped to 2..4: 8 cores → 4, 4 cores → 3, 2
        // cores → 2.
        return Executors.newFixedThreadPool(Math.max(2, Math.min(runtime.availableProcessors() - 1, 4)), threadFactory);
    }

    /**
     * Parses a cookie-style date in input[0, limit). Each token is tried as time, then day, month
     * and year, and each field takes only the first token that matches it.
     */
    public static long parseCookieDate(int limit, String input) {
        int pos = findDelimiter(0, limit, input, false);
        Matcher matcher = H4.k.m.matcher(input);
        int day = -1;
        int month = -1;
        int year = -1;
        int hour = -1;
        int minute = -1;
        int second = -1;
        while (pos < limit) {
            int end = findDelimiter(pos + 1, limit, input, true);
            // region limits matches() to the current token, so a pattern must cover the whole
            // token.
            matcher.region(pos, end);
            if (hour == -1 && matcher.usePattern(H4.k.m).matches()) {
                hour = Integer.parseInt(matcher.group(1));
                minute = Integer.parseInt(matcher.group(2));
                second = Integer.parseInt(matcher.group(3));
            } else if (day == -1 && matcher.usePattern(H4.k.l).matches()) {
                day = Integer.parseInt(matcher.group(1));
            } else if (month == -1 && matcher.usePattern(H4.k.k).matches()) {
                String monthName = matcher.group(1);
                Locale locale = Locale.US;
                String lowerCase = monthName.toLowerCase(locale);
                String monthPattern = H4.k.k.pattern();
                // The month is the offset of the lowercased name inside the month pattern's own
                // text, divided by 4. This relies on each name in that text starting at a multiple
                // of four. The result is 1-based, matching the month - 1 below.
                month = q4.k.G0(monthPattern, lowerCase, 0, false, 6) / 4;
            } else if (year == -1 && matcher.usePattern(H4.k.j).matches()) {
                year = Integer.parseInt(matcher.group(1));
            }
            pos = findDelimiter(end + 1, limit, input, false);
        }
        // Two-digit years: 70–99 become 1970–1999 and 0–69 become 2000–2069, e.g. 95 → 1995 and 12
        // → 2012.
        if (70 <= year && year < 100) {
            year += 1900;
        }
        if (year >= 0 && year < 70) {
            year += 2000;
        }
        // Any missing field stays -1 and fails one of these checks with IllegalArgumentException;
        // years before 1601 are rejected too.
        if (!(year >= 1601)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(month != -1)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(1 <= day && day < 32)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(hour >= 0 && hour < 24)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(minute >= 0 && minute < 60)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(second >= 0 && second < 60)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Calendar calendar = new GregorianCalendar(I4.b_2.f);
        // Non-lenient, so an impossible date such as day 31 in a 30-day month throws from
        // getTimeInMillis instead of rolling into the next month.
        calendar.setLenient(false);
        // The fields are Calendar.YEAR, MONTH (0-based), DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND
        // and MILLISECOND.
        calendar.set(1, year);
        calendar.set(2, month - 1);
        calendar.set(5, day);
        calendar.set(11, hour);
        calendar.set(12, minute);
        calendar.set(13, second);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    public static void skipBlockData(i0.w_2 bitReader) {
        int type = bitReader.g(2);
        if (type == 0) {
            bitReader.o(6);
            return;
        }
        // One more than the escape-coded value. When that helper returns -1 the count is 0, so
        // type 1 skips nothing and the type 2 loop does not run.
        int count = readBitsWithExtension(bitReader, 5, 8, 16) + 1;
        if (type == 1) {
            bitReader.o(count * 7);
            return;
        }
        if (type == 2) {
            boolean flag = bitReader.f();
            // The flag picks either multiplier 1 with 7- and 8-bit fields, or multiplier 5 with 5-
            // and 6-bit fields.
            int multiplier = flag ? 1 : 5;
            int firstBits = flag ? 7 : 5;
            int angleBits = flag ? 8 : 6;
            for (int index = 0; index < count; index++) {
                int angle;
                if (bitReader.f()) {
                    bitReader.o(7);
                    angle = 0;
                } else {
                    if (bitReader.g(2) == 3 && bitReader.g(firstBits) * multiplier != 0) {
                        bitReader.n();
                    }
                    angle = bitReader.g(angleBits) * multiplier;
                    if (angle != 0 && angle != 180) {
                        bitReader.n();
                    }
                    bitReader.n();
                }
                if (angle != 0 && angle != 180 && bitReader.f()) {
                    // The extra increment makes this entry use up two of the count iterations.
                    index++;
                }
            }
        }
    }

    public static Context applyTvDisplayScale(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("native_tv_display_preferences", 0);
        String savedKey = sharedPreferences.getString("tv_screen_scale_v1", null);
        CatalogCategory catalogCategory = null;
        Iterator iterator = CatalogCategory.ENTRIES.iterator();
        while (iterator.hasNext()) {
            CatalogCategory candidate = (CatalogCategory) iterator.next();
            if (candidate.key.equals(savedKey)) {
                catalogCategory = candidate;
                break;
            }
        }
        // A missing or unknown saved key falls back to LARGE_125.
        if (catalogCategory == null) {
            catalogCategory = CatalogCategory.LARGE_125;
        }
        int maxSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int minSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Zero-sized metrics leave the context unchanged.
        if (maxSide > 0 && minSide > 0) {
            // Scales the 160-dpi baseline by how a 1920×1080 layout fits the screen. For example,
            // 3840×2160 gives min(2.0, 2.0) × 160 = 320 before the category scale; 80 and 960 are
            // passed as bounds.
            int densityDpi = kotlin.ranges.RangesKt.coerceIn(kotlin.math.MathKt.roundToInt(Math.min(maxSide / 1920.0f, minSide / 1080.0f) * 160 * catalogCategory.scale), 80, 960);
            // Differences of 2 dpi or less keep the original context, so rounding noise does not
            // create a new configuration context.
            if (Math.abs(displayMetrics.densityDpi - densityDpi) > 2) {
                Configuration configuration = new Configuration();
                configuration.densityDpi = densityDpi;
                context = context.createConfigurationContext(configuration);
            }
        }
        return context;
    }

    public static String cleanTitle(FileEntry fileEntry) {
        String title = fileEntry.title;
        if (!kotlin.text.StringsKt.isBlank(title)) {
            return title;
        }
        // Suffixes are removed in this order: extension, quality, then episode tag. "Show S01E02
        // 720p.mkv" → "Show S01E02 720p" → "Show S01E02" → "Show". Each pattern is anchored at the
        // end, so another order leaves suffixes behind.
        String name = fileEntry.name;
        Matcher extensionMatcher = Pattern.compile("(?i)\\.(mp4|mkv)$").matcher(name);
        String withoutExtension = extensionMatcher.replaceAll("");
        Matcher qualityMatcher = Pattern.compile(" [0-9]+p$").matcher(withoutExtension);
        String withoutQuality = qualityMatcher.replaceAll("");
        Matcher episodeMatcher = Pattern.compile(" S[0-9]+E[0-9]+(?:[.,][0-9]+)?$").matcher(withoutQuality);
        return episodeMatcher.replaceAll("");
    }

    public static void skipOptionalFields(i0.w_2 bitReader) {
        // Both presence flags come before either optional field, so they are read first and the
        // fields follow in flag order.
        bitReader.o(3);
        bitReader.o(8);
        boolean hasFirst = bitReader.f();
        boolean hasSecond = bitReader.f();
        if (hasFirst) {
            bitReader.o(5);
        }
        if (hasSecond) {
            bitReader.o(6);
        }
    }

    public static ArrayList buildQualityTiers(List list) {
        List tiers = kotlin.collections.CollectionsKt.listOf(new Integer[]{480, 720, 1080});
        ArrayList values = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            values.add(Integer.valueOf(((CastChoice) it.next()).value));
        }
        ArrayList positiveValues = new ArrayList();
        int size = values.size();
        for (int index = 0; index < size; index++) {
            Object value = values.get(index);
            if (((Number) value).intValue() > 0) {
                positiveValues.add(value);
            }
        }
        Iterable selected = kotlin.collections.CollectionsKt.take(kotlin.collections.CollectionsKt.sorted(kotlin.collections.CollectionsKt.distinct(positiveValues)), tiers.size());
        ArrayList result = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selected, 10));
        int index = 0;
        for (Object value : selected) {
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // The i-th selected value is paired with the i-th tier (480, 720, 1080), so selected
            // must hold at most three values or tiers.get throws.
            result.add(new ResolutionOption(((Number) value).intValue(), ((Number) tiers.get(index)).intValue()));
            index++;
        }
        return result;
    }

    public static void checkArgumentMessage(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void appendValue(StringBuilder sb, Object obj, kotlin.jvm.functions.Function1 transform) throws IOException {
        Appendable appendable;
        // transform takes precedence over the type checks. A null value without a transform
        // appends "null", as StringBuilder does for a null CharSequence.
        if (transform != null) {
            appendable = sb;
            appendable.append((CharSequence) transform.a(obj));
        } else if (obj == null || (obj instanceof CharSequence)) {
            appendable = sb;
            appendable.append((CharSequence) obj);
        } else if (obj instanceof Character) {
            appendable = sb;
            appendable.append(((Character) obj).charValue());
        } else {
            appendable = sb;
            appendable.append(obj.toString());
        }
    }

    public static void toggleFavoriteSync(j.i_2 hostActivity, androidx.lifecycle.q_2 scope, kotlin.jvm.functions.Function0 callback) {
        Context applicationContext = hostActivity.getApplicationContext();
        LocalSyncRepositoryHelper helper = LocalSyncRepository.defaultHelper;
        LocalSyncRepository favoriteStore = helper.getFavoriteStore(applicationContext);
        // Sync counts as enabled until the preference is stored. Turning it off asks for
        // confirmation; turning it on starts SessionSyncJob in scope at once.
        if (applicationContext.getApplicationContext().getSharedPreferences("lift_favorite_sync", 0).getBoolean("enabled", true)) {
            NativeDialogs.INSTANCE.showDialog(hostActivity, "Отключить синхронизацию данных?", "На этом устройстве избранное, ваши разделы, история и прогресс будут храниться только локально. Серверные данные сохранятся, а другие устройства продолжат синхронизироваться.\n\nЕсли удалить приложение или очистить его данные, несинхронизированные локальные изменения могут быть потеряны.", "Отключить", new CombinedTask(scope, applicationContext, hostActivity, callback));
        } else {
            kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SessionSyncJob(applicationContext, hostActivity, favoriteStore, scope, callback, null));
        }
    }

    public static void checkArgumentWithLongs(boolean condition, String template, long first, long second) {
        if (!condition) {
            throw new IllegalArgumentException(L_2.J(template, Long.valueOf(first), Long.valueOf(second)));
        }
    }

    public static void checkArgumentWithValues(int first, int second, String template, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(L_2.J(template, Integer.valueOf(first), Integer.valueOf(second)));
        }
    }

    public static void checkArgumentWithLong(boolean condition, String template, long value) {
        if (!condition) {
            throw new IllegalArgumentException(L_2.J(template, Long.valueOf(value)));
        }
    }

    public static void checkArgumentWithObjects(boolean condition, String template, Object first, Comparable second) {
        if (!condition) {
            throw new IllegalArgumentException(L_2.J(template, first, second));
        }
    }

    public static void checkArgumentComparable(boolean condition, String template, Comparable value) {
        if (!condition) {
            throw new IllegalArgumentException(L_2.J(template, value));
        }
    }

    public static void checkArgumentWithValue(String template, int value, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(L_2.J(template, Integer.valueOf(value)));
        }
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            // A negative index is reported first; a negative size is reported only when the index
            // is non-negative.
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            message = L_2.J("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
        } else {
            message = L_2.J("%s (%s) must not be negative", "index", Integer.valueOf(index));
        }
        throw new IndexOutOfBoundsException(message);
    }

    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    public static void requireNonNullReference(U_2 reference) {
        // getClass() throws NullPointerException on null; that is the whole check.
        reference.getClass();
    }

    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage("index", index, size));
        }
    }

    public static String outOfBoundsMessage(String description, int index, int size) {
        if (index < 0) {
            return L_2.J("%s (%s) must not be negative", description, Integer.valueOf(index));
        }
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return L_2.J("%s (%s) must not be greater than size (%s)", description, Integer.valueOf(index), Integer.valueOf(size));
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            // Message priority: a bad start first, then a bad end, then end before start.
            String message = (start < 0 || start > size) ? outOfBoundsMessage("start index", start, size) : (end < 0 || end > size) ? outOfBoundsMessage("end index", end, size) : L_2.J("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static void checkStateMessage(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static int checkedAdd2(int first, int second) {
        // Adding in long catches overflow: Integer.MAX_VALUE + 1 throws ArithmeticException
        // instead of wrapping.
        long sum = (long) first + second;
        int result = (int) sum;
        if (sum == result) {
            return result;
        }
        throw new ArithmeticException("overflow: checkedAdd(" + first + ", " + second + ")");
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Folds from the last element, so each earlier element ends up outermost with the rest merged
     * under its leaves. It then distributes from the root with no inherited items.
     */
    public static final G4.r_2 buildNormalizedTree(List list) {
        S3.u_2 emptyList = S3.u_2.i;
        G4.r_2 merged = new G4.r_2(emptyList, emptyList);
        if (!list.isEmpty()) {
            ListIterator listIterator = list.listIterator(list.size());
            while (listIterator.hasPrevious()) {
                merged = mergeNodes((G4.r_2) listIterator.previous(), merged);
            }
        }
        return distributeNodes(merged, emptyList);
    }

    /**
     * Appends tail under every leaf of node. A leaf's a list is combined with tail.a and takes
     * tail.b as children; inner nodes keep their a and recurse.
     */
    public static final G4.r_2 mergeNodes(G4.r_2 node, G4.r_2 tail) {
        boolean noChildren = node.b.isEmpty();
        List operations = node.a;
        if (noChildren) {
            return new G4.r_2(S3.m_2.e1(operations, tail.a), tail.b);
        }
        Iterable children = node.b;
        ArrayList arrayList = new ArrayList(S3.o_2.E0(children));
        for (G4.r_2 child : (Iterable<G4.r_2>) children) {
            arrayList.add(mergeNodes(child, tail));
        }
        return new G4.r_2(operations, arrayList);
    }

    /**
     * Consecutive G4.k items are combined into one. z_2 items leave the operation list and are
     * passed down to the children.
     */
    public static final G4.r_2 distributeNodes(G4.r_2 node, List list) {
        ArrayList operations = new ArrayList();
        ArrayList modifications = S3.m_2.s1(list);
        List pendingGroup = null;
        for (G4.q_2 item : (List<G4.q_2>) node.a) {
            if (item instanceof G4.k) {
                if (pendingGroup != null) {
                    pendingGroup.addAll(((G4.k) item).a);
                } else {
                    pendingGroup = S3.m_2.s1(((G4.k) item).a);
                }
            } else if (item instanceof z_2) {
                modifications.add(item);
            } else {
                if (pendingGroup != null) {
                    operations.add(new G4.k(pendingGroup));
                    pendingGroup = null;
                }
                operations.add(item);
            }
        }
        ArrayList collected = new ArrayList();
        List children = collected;
        Iterator it = node.b.iterator();
        while (it.hasNext()) {
            G4.r_2 child = distributeNodes((G4.r_2) it.next(), modifications);
            Collection flattened;
            // A child with no operations is replaced by its children, or kept as is when it has
            // none.
            if (child.a.isEmpty()) {
                flattened = child.b;
                if (flattened.isEmpty()) {
                    flattened = L_2.K(child);
                }
            } else {
                flattened = L_2.K(child);
            }
            S3.s_2.G0(children, flattened);
        }
        // At a leaf, the collected z_2 items become the single child.
        if (collected.isEmpty()) {
            children = L_2.K(new G4.r_2(modifications, S3.u_2.i));
        }
        if (pendingGroup == null) {
            return new G4.r_2(operations, children);
        }
        // A trailing group is pushed into every child when any child starts with G4.k, either
        // merging with that leading G4.k or being prepended. Otherwise it stays at the end of this
        // node's operations.
        if (!children.isEmpty()) {
            Iterator childIterator = children.iterator();
            while (childIterator.hasNext()) {
                G4.q_2 first = (G4.q_2) kotlin.collections.CollectionsKt.firstOrNull(((G4.r_2) childIterator.next()).a);
                if (first != null && first instanceof G4.k) {
                    // Some child starts with a number group: prepend the pending group to every child.
                    ArrayList prefixed = new ArrayList(S3.o_2.E0(children));
                    for (G4.r_2 child : (List<G4.r_2>) children) {
                        G4.q_2 childFirst = (G4.q_2) kotlin.collections.CollectionsKt.firstOrNull(child.a);
                        boolean startsWithGroup = childFirst instanceof G4.k;
                        List childOperations = child.a;
                        List childChildren = child.b;
                        if (startsWithGroup) {
                            prefixed.add(new G4.r_2(S3.m_2.e1(L_2.K(new G4.k(S3.m_2.e1(pendingGroup, ((G4.k) childFirst).a))), S3.m_2.N0(childOperations, 1)), childChildren));
                        } else if (childFirst == null) {
                            prefixed.add(new G4.r_2(L_2.K(new G4.k(pendingGroup)), childChildren));
                        } else {
                            prefixed.add(new G4.r_2(S3.m_2.e1(L_2.K(new G4.k(pendingGroup)), childOperations), childChildren));
                        }
                    }
                    return new G4.r_2(operations, prefixed);
                }
            }
        }
        operations.add(new G4.k(pendingGroup));
        return new G4.r_2(operations, children);
    }

    @Override // livekit.org.webrtc.SdpObserver
    public void onCreateFailure(String error) {
    }

    @Override // livekit.org.webrtc.SdpObserver
    public void onCreateSuccess(SessionDescription description) {
    }

    @Override // livekit.org.webrtc.SdpObserver
    public void onSetFailure(String error) {
    }

    @Override // livekit.org.webrtc.SdpObserver
    public void onSetSuccess() throws JSONException {
    }

    public abstract void onTypefaceFailed(int reason);

    public abstract void onTypefaceReady(Typeface typeface, boolean immediate);

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause. The
     * RuntimeException return type only lets callers write "throw rethrow(th)" so the path ends
     * there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
