/*
 * Gathers static helpers for media loading, text and bit parsing, argument checks and TV user
 * interface work. createHttpOnlyLoader and loadPlaylistSource both build the same Media3 chain:
 * DefaultHttpDataSource inside ManifestSniffingDataSource inside ProxyDataSource, under a
 * DefaultDataSource. The playlist path first fetches playlist data, starts a P2pProxy and wraps
 * that chain in NativeP2pDataSource; both paths hand their factory to a ResourceLoader.
 * parseCookieDate walks tokens found by findDelimiter, skipBlockData reads escape-coded counts
 * through readBitsWithExtension, and buildNormalizedTree folds parser structures with mergeNodes
 * before reshaping them with distributeNodes. The one mutable static, suppressLayoutSupported, is
 * written only by setLayoutSuppressed.
 */
package network;

import androidx.core.graphics.PathParser;

import kotlinx.datetime.internal.format.parser.UnconditionalModification;

import androidx.media3.common.MediaItem;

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

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import app.datasource.ProxyDataSource;
import app.p2p.NativeP2pDataSource;
import app.playback.ManifestSniffingDataSource;
import androidx.emoji2.text.DefaultEmojiCompatConfig;

import app.favorites.FavoriteEntity;
import app.favorites.FavoriteSectionDao;
import app.favorites.HistoryEntity;
import app.favorites.LocalSyncRepository;
import app.favorites.FavoriteSyncPrefs;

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

import androidx.appcompat.widget.TooltipCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import app.download2.FileEntry;

import org.json.JSONException;

import androidx.core.provider.FontRequest;
import androidx.media3.common.util.ParsableBitArray;
import com.google.common.base.Strings;
import kotlinx.datetime.internal.format.parser.NumberSpanParserOperation;
import kotlinx.datetime.internal.format.parser.ParserOperation;
import kotlinx.datetime.internal.format.parser.ParserStructure;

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


import app.session.NativeDialogs;
import app.session.SessionSyncJob;

import app.update.UserAgents;

/**
 * The helpers are static and need no instance; the four SdpObserver callbacks are empty, so a
 * subclass only has to supply the two typeface callbacks.
 */
public abstract class AppUtils implements SdpObserver {

    /**
     * Starts true; setLayoutSuppressed clears it on the first NoSuchMethodError below API 29, and
     * later calls then skip suppressLayout entirely.
     */
    public static boolean suppressLayoutSupported = true;

    /**
     * toIndex is an exclusive bound, so it may equal size: toIndex 5 with size 5 passes, 6 throws.
     * Negative values are not checked here.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * Builds an HTTP-only loader. Each source the DefaultDataSource creates for a network URI runs
     * ProxyDataSource over ManifestSniffingDataSource over DefaultHttpDataSource, with the user
     * agent taken from UserAgents for this context.
     */
    public static ResourceLoader createHttpOnlyLoader(Context context) {
        Context applicationContext = context.getApplicationContext();
        Context innerContext = applicationContext.getApplicationContext();
        // Cross-protocol redirects let an http URL redirect to https and back; the connect and
        // read timeouts are each 10,000 ms.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        httpFactory.setAllowCrossProtocolRedirects(true);
        httpFactory.setConnectTimeoutMs(10000);
        httpFactory.setReadTimeoutMs(10000);
        httpFactory.setUserAgent(UserAgents.getUserAgent(innerContext));
        // The lambdas build a fresh wrapper around a fresh HTTP source on every createDataSource
        // call, while the single helperFactory is shared by all ProxyDataSource instances from
        // this loader.
        DataSource.Factory wrappedFactory = () -> new ManifestSniffingDataSource(httpFactory.createDataSource());
        NoBackupSqliteOpenHelperFactory helperFactory = new NoBackupSqliteOpenHelperFactory(innerContext);
        DataSource.Factory upstreamFactory = () -> new ProxyDataSource(wrappedFactory.createDataSource(), helperFactory);
        // DefaultDataSource handles local schemes such as file, asset and content itself and sends
        // only network URIs to upstreamFactory, so only those pass through the proxy and the
        // manifest sniffer.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(applicationContext, upstreamFactory);
        // No P2P proxy, P2P marked inactive, a fixed reason text and no stats reporter; these
        // slots match the arguments loadPlaylistSource passes to the same constructor.
        return new ResourceLoader(dataSourceFactory, null, false, "HTTP-загрузчик без P2P-сессии", null);
    }

    /**
     * The name app.catalog.ui.ContentActionRunner calls createHttpOnlyLoader by, for a request with
     * no playlist metadata or codec.
     */
    public static ResourceLoader loadDefaultSource(Context context) {
        return createHttpOnlyLoader(context);
    }

    // Returns the first index in [pos, limit) where a date token starts (invert false) or ends (invert true).
    public static int findDelimiter(int pos, int limit, String input, boolean invert) {
        for (; pos < limit; pos++) {
            char charAt = input.charAt(pos);
            // Date characters are digits, ASCII letters, colon, control characters other than tab,
            // and anything from 127 up; space, tab, comma, hyphen, slash and other punctuation
            // separate tokens. Example on "Wed, 09": from 0 with invert false it returns 0, and
            // from 1 with invert true it returns 3, the comma.
            boolean dateCharacter = (charAt < ' ' && charAt != '\t') || charAt >= 127 || ('0' <= charAt && charAt < ':')
                    || ('a' <= charAt && charAt < '{') || ('A' <= charAt && charAt < '[') || charAt == ':';
            // Stops on a date character when looking for a start and on a delimiter when looking
            // for an end. An empty range returns limit.
            if (dateCharacter == !invert) {
                return pos;
            }
        }
        return limit;
    }

    /**
     * Copies each node on its own by passing a one-element array to deepCopyNodes and keeping its
     * single result; the output has the input's length, and an empty input gives an empty array.
     */
    public static PathParser.PathDataNode[] copyPathNodes(PathParser.PathDataNode[] nodes) {
        PathParser.PathDataNode[] copies = new PathParser.PathDataNode[nodes.length];
        for (int index = 0; index < nodes.length; index++) {
            copies[index] = PathParser.deepCopyNodes(new PathParser.PathDataNode[]{nodes[index]})[0];
        }
        return copies;
    }

    /**
     * Splits pathData at each command letter and adds one node per non-blank segment, taken as the
     * first node PathParser builds from that segment. Numbers in each non-close segment are
     * scanned first, and a malformed number fails the whole call.
     */
    public static PathParser.PathDataNode[] createPathNodes(String pathData) {
        ArrayList arrayList = new ArrayList();
        int start = 0;
        int end;
        // end starts at 1 so the command letter that opens the first segment is not taken as a
        // boundary.
        for (end = 1; end < pathData.length(); end++) {
            // Advance to the next command letter (the exponent markers e/E are not commands).
            for (; end < pathData.length(); end++) {
                char charAt = pathData.charAt(end);
                // Each product is <= 0 only when the character lies between 'A' and 'Z', or 'a'
                // and 'z', inclusive, so together they test for an ASCII letter; e and E are kept
                // out because they appear inside numbers such as 1e-3.
                if (((charAt - 'Z') * (charAt - 'A') <= 0 || (charAt - 'z') * (charAt - 'a') <= 0)
                        && charAt != 'e' && charAt != 'E') {
                    break;
                }
            }
            // Each segment runs from one command letter up to, not including, the next, so "M0 0L1
            // 1" yields "M0 0" and then "L1 1".
            String trim = pathData.substring(start, end).trim();
            if (!trim.isEmpty()) {
                float[] values;
                // Close commands carry no numbers, so only other commands are scanned for floats.
                if (trim.charAt(0) != 'z' && trim.charAt(0) != 'Z') {
                    try {
                        float[] parsed = new float[trim.length()];
                        int length = trim.length();
                        int count = 0;
                        // position starts at 1 to skip the command letter; spaces and commas end a
                        // number.
                        int position = 1;
                        while (position < length) {
                            boolean afterExponent = false;
                            boolean seenDot = false;
                            boolean endOfNumber = false;
                            boolean startsNextNumber = false;
                            int current;
                            for (current = position; current < trim.length(); current++) {
                                char charAt = trim.charAt(current);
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
                            // An empty span, as between the two commas in "1,,2", adds nothing.
                            // Example "M10-5.5.5" splits into 10, -5.5 and .5: the minus and the
                            // second dot each end one number and begin the next, so position stays
                            // on them instead of moving past one character.
                            if (position < current) {
                                parsed[count] = Float.parseFloat(trim.substring(position, current));
                                count++;
                            }
                            if (startsNextNumber) {
                                position = current;
                            } else {
                                position = current + 1;
                            }
                        }
                        values = resizeFloats(parsed, count);
                    } catch (NumberFormatException e) {
                        // The message names the segment that held the bad number.
                        throw new RuntimeException("error in parsing \"" + trim + "\"", e);
                    }
                } else {
                    values = new float[0];
                }
                arrayList.add(PathParser.createNodesFromPathData(trim)[0]);
            }
            start = end;
        }
        // The loop's increment moves end past a final command letter without handling it, so a
        // path ending in a lone letter, as in "M0 0z", leaves "z" to be added here as a
        // one-character segment.
        if (end - start == 1 && start < pathData.length()) {
            arrayList.add(PathParser.createNodesFromPathData(pathData.substring(start, start + 1))[0]);
        }
        return (PathParser.PathDataNode[]) arrayList.toArray(new PathParser.PathDataNode[0]);
    }

    /**
     * The rounding mode is fixed to CEILING, so only that branch runs. Java's / truncates toward
     * zero, and the quotient moves up by one only when a remainder is left and the exact result is
     * positive. Examples: 7/2 gives 3 remainder 1 and sign +1, returning 4; -7/2 gives -3
     * remainder -1 and sign -1, so -3 is kept. A zero divisor throws ArithmeticException before
     * any division.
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
        // The XOR's sign bit is set when the operands' signs differ; the arithmetic shift spreads
        // it to 0 or -1, and OR 1 turns that into +1 or -1.
        int signum = ((dividend ^ divisor) >> 31) | 1;
        boolean increment;
        switch (roundingMode) {
            case UNNECESSARY:
                checkState(remainder == 0);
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
     * Copies min(newLength, values.length) entries and leaves the rest zero: [1, 2, 3] resized to
     * 2 gives [1, 2], and to 5 gives [1, 2, 3, 0, 0]. A negative length throws
     * IllegalArgumentException.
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
     * Looks up the emoji font provider and returns a FontRequest-based config, or null when no
     * system provider is found or its package cannot be read. The request names the provider's
     * authority and package, a fixed query, and the package's signing certificates.
     */
    public static FontRequestEmojiCompatConfig createEmojiFontConfig(Context context) {
        DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper signatureHelper = Build.VERSION.SDK_INT >= 28 ? new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28() : new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper();
        PackageManager packageManager = context.getPackageManager();
        androidx.core.util.Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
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
            // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM; providers from other apps are passed
            // over, and the loop ends with null when none qualifies.
            if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
                break;
            }
        }
        FontRequest fontRequest = null;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                // The helper chosen by SDK level reads the signatures; all of them go into one
                // list, wrapped as the single certificate set that FontRequest takes.
                Signature[] signatures = signatureHelper.getSigningSignatures(packageManager, packageName);
                ArrayList arrayList = new ArrayList();
                for (Signature signature : signatures) {
                    arrayList.add(signature.toByteArray());
                }
                fontRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(arrayList));
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }
        if (fontRequest != null) {
            return new FontRequestEmojiCompatConfig(context, fontRequest);
        }
        return null;
    }

    /**
     * True when current equals expected, or when current is one parenthesised group spanning the
     * whole string whose trimmed inside equals expected. An empty current only matches an empty
     * expected.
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
            // position always equals index here, so this requires the first character to be '('.
            if (position == 0 && charAt != '(') {
                return false;
            }
            if (charAt == '(') {
                depth++;
            } else if (charAt == ')' && (depth = depth - 1) == 0) {
                if (position != current.length() - 1) {
                    return false;
                }
            }
            position = nextPosition;
        }
        // Unbalanced input such as "(a" leaves depth above zero and fails.
        if (depth != 0) {
            return false;
        }
        // Only a string that starts with '(' and ends with its matching ')' gets here: the outer
        // pair is dropped and the rest trimmed, so "( a )" matches "a".
        String inner = current.substring(1, current.length() - 1);
        return kotlin.text.StringsKt.trim((CharSequence) inner).toString().equals(expected);
    }

    /**
     * A non-empty collection is joined with ",\n" between a leading and trailing newline, then
     * every line gets four spaces, blank lines included, so the appended "}," sits indented on its
     * own line. Example ["a", "b"] gives "    \n    a,\n    b\n    },". An empty collection gives
     * " }".
     */
    public static final String joinAsBlock(Collection collection) {
        return !collection.isEmpty() ? kotlin.text.StringsKt.prependIndent(kotlin.collections.CollectionsKt.joinToString(collection, ",\n", "\n", "\n", -1, "...", null), "    ") + "}," : " }";
    }

    /**
     * Returns the KeyEvent stored under EXTRA_KEY_EVENT, or null when there are no extras, no such
     * key, or reading the parcelable throws; that failure is logged as a warning instead of
     * propagating.
     */
    public static KeyEvent getKeyEventExtra(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
                if (extras.containsKey("android.intent.extra.KEY_EVENT")) {
                    return (KeyEvent) extras.getParcelable("android.intent.extra.KEY_EVENT");
                }
            } catch (RuntimeException e) {
                androidx.media3.common.util.Log.w("DefaultActionFactory", "Failed to get parcelable key event", e);
            }
        }
        return null;
    }

    /**
     * The name the TV catalog filter dialog's key listener (app.catalog3.FilterDialogKeyListener)
     * calls handleCloseKey by: BACK or ESCAPE applies the selection and closes the dialog.
     */
    public static final boolean handleKey(KeyEvent event, View closeButton, kotlin.jvm.functions.Function0 onClose) {
        return handleCloseKey(event, closeButton, onClose);
    }

    public static final boolean handleCloseKey(KeyEvent event, View closeButton, kotlin.jvm.functions.Function0 onClose) {
        // Key codes 4 and 111 are KEYCODE_BACK and KEYCODE_ESCAPE; any other key returns false so
        // normal handling continues.
        if (event.getKeyCode() != 4 && event.getKeyCode() != 111) {
            return false;
        }
        // Only the first ACTION_DOWN acts, yet the up event and repeats still return true, so the
        // whole key press is consumed.
        if (event.getAction() == 0 && event.getRepeatCount() <= 0) {
            // If the close button already has focus or cannot take it, the callback runs at once;
            // otherwise the first press only moves focus to the button and a second press closes.
            if (closeButton.hasFocus() || !closeButton.isShown() || !closeButton.isEnabled() || !closeButton.isFocusable()) {
                onClose.invoke();
            } else {
                closeButton.requestFocus();
            }
        }
        return true;
    }

    /**
     * Null or blank names and values are skipped. Keys go through sanitizeFileName, so "Film" and
     * " film " share one entry, and each key's set keeps insertion order without duplicates.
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

    public static List fillMissingPosters(Context context, List list) {
        // The loop only looks for a first entry with a blank poster; an empty list, or one where
        // every entry has a poster, comes back as the same instance.
        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                if (kotlin.text.StringsKt.isBlank(((FileEntry) iterator.next()).poster)) {
                    // Posters are gathered by sanitized title, first from the list's own entries,
                    // then from up to 10,000 recent favourites and 10,000 history rows.
                    LinkedHashMap<String, LinkedHashSet<String>> nameMap = new LinkedHashMap<>();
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
                    ArrayList result = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (FileEntry entry : (List<FileEntry>) list) {
                        if (kotlin.text.StringsKt.isBlank(entry.poster)) {
                            Set set = nameMap.get(sanitizeFileName(cleanTitle(entry)));
                            if (set != null) {
                                // singleOrNull yields a poster only when exactly one distinct
                                // poster is known for the title; two different posters under the
                                // same key leave the entry unchanged.
                                String poster = (String) kotlin.collections.CollectionsKt.singleOrNull(set);
                                if (poster != null) {
                                    // The entry is rebuilt with every field copied and only the
                                    // poster replaced; the result keeps the input's order and
                                    // size.
                                    entry = new FileEntry(entry.uri, entry.name, entry.mime, poster, entry.bytes, entry.title,
                                            entry.playlist, entry.season, entry.episode, entry.franchiseId);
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

    /**
     * Zero is InputType.TYPE_NULL, so true means some input type is set.
     */
    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != 0;
    }

    /**
     * Joins with bare commas, so prependIndent adds four spaces once unless an element holds a
     * newline; the closing " }" gets its own four-space indent. Example ["a", "b"] gives "    a,b"
     * followed by "     }".
     */
    public static final String joinWithClosingBrace(Collection collection) {
        return kotlin.text.StringsKt.prependIndent(kotlin.collections.CollectionsKt.joinToString(collection, ",", "", "", -1, "...", null), "    ") + kotlin.text.StringsKt.prependIndent(" }", "    ");
    }

    /**
     * Same layout as joinWithClosingBrace, but the tail is "}," after four spaces.
     */
    public static final String joinWithClosingBraceComma(Collection collection) {
        return kotlin.text.StringsKt.prependIndent(kotlin.collections.CollectionsKt.joinToString(collection, ",", "", "", -1, "...", null), "    ") + kotlin.text.StringsKt.prependIndent("},", "    ");
    }

    /**
     * Trims, replaces each of \ / : * ? " < > | with '_', and lowercases with Locale.ROOT so the
     * result does not shift with the device language; " Movie: Part 2 " becomes "movie_ part 2".
     * Keys built by addToNameMap and fillMissingPosters depend on this exact form.
     */
    public static String sanitizeFileName(String name) {
        String trimmed = kotlin.text.StringsKt.trim((CharSequence) name).toString();
        Pattern patternCompile = Pattern.compile("[\\\\/:*?\"<>|]");
        String replaced = patternCompile.matcher(trimmed).replaceAll("_");
        Locale locale = Locale.ROOT;
        return replaced.toLowerCase(locale);
    }

    public static void setLightStatusBar(Window window, boolean light) {
        // From API 30 the insets controller sets the flag; older versions fall through to the
        // legacy visibility bits.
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
        // true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false clears it; other bits are untouched.
        decorView.setSystemUiVisibility(light ? systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The rounding mode is fixed to UNNECESSARY, so value must be a positive power of two and the
     * result is 31 minus its leading zeros. Zero or negative input throws IllegalArgumentException
     * before the switch.
     */
    public static int floorLog2(int value) {
        RoundingMode roundingMode = RoundingMode.UNNECESSARY;
        if (value <= 0) {
            throw new IllegalArgumentException("x (" + value + ") must be > 0");
        }
        switch (roundingMode) {
            case UNNECESSARY:
                // (-value & value) isolates the lowest set bit, which equals value only for a
                // power of two: 8 passes and returns 3, while 12 throws IllegalStateException.
                checkState(value > 0 & (((-value) & value) == value));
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

    /**
     * Opens DlnaCastActivity in offline mode for a downloaded item, passing its playlist id and
     * title, an empty API value, and the season and episode chosen.
     */
    public static void startDlnaCast(Context context, DownloadMetadata metadata) {
        Intent intent = new Intent(context, DlnaCastActivity.class).putExtra("franchise_playlist", metadata.playlistId)
                .putExtra("franchise_title", metadata.title).putExtra("franchise_api", "");
        Integer season = metadata.season;
        // A null season is sent as Integer.MIN_VALUE, since an int extra cannot hold null.
        context.startActivity(intent.putExtra("selected_season", season != null ? season.intValue() : Integer.MIN_VALUE)
                .putExtra("selected_episode", metadata.episode).putExtra("offline_cast", true));
    }

    /**
     * Blocks while it fetches playlist data, then starts a P2pProxy and builds a loader whose
     * sources go through NativeP2pDataSource over the HTTP chain. The loader gets a text reason
     * describing the P2P state and, when autoConfigure is set, is configured with the primary and
     * reserve domains and the base URL.
     */
    public static ResourceLoader loadPlaylistSource(Context context, int playlistId, String api, String manifestUrl, VideoCodec tier, boolean autoConfigure) throws InterruptedIOException {
        try {
            String baseUrl = api;
            Context applicationContext = context.getApplicationContext();
            StatsReporter statsReporter = new StatsReporter(applicationContext, api, tier);
            int playlistIdForStats = playlistId;
            List sources = kotlin.collections.CollectionsKt.emptyList();
            List extraSources = kotlin.collections.CollectionsKt.emptyList();
            P2pSessionConfig p2pSessionConfig = null;
            String failureReason;
            // A zero or negative playlistId skips the fetch; P2P then starts with no config and
            // the reason records the missing identifier.
            if (playlistId > 0) {
                try {
                    StreamApi streamApi = new StreamApi(applicationContext, kotlin.text.StringsKt.trim((CharSequence) api).toString());
                    DelayedRetry delayedRetry = new DelayedRetry(streamApi, playlistId, null);
                    // runBlocking parks the calling thread until DelayedRetry finishes, so this
                    // method must not run on the main thread.
                    LoadResult loadResult = (LoadResult) kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, delayedRetry);
                    // The base URL is read after the fetch, so it reflects StreamApi's state at
                    // the end of the request; the stats reporter and configure both receive it.
                    baseUrl = streamApi.getCurrentBaseUrl();
                    try {
                        statsReporter.setContent(loadResult, baseUrl);
                    } catch (Throwable th) {
                        // A stats failure is dropped so it cannot abort loader setup.
                        kotlin.ResultKt.createFailure(th);
                    }
                    // Movies and series carry the same four items in different places: the video
                    // key or default video id, primary and reserve domain lists, and the P2P
                    // config.
                    if (loadResult instanceof MovieItem2) {
                        playlistIdForStats = (int) ((MovieItem2) loadResult).video.videoKey;
                        sources = ((MovieItem2) loadResult).video.videoDomains;
                        extraSources = ((MovieItem2) loadResult).video.videoDomainsReserve;
                        p2pSessionConfig = ((MovieItem2) loadResult).video.p2pConfig;
                    } else if (loadResult instanceof Series) {
                        playlistIdForStats = ((Series) loadResult).playlist.defaultVideoId;
                        sources = ((Series) loadResult).playlist.videoDomains;
                        extraSources = ((Series) loadResult).playlist.videoDomainsReserve;
                        p2pSessionConfig = ((Series) loadResult).playlist.p2pConfig;
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    failureReason = p2pSessionConfig == null
                            ? "в ответе плейлиста нет P2P или корректного WSS-трекера"
                            : null;
                } catch (Exception e) {
                    // Coroutine cancellation propagates untouched; an interrupt is restored on the
                    // thread and surfaced as InterruptedIOException; any other failure only
                    // records its class name in the reason and the method continues without P2P
                    // config.
                    if (e instanceof CancellationException) {
                        throw e;
                    }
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
            // A second interrupt check before the proxy starts, so a cancelled preparation does
            // not open a P2P session.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("Подготовка загрузчика отменена");
            }
            P2pProxy p2pProxy = new P2pProxy(applicationContext, false);
            try {
                MediaItem.Builder itemBuilder = new MediaItem.Builder().setMediaId("");
                List emptyList = Collections.EMPTY_LIST;
                Uri uri = Uri.parse(manifestUrl);
                if (uri != null) {
                    itemBuilder.setUri(uri).setTag(tier);
                } else {
                    itemBuilder.setUri((Uri) null);
                }
                MediaItem mediaItem = itemBuilder.build();
                // The video id from the response is preferred; the playlist id is used when it is
                // zero or negative.
                p2pProxy.start(playlistIdForStats > 0 ? playlistIdForStats : playlistId, p2pSessionConfig, mediaItem);
                Context innerContext = applicationContext.getApplicationContext();
                DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
                httpFactory.setAllowCrossProtocolRedirects(true);
                httpFactory.setConnectTimeoutMs(10000);
                httpFactory.setReadTimeoutMs(10000);
                httpFactory.setUserAgent(UserAgents.getUserAgent(innerContext));
                DataSource.Factory wrappedFactory = () -> new ManifestSniffingDataSource(httpFactory.createDataSource());
                NoBackupSqliteOpenHelperFactory helperFactory = new NoBackupSqliteOpenHelperFactory(innerContext);
                DataSource.Factory upstreamFactory = () -> new ProxyDataSource(wrappedFactory.createDataSource(), helperFactory);
                DefaultDataSource.Factory httpDataSourceFactory = new DefaultDataSource.Factory(applicationContext, upstreamFactory);
                // Each created source wraps the proxy and the full HTTP chain built just above,
                // the same stack createHttpOnlyLoader returns.
                DataSource.Factory dataSourceFactory = () -> new NativeP2pDataSource(p2pProxy, httpDataSourceFactory);
                boolean p2pActive = false;
                // configured is read under the proxy's lock, and a closed proxy counts as inactive
                // without taking the lock.
                if (!p2pProxy.closed) {
                    synchronized (p2pProxy.lock) {
                        p2pActive = p2pProxy.configured != null;
                    }
                }
                // The reason is filled only when the fetch left none: a closed proxy first, then
                // the proxy's own error if it never started, then a missing session; a reason
                // still null falls back to the generic text, so the loader always receives one.
                if (failureReason == null) {
                    if (p2pProxy.closed) {
                        failureReason = "P2P-сессия закрыта";
                    } else if (!p2pProxy.started) {
                        failureReason = p2pProxy.lastError;
                    } else {
                        boolean hasSession = false;
                        if (!p2pProxy.closed) {
                            synchronized (p2pProxy.lock) {
                                hasSession = p2pProxy.configured != null;
                            }
                        }
                        failureReason = hasSession
                                ? null
                                : "отсутствует пригодная конфигурация трекера или идентификатор фильма";
                    }
                    if (failureReason == null) {
                        failureReason = "неизвестная причина";
                    }
                }
                ResourceLoader resourceLoader = new ResourceLoader(dataSourceFactory, p2pProxy, p2pActive, failureReason, statsReporter);
                // With autoConfigure false the loader comes back unconfigured, and the caller must
                // call configure itself.
                if (!autoConfigure) {
                    return resourceLoader;
                }
                resourceLoader.configure(applicationContext, manifestUrl, sources, extraSources, baseUrl);
                return resourceLoader;
            } catch (Exception e) {
                // Any failure after the proxy exists closes it before rethrowing, so the P2P
                // session is not left running.
                p2pProxy.close();
                throw e;
            }
        } catch (Throwable th) {
            // rethrow lets checked exceptions from the blocking call leave this method unwrapped
            // despite its narrower throws clause.
            throw rethrow(th);
        }
    }

    /**
     * Reads an escape-coded integer: firstBits, and while a field is all ones, the next field is
     * added. Returns -1 when the stream runs out before a needed field; each width must be at most
     * 31.
     */
    public static int readBitsWithExtension(ParsableBitArray bitReader, int firstBits, int secondBits, int thirdBits) {
        checkArgument(Math.max(Math.max(firstBits, secondBits), thirdBits) <= 31);
        int firstMax = (1 << firstBits) - 1;
        int secondMax = (1 << secondBits) - 1;
        // The sum of both maxima and 2^thirdBits must fit an int, or ArithmeticException is
        // thrown; the result itself is discarded.
        checkedAdd2(checkedAdd2(firstMax, secondMax), 1 << thirdBits);
        if (bitReader.bitsLeft() < firstBits) {
            return -1;
        }
        int value = bitReader.readBits(firstBits);
        if (value != firstMax) {
            return value;
        }
        if (bitReader.bitsLeft() < secondBits) {
            return -1;
        }
        // Example with widths 5, 8, 16: a first read of 31 is all ones, so 8 more bits follow;
        // reading 10 returns 41, while 255 gives 286, which equals 31 + 255 and triggers the
        // 16-bit read.
        int extended = bitReader.readBits(secondBits) + value;
        if (extended != firstMax + secondMax) {
            return extended;
        }
        if (bitReader.bitsLeft() < thirdBits) {
            return -1;
        }
        return extended + bitReader.readBits(thirdBits);
    }

    /**
     * Reads 8192-character chunks until read returns -1 and returns everything read; an empty
     * reader gives "". The reader is left open for the caller.
     */
    public static final String readAll(Reader reader) throws IOException {
        StringWriter stringWriter = new StringWriter();
        char[] buffer = new char[8192];
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            stringWriter.write(buffer, 0, read);
        }
        return stringWriter.toString();
    }

    /**
     * Builds a Coil ImageSource for a path on the given file system. Bit 4 of mask drops the key
     * and bit 8 drops the closeable, so mask 12 passes null for both; the last argument is always
     * null.
     */
    public static coil3.decode.ImageSource newRequest(okio.Path source, okio.FileSystem target, String key, AutoCloseable transform, int mask) {
        return coil3.decode.ImageSourceKt.ImageSource(source, target, (mask & 4) != 0 ? null : key, (mask & 8) != 0 ? null : transform, null);
    }

    /**
     * API 29 and later call suppressLayout directly; older versions try it once and, on
     * NoSuchMethodError, clear suppressLayoutSupported so later calls do nothing.
     */
    public static void setLayoutSuppressed(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
        } else if (suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutSupported = false;
            }
        }
    }

    /**
     * From API 26 TooltipCompat handles every case; below that, non-empty text is also delegated.
     */
    public static void setTooltipText(View view, CharSequence charSequence) {
        if (Build.VERSION.SDK_INT >= 26) {
            TooltipCompat.setTooltipText(view, charSequence);
            return;
        }
        if (!TextUtils.isEmpty(charSequence)) {
            TooltipCompat.setTooltipText(view, charSequence);
            return;
        }
        // Below API 26 an empty or null text also drops long-click and hover handling on the view,
        // including listeners set there by other code.
        TooltipCompat.setTooltipText(view, null);
        view.setOnLongClickListener(null);
        view.setLongClickable(false);
        view.setOnHoverListener(null);
    }

    /**
     * Each call builds a new fixed pool with its own thread counter, so thread names start at 1
     * per pool.
     */
    public static final ExecutorService createThreadPool(boolean isTaskExecutor) {
        java.util.concurrent.ThreadFactory threadFactory = new java.util.concurrent.ThreadFactory() {
            // WorkManager's default executor threads: "WM.task-N" for the task executor, "androidx.work-N" otherwise.
            private final java.util.concurrent.atomic.AtomicInteger threadCount = new java.util.concurrent.atomic.AtomicInteger(0);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, (isTaskExecutor ? "WM.task-" : "androidx.work-") + threadCount.incrementAndGet());
            }
        };
        Runtime runtime = Runtime.getRuntime();
        // Pool size is cores minus one, capped at 4 and at least 2: 8 cores give 4, 4 cores give
        // 3, 2 cores give 2.
        return Executors.newFixedThreadPool(Math.max(2, Math.min(runtime.availableProcessors() - 1, 4)), threadFactory);
    }

    // okhttp3.Cookie's date token patterns (private there), used by parseCookieDate.
    private static final Pattern COOKIE_YEAR_PATTERN = Pattern.compile("(\\d{2,4})[^\\d]*");
    private static final Pattern COOKIE_MONTH_PATTERN = Pattern.compile("(?i)(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec).*");
    private static final Pattern COOKIE_DAY_OF_MONTH_PATTERN = Pattern.compile("(\\d{1,2})[^\\d]*");
    private static final Pattern COOKIE_TIME_PATTERN = Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})[^\\d]*");

    /**
     * Parses a cookie date from input[0, limit) in UTC, returning epoch milliseconds. Any missing
     * or out-of-range field throws IllegalArgumentException, all with the same message, so the
     * caller cannot tell which one failed.
     */
    public static long parseCookieDate(int limit, String input) {
        int pos = findDelimiter(0, limit, input, false);
        Matcher matcher = COOKIE_TIME_PATTERN.matcher(input);
        int day = -1;
        int month = -1;
        int year = -1;
        int hour = -1;
        int minute = -1;
        int second = -1;
        // Each pass reads one token from pos to the next delimiter; matches() must cover the whole
        // region, and the time, day, month and year slots are tried in that order, each filled
        // only by its first match.
        while (pos < limit) {
            int end = findDelimiter(pos + 1, limit, input, true);
            matcher.region(pos, end);
            if (hour == -1 && matcher.usePattern(COOKIE_TIME_PATTERN).matches()) {
                hour = Integer.parseInt(matcher.group(1));
                minute = Integer.parseInt(matcher.group(2));
                second = Integer.parseInt(matcher.group(3));
            } else if (day == -1 && matcher.usePattern(COOKIE_DAY_OF_MONTH_PATTERN).matches()) {
                day = Integer.parseInt(matcher.group(1));
            } else if (month == -1 && matcher.usePattern(COOKIE_MONTH_PATTERN).matches()) {
                String monthName = matcher.group(1);
                Locale locale = Locale.US;
                String lowerCase = monthName.toLowerCase(locale);
                String monthPattern = COOKIE_MONTH_PATTERN.pattern();
                // The pattern text doubles as the lookup table: "(?i)(" takes five characters and
                // each name plus '|' four, so "jan" at index 5 gives 1 and "dec" at 49 gives 12, a
                // month counted from 1.
                month = monthPattern.indexOf(lowerCase) / 4;
            } else if (year == -1 && matcher.usePattern(COOKIE_YEAR_PATTERN).matches()) {
                year = Integer.parseInt(matcher.group(1));
            }
            pos = findDelimiter(end + 1, limit, input, false);
        }
        // Two-digit years 70 to 99 gain 1900 and 0 to 69 gain 2000, so 95 becomes 1995 and 5
        // becomes 2005; the check below then rejects anything before 1601 or never found.
        if (70 <= year && year < 100) {
            year += 1900;
        }
        if (year >= 0 && year < 70) {
            year += 2000;
        }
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
        // The calendar is non-lenient, so a day past the end of its month throws when the time is
        // computed instead of rolling over. The field ids are YEAR, MONTH (0-based, hence month -
        // 1), DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
        Calendar calendar = new GregorianCalendar(okhttp3.internal.Util.UTC);
        calendar.setLenient(false);
        calendar.set(1, year);
        calendar.set(2, month - 1);
        calendar.set(5, day);
        calendar.set(11, hour);
        calendar.set(12, minute);
        calendar.set(13, second);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Skips one block whose size depends on a 2-bit type read first; type 0 is a fixed 6 bits and
     * the other types hold a counted list of entries.
     */
    public static void skipBlockData(ParsableBitArray bitReader) {
        int type = bitReader.readBits(2);
        if (type == 0) {
            bitReader.skipBits(6);
            return;
        }
        // The entry count is escape-coded in 5, 8 and 16 bits and stored minus one; a short stream
        // yields -1 and so zero entries.
        int count = readBitsWithExtension(bitReader, 5, 8, 16) + 1;
        // Type 1 entries are a fixed 7 bits each; type 3 reads only the count.
        if (type == 1) {
            bitReader.skipBits(count * 7);
            return;
        }
        if (type == 2) {
            boolean flag = bitReader.readBit();
            // The flag picks the field set: when set, 7- and 8-bit fields with a factor of 1; when
            // clear, 5- and 6-bit fields scaled by 5, so a 6-bit value of 36 gives 180.
            int multiplier = flag ? 1 : 5;
            int firstBits = flag ? 7 : 5;
            int angleBits = flag ? 8 : 6;
            for (int index = 0; index < count; index++) {
                int angle;
                if (bitReader.readBit()) {
                    bitReader.skipBits(7);
                    angle = 0;
                } else {
                    if (bitReader.readBits(2) == 3 && bitReader.readBits(firstBits) * multiplier != 0) {
                        bitReader.skipBit();
                    }
                    angle = bitReader.readBits(angleBits) * multiplier;
                    // Values other than 0 and 180 carry one extra bit.
                    if (angle != 0 && angle != 180) {
                        bitReader.skipBit();
                    }
                    bitReader.skipBit();
                }
                // A set bit here advances index once more, so this entry also uses up the next
                // entry's turn.
                if (angle != 0 && angle != 180 && bitReader.readBit()) {
                    index++;
                }
            }
        }
    }

    /**
     * Returns a context whose density follows the screen size and the saved TV scale, or the given
     * context when the density already fits or the metrics are zero.
     */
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
        // An absent or unknown saved key falls back to LARGE_125.
        if (catalogCategory == null) {
            catalogCategory = CatalogCategory.LARGE_125;
        }
        int maxSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int minSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        if (maxSide > 0 && minSide > 0) {
            // Density scales from 160 dpi at 1920x1080, using the tighter of the two axes, then
            // the category's scale, clamped to 80..960. Example: 3840x2160 gives a factor of 2, so
            // 320 times the scale.
            int densityDpi = kotlin.ranges.RangesKt.coerceIn(kotlin.math.MathKt.roundToInt(Math.min(maxSide / 1920.0f, minSide / 1080.0f) * 160 * catalogCategory.scale), 80, 960);
            // A difference of 2 dpi or less keeps the original context, so rounding noise does not
            // create a new configuration context.
            if (Math.abs(displayMetrics.densityDpi - densityDpi) > 2) {
                Configuration configuration = new Configuration();
                configuration.densityDpi = densityDpi;
                context = context.createConfigurationContext(configuration);
            }
        }
        return context;
    }

    /**
     * A non-blank title is returned as is. Otherwise the file name loses, in order, a trailing
     * .mp4 or .mkv in any case, a trailing " 1080p"-style quality and a trailing " S01E02"-style
     * episode tag; each pattern is anchored at the end, so the order matters. "Show S01E02
     * 1080p.mkv" becomes "Show".
     */
    public static String cleanTitle(FileEntry fileEntry) {
        String title = fileEntry.title;
        if (!kotlin.text.StringsKt.isBlank(title)) {
            return title;
        }
        String name = fileEntry.name;
        Matcher extensionMatcher = Pattern.compile("(?i)\\.(mp4|mkv)$").matcher(name);
        String withoutExtension = extensionMatcher.replaceAll("");
        Matcher qualityMatcher = Pattern.compile(" [0-9]+p$").matcher(withoutExtension);
        String withoutQuality = qualityMatcher.replaceAll("");
        Matcher episodeMatcher = Pattern.compile(" S[0-9]+E[0-9]+(?:[.,][0-9]+)?$").matcher(withoutQuality);
        return episodeMatcher.replaceAll("");
    }

    /**
     * Skips 11 fixed bits and reads two presence flags, then 5 bits if the first is set and 6 if
     * the second is, so the fields take 13 to 24 bits.
     */
    public static void skipOptionalFields(ParsableBitArray bitReader) {
        bitReader.skipBits(3);
        bitReader.skipBits(8);
        boolean hasFirst = bitReader.readBit();
        boolean hasSecond = bitReader.readBit();
        if (hasFirst) {
            bitReader.skipBits(5);
        }
        if (hasSecond) {
            bitReader.skipBits(6);
        }
    }

    /**
     * Keeps the positive choice values, drops duplicates, sorts them ascending, and pairs the
     * first three with 480, 720 and 1080 by position. Example [1080, 0, 720, 720, 2160, 4320]
     * gives (720, 480), (1080, 720), (2160, 1080); fewer than three values use only the leading
     * tiers.
     */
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
            result.add(new ResolutionOption(((Number) value).intValue(), ((Number) tiers.get(index)).intValue()));
            index++;
        }
        return result;
    }

    /**
     * The precondition helpers from here on build a message only when the check fails, so the
     * passing path does no formatting or boxing; Strings.lenientFormat fills %s slots in order and
     * appends any extra arguments in square brackets.
     */
    public static void checkArgumentMessage(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /**
     * A transform takes precedence for any value; without one, null is appended as "null" by the
     * builder, characters as one char, and other objects through toString.
     */
    public static void appendValue(StringBuilder sb, Object obj, kotlin.jvm.functions.Function1 transform) throws IOException {
        Appendable appendable;
        if (transform != null) {
            appendable = sb;
            appendable.append((CharSequence) transform.invoke(obj));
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

    /**
     * The name the TV settings page's favourite-sync row (app.catalog.ui.ClickActionListener kind 9,
     * with requireActivity() and the view's lifecycle scope) calls toggleFavoriteSync by.
     */
    public static void launch(androidx.fragment.app.FragmentActivity activity, androidx.lifecycle.LifecycleCoroutineScope scope, kotlin.jvm.functions.Function0 callback) {
        toggleFavoriteSync((app.host.HostActivity) activity, scope, callback);
    }

    /**
     * With sync on, a confirmation dialog is shown and only confirmation starts the sync-off job;
     * with sync off, the session sync job starts at once with no dialog. Both jobs run in the
     * given lifecycle scope, so they stop when that scope is cancelled.
     */
    public static void toggleFavoriteSync(app.host.HostActivity hostActivity, androidx.lifecycle.LifecycleCoroutineScope scope, kotlin.jvm.functions.Function0 callback) {
        Context applicationContext = hostActivity.getApplicationContext();
        FavoriteSyncPrefs helper = LocalSyncRepository.defaultHelper;
        LocalSyncRepository favoriteStore = helper.getFavoriteStore(applicationContext);
        // Sync counts as enabled unless the lift_favorite_sync preferences hold enabled = false.
        if (applicationContext.getApplicationContext().getSharedPreferences("lift_favorite_sync", 0).getBoolean("enabled", true)) {
            NativeDialogs.INSTANCE.showDialog(hostActivity, "Отключить синхронизацию данных?", "На этом устройстве избранное, ваши разделы, история и прогресс будут храниться только локально. Серверные данные сохранятся, а другие устройства продолжат синхронизироваться.\n\nЕсли удалить приложение или очистить его данные, несинхронизированные локальные изменения могут быть потеряны.", "Отключить", () -> {
                // Confirmed: the sync-off check runs in scope and reports on the activity.
                kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (syncScope, cont) -> new app.session.SyncOffToast(applicationContext, hostActivity, callback).execute((kotlin.coroutines.Continuation) cont));
                return kotlin.Unit.INSTANCE;
            });
        } else {
            kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (syncScope, cont) -> SessionSyncJob.INSTANCE.runSessionSync(applicationContext, hostActivity, favoriteStore, scope, callback, (kotlin.coroutines.Continuation) cont));
        }
    }

    public static void checkArgumentWithLongs(boolean condition, String template, long first, long second) {
        if (!condition) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, Long.valueOf(first), Long.valueOf(second)));
        }
    }

    public static void checkArgumentWithValues(int first, int second, String template, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, Integer.valueOf(first), Integer.valueOf(second)));
        }
    }

    public static void checkArgumentWithLong(boolean condition, String template, long value) {
        if (!condition) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, Long.valueOf(value)));
        }
    }

    public static void checkArgumentWithObjects(boolean condition, String template, Object first, Comparable second) {
        if (!condition) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, first, second));
        }
    }

    public static void checkArgumentComparable(boolean condition, String template, Comparable value) {
        if (!condition) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, value));
        }
    }

    public static void checkArgumentWithValue(String template, int value, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(Strings.lenientFormat(template, Integer.valueOf(value)));
        }
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Valid element indexes are 0 to size - 1. Index 5 with size 5 gives "index (5) must be less
     * than size (5)"; a negative index reports that first, and a negative size with a non-negative
     * index throws IllegalArgumentException instead.
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
        } else {
            message = Strings.lenientFormat("%s (%s) must not be negative", "index", Integer.valueOf(index));
        }
        throw new IndexOutOfBoundsException(message);
    }

    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * getClass throws NullPointerException with no message when reference is null.
     */
    public static void requireNonNullReference(Object reference) {
        reference.getClass();
    }

    /**
     * Unlike checkElementIndex, index may equal size, a position after the last element.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage("index", index, size));
        }
    }

    /**
     * A negative index is reported before size is checked, so a negative size only throws when the
     * index itself is valid.
     */
    public static String outOfBoundsMessage(String description, int index, int size) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", description, Integer.valueOf(index));
        }
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", description, Integer.valueOf(index), Integer.valueOf(size));
    }

    /**
     * Valid when 0 <= start <= end <= size. The message names the first bound that fails: start,
     * then end, then their order, so start 3, end 2, size 5 gives "end index (2) must not be less
     * than start index (3)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String message = (start < 0 || start > size) ? outOfBoundsMessage("start index", start, size) : (end < 0 || end > size) ? outOfBoundsMessage("end index", end, size) : Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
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

    /**
     * The sum is computed in long; if narrowing to int changes it, the int sum overflowed, so
     * Integer.MAX_VALUE + 1 throws.
     */
    public static int checkedAdd2(int first, int second) {
        long sum = (long) first + second;
        int result = (int) sum;
        if (sum == result) {
            return result;
        }
        throw new ArithmeticException("overflow: checkedAdd(" + first + ", " + second + ")");
    }

    /**
     * Expects min <= max; clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
     */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Folds the list from last to first, so [A, B, C] becomes mergeNodes(A, mergeNodes(B,
     * mergeNodes(C, empty))), chaining each structure under the leaves of the one before;
     * distributeNodes then starts with no pending modifications. An empty list gives a node with
     * no operations and one empty child.
     */
    public static final ParserStructure buildNormalizedTree(List list) {
        List emptyList = kotlin.collections.CollectionsKt.emptyList();
        ParserStructure merged = new ParserStructure(emptyList, emptyList);
        if (!list.isEmpty()) {
            ListIterator listIterator = list.listIterator(list.size());
            while (listIterator.hasPrevious()) {
                merged = mergeNodes((ParserStructure) listIterator.previous(), merged);
            }
        }
        return distributeNodes(merged, emptyList);
    }

    /**
     * Appends tail under every leaf of node. A leaf's a list is combined with tail.getOperations() and takes
     * tail.getFollowedBy() as children; inner nodes keep their a and recurse.
     */
    public static final ParserStructure mergeNodes(ParserStructure node, ParserStructure tail) {
        boolean noChildren = node.getFollowedBy().isEmpty();
        List operations = node.getOperations();
        if (noChildren) {
            return new ParserStructure(kotlin.collections.CollectionsKt.plus(operations, tail.getOperations()), tail.getFollowedBy());
        }
        Iterable children = node.getFollowedBy();
        ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(children, 10));
        for (ParserStructure child : (Iterable<ParserStructure>) children) {
            arrayList.add(mergeNodes(child, tail));
        }
        return new ParserStructure(operations, arrayList);
    }

    /**
     * Consecutive NumberSpanParserOperation items are combined into one. z_2 items leave the operation list and are
     * passed down to the children.
     */
    public static final ParserStructure distributeNodes(ParserStructure node, List list) {
        ArrayList operations = new ArrayList();
        // The list is copied, so modifications collected here reach this node's children without
        // changing the caller's list.
        ArrayList modifications = (ArrayList) kotlin.collections.CollectionsKt.toMutableList((Collection) list);
        List pendingGroup = null;
        for (ParserOperation item : (List<ParserOperation>) node.getOperations()) {
            if (item instanceof NumberSpanParserOperation) {
                if (pendingGroup != null) {
                    pendingGroup.addAll(((NumberSpanParserOperation) item).getConsumers());
                } else {
                    pendingGroup = kotlin.collections.CollectionsKt.toMutableList((Collection) ((NumberSpanParserOperation) item).getConsumers());
                }
            } else if (item instanceof UnconditionalModification) {
                modifications.add(item);
            } else {
                if (pendingGroup != null) {
                    operations.add(new NumberSpanParserOperation(pendingGroup));
                    pendingGroup = null;
                }
                operations.add(item);
            }
        }
        ArrayList collected = new ArrayList();
        List children = collected;
        Iterator it = node.getFollowedBy().iterator();
        while (it.hasNext()) {
            ParserStructure child = distributeNodes((ParserStructure) it.next(), modifications);
            Collection flattened;
            // A child with no operations is replaced by its own children, flattening the tree; one
            // with no operations and no children stays as it is.
            if (child.getOperations().isEmpty()) {
                flattened = child.getFollowedBy();
                if (flattened.isEmpty()) {
                    flattened = Collections.singletonList(child);
                }
            } else {
                flattened = Collections.singletonList(child);
            }
            kotlin.collections.CollectionsKt.addAll(children, flattened);
        }
        // A leaf gains one terminal child that holds every modification gathered on the way down.
        if (collected.isEmpty()) {
            children = Collections.singletonList(new ParserStructure(modifications, kotlin.collections.CollectionsKt.emptyList()));
        }
        if (pendingGroup == null) {
            return new ParserStructure(operations, children);
        }
        // A trailing group is pushed into every child when any child starts with NumberSpanParserOperation, either
        // merging with that leading NumberSpanParserOperation or being prepended. Otherwise it stays at the end of this
        // node's operations.
        if (!children.isEmpty()) {
            Iterator childIterator = children.iterator();
            while (childIterator.hasNext()) {
                ParserOperation first = (ParserOperation) kotlin.collections.CollectionsKt.firstOrNull(((ParserStructure) childIterator.next()).getOperations());
                if (first != null && first instanceof NumberSpanParserOperation) {
                    // Some child starts with a number group: prepend the pending group to every child.
                    ArrayList prefixed = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(children, 10));
                    for (ParserStructure child : (List<ParserStructure>) children) {
                        ParserOperation childFirst = (ParserOperation) kotlin.collections.CollectionsKt.firstOrNull(child.getOperations());
                        boolean startsWithGroup = childFirst instanceof NumberSpanParserOperation;
                        List childOperations = child.getOperations();
                        List childChildren = child.getFollowedBy();
                        if (startsWithGroup) {
                            prefixed.add(new ParserStructure(kotlin.collections.CollectionsKt.plus(Collections.singletonList(new NumberSpanParserOperation(kotlin.collections.CollectionsKt.plus(pendingGroup, ((NumberSpanParserOperation) childFirst).getConsumers()))), kotlin.collections.CollectionsKt.drop(childOperations, 1)), childChildren));
                        } else if (childFirst == null) {
                            prefixed.add(new ParserStructure(Collections.singletonList(new NumberSpanParserOperation(pendingGroup)), childChildren));
                        } else {
                            prefixed.add(new ParserStructure(kotlin.collections.CollectionsKt.plus(Collections.singletonList(new NumberSpanParserOperation(pendingGroup)), childOperations), childChildren));
                        }
                    }
                    return new ParserStructure(operations, prefixed);
                }
            }
        }
        // No child starts with a number group, so the pending group closes this node's own
        // operations.
        operations.add(new NumberSpanParserOperation(pendingGroup));
        return new ParserStructure(operations, children);
    }

    /**
     * The SdpObserver callbacks do nothing here; a subclass overrides any it needs.
     */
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
    public void onSetSuccess() {
    }

    /**
     * The only abstract members: every concrete subclass must handle both the failure and the
     * ready typeface.
     */
    public abstract void onTypefaceFailed(int reason);

    public abstract void onTypefaceReady(Typeface typeface, boolean immediate);

    /**
     * The unchecked cast to T is erased at runtime, so the original Throwable, checked or not, is
     * thrown unchanged while callers write throw rethrow(th) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
