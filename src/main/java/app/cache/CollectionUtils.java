/*
 * Holds unrelated static helpers together with an abstract base whose subclasses supply typeface
 * creation and the compare-and-set operations declared at the end. The largest linked group is a
 * binary key-value codec. dataToByteArray writes a magic short, a version, an entry count and
 * then, for each entry, writeValue's type byte, value and key. dataFromByteArray reads them back
 * in the same order through readValue, so both sides must keep the same type codes 0 to 14.
 * serveDownloadedFile answers a raw HTTP request for a downloaded file, letting parseRange decide
 * between 200, 206 and 416 responses. The transition helpers share static flags across every
 * instance.
 */
package app.cache;

import static app.cache.util.CollectionUtils.*;
import N.l0_2;

import Z2.x0_2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioDescriptor;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dash.TemplateReplacer;
import app.download2.DownloadCallbacks;
import app.download2.DownloadSettings;
import app.download2.FileEntry;
import app.media.MatroskaParser;
import app.media.MatroskaTrackInfo;
import app.media.MediaSegment;
import app.media.MediaTrack;
import app.media.MovieTrackPair;
import app.media.CastSelection;
import app.media.TransferProgress;
import app.media3.ViewUtils;
import app.mobile.MobileClickListener;
import app.nativeui.tv.MainPage;
import app.nativeui.tv.WindowCallbackWrapper;
import app.playback.Ac3EncoderFactory;
import app.playback.DolbyServer;
import app.playback.Mp4Writer;
import app.playback.Segment;
import app.playback.Track;
import app.playback.VideoCodec;
import app.playback.XmlEntityResolver;
import app.task.HashUtils;
import app.tvui.TvClickListener;
import app.ui2.NativeMobileTheme;
import app.update.AppUpdateDownloadSnapshot;
import app.update.DownloadState;
import app.update.UiMode;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import io.lift.app.AppProxyUpdateService;
import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.nativeui.tv.NativeTvMainActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import kotlin.jvm.internal.Intrinsics;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public abstract class CollectionUtils {
    /**
     * Cached handle to View's private mViewFlags field; it stays null if the lookup failed.
     */
    public static Field viewFlagsField;
    /**
     * Set after the first lookup attempt whether or not it succeeded, so reflection runs at most
     * once per process.
     */
    public static boolean viewFlagsFieldFetched;
    /**
     * Static, so one NoSuchMethodError switches every instance to the plain alpha fallback for the
     * rest of the process.
     */
    public static boolean transitionAlphaSupported = true;

    public CollectionUtils() {
        new ConcurrentHashMap<>();
    }

    /**
     * Reads the value for a type byte already consumed by the caller; the codes must match those
     * writeValue emits. Array codes 8 to 14 read a 4-byte length and then that many elements, so a
     * negative length raises NegativeArraySizeException. Any code above 14 throws
     * IllegalStateException.
     */
    public static final Serializable readValue(DataInputStream stream, byte type) throws IOException {
        if (type == 0) {
            return null;
        }
        if (type == 1) {
            return stream.readBoolean();
        }
        if (type == 2) {
            return stream.readByte();
        }
        if (type == 3) {
            return stream.readInt();
        }
        if (type == 4) {
            return stream.readLong();
        }
        if (type == 5) {
            return stream.readFloat();
        }
        if (type == 6) {
            return stream.readDouble();
        }
        if (type == 7) {
            return stream.readUTF();
        }
        // Shared loop counter for the array branches; only one branch runs per call.
        int index = 0;
        if (type == 8) {
            int length = stream.readInt();
            Boolean[] values = new Boolean[length];
            for (; index < length; index++) {
                values[index] = stream.readBoolean();
            }
            return values;
        }
        if (type == 9) {
            int length = stream.readInt();
            Byte[] values = new Byte[length];
            for (; index < length; index++) {
                values[index] = stream.readByte();
            }
            return values;
        }
        if (type == 10) {
            int length = stream.readInt();
            Integer[] values = new Integer[length];
            for (; index < length; index++) {
                values[index] = stream.readInt();
            }
            return values;
        }
        if (type == 11) {
            int length = stream.readInt();
            Long[] values = new Long[length];
            for (; index < length; index++) {
                values[index] = stream.readLong();
            }
            return values;
        }
        if (type == 12) {
            int length = stream.readInt();
            Float[] values = new Float[length];
            for (; index < length; index++) {
                values[index] = stream.readFloat();
            }
            return values;
        }
        if (type == 13) {
            int length = stream.readInt();
            Double[] values = new Double[length];
            for (; index < length; index++) {
                values[index] = stream.readDouble();
            }
            return values;
        }
        // Code 14 is the last supported type, so reaching here with anything else is an error.
        if (type != 14) {
            throw new IllegalStateException(HashUtils.concat("Unsupported type ", type));
        }
        int length = stream.readInt();
        String[] values = new String[length];
        for (; index < length; index++) {
            String value = stream.readUTF();
            // The marker string stands for a null array element
            if (Intrinsics.areEqual(value, "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d")) {
                value = null;
            }
            values[index] = value;
        }
        return values;
    }

    // Binary GCD
    public static long gcd(long a, long b) {
        // Both operands are passed to P4.d_2.f with their names before any arithmetic.
        P4.d_2.f(a, "a");
        P4.d_2.f(b, "b");
        // gcd(0, b) is b and gcd(a, 0) is a, which also keeps numberOfTrailingZeros from seeing
        // zero below.
        if (a == 0L) {
            return b;
        }
        if (b == 0L) {
            return a;
        }
        // Strips the factors of two from each operand; the common power of two, min(aTwos, bTwos),
        // is restored by the final shift.
        int aTwos = Long.numberOfTrailingZeros(a);
        long oddA = a >> aTwos;
        int bTwos = Long.numberOfTrailingZeros(b);
        long minDeltaOrZero;
        long absDelta;
        // Branch-free loop: oddB becomes the smaller odd value and oddA becomes the odd part of
        // their difference until the two meet. Example gcd(12, 18): oddA 3, oddB 9, delta -6 gives
        // oddB 3 and oddA 6>>1 = 3, then 3 << min(2, 1) = 6.
        for (long oddB = b >> bTwos; oddA != oddB; oddB += minDeltaOrZero,
                oddA = absDelta >> Long.numberOfTrailingZeros(absDelta)) {
            long delta = oddA - oddB;
            // delta >> 63 is all ones only for a negative delta, so this yields delta when
            // negative and 0 otherwise; absDelta is then |delta|.
            minDeltaOrZero = delta >> 63 & delta;
            absDelta = delta - minDeltaOrZero - minDeltaOrZero;
        }
        return oddA << Math.min(aTwos, bTwos);
    }

    /**
     * Collects a channel-count value for each EDID-standard descriptor on API 31+; a null list or
     * an older API yields the shared x0_2.m value. The TreeSet with a reversed comparator
     * collapses duplicates and orders the result.
     */
    public static Z2.M_2 getChannelMasks(List list) {
        if (Build.VERSION.SDK_INT >= 31 && list != null) {
            TreeSet set = new TreeSet<>(Comparator.comparing(new r0.f_2()).reversed());
            for (AudioDescriptor descriptor : (List<AudioDescriptor>) list) {
                if (descriptor.getStandard() == 1) {
                    byte[] sad = descriptor.getDescriptor();
                    // A descriptor of any length other than 3 bytes is logged and skipped rather
                    // than failing the whole list.
                    if (sad.length != 3) {
                        i0.b_2.l("AudioDescriptorUtil", "Invalid SAD length: " + sad.length);
                        continue;
                    }
                    byte first = sad[0];
                    // Low three bits hold the count minus one, and bits 3 to 6 a format code; only
                    // code 1 is kept. Example: first byte 0x0F gives format (0x0F >> 3) & 0xf = 1
                    // and channelCount 7 + 1 = 8.
                    int channelCount = (first & 7) + 1;
                    if ((first >> 3 & 0xf) == 1) {
                        set.add(i0.M_2.t(channelCount));
                    }
                }
            }
            return Z2.M_2.j(set);
        }
        Z2.K_2 emptyIterator = Z2.M_2.j;
        return x0_2.m;
    }

    /**
     * Sets the legacy system UI visibility flags on the decor view first, then on API 30+ also
     * hides the status and navigation bars through the insets controller.
     */
    public static final void hideSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController insetsController = activity.getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            }
            // The controller is fetched again and, if present, passed to l0_2.m.
            WindowInsetsController insetsController2 = activity.getWindow().getInsetsController();
            if (insetsController2 != null) {
                l0_2.m(insetsController2);
            }
        }
    }

    /**
     * Maps a single-bit value 1 << n to n for n from 0 to 8, so 16 gives 4. Zero, combined bits
     * and any value above 256 throw.
     */
    public static int typeIndex(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            default:
                throw new IllegalArgumentException(HashUtils.concat("type needs to be >= FIRST and <= LAST, type=", type));
        }
    }

    /**
     * Replaces each %s in order with the next argument and appends any leftover arguments in
     * square brackets, so ("a %s b", 1, 2) gives "a 1 b [2]". Surplus %s markers stay as literal
     * text. The caller's varargs array is overwritten with the string forms.
     */
    public static String lenientFormat(String template, Object... args) {
        String format = String.valueOf(template);
        int argIndex = 0;
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                arg = "null";
            } else {
                // A failing toString does not abort formatting; the argument is logged and shown
                // as a "<class@hash threw Exception>" string instead.
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectName = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for " + objectName, e);
                    arg = "<" + objectName + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = arg;
        }
        int length = format.length();
        // Pre-sizes the builder at 16 characters per argument plus the template.
        int capacity = args.length * 16 + length;
        StringBuilder builder = new StringBuilder(capacity);
        int templateStart = 0;
        for (; argIndex < args.length; argIndex++) {
            int placeholderStart = format.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(format, templateStart, placeholderStart);
            builder.append(args[argIndex]);
            // Skips past the two characters of %s so the next search starts after this
            // placeholder.
            templateStart = placeholderStart + 2;
        }
        builder.append(format, templateStart, format.length());
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);
            for (int i = argIndex + 1; i < args.length; i++) {
                builder.append(", ");
                builder.append(args[i]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Returns null when there is nothing to adjust: below API 31, when the adjustment is
     * Integer.MAX_VALUE or 0, or when no typeface is given. Otherwise it recreates the typeface
     * with the same italic flag. Example: weight 400 with adjustment 300 passes 700, bounded by 1
     * and 1000 through n2.g.v.
     */
    public static Typeface adjustFontWeight(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Integer.MAX_VALUE
                && configuration.fontWeightAdjustment != 0 && typeface != null) {
            int weight = typeface.getWeight();
            return Typeface.create(typeface, n2.g.v(configuration.fontWeightAdjustment + weight, 1, 1000),
                    typeface.isItalic());
        }
        return null;
    }

    // Parses an HTTP Range header against a resource of the given size; null means unsatisfiable
    public static kotlin.ranges.LongRange parseRange(long size, String header) {
        // A non-positive size yields null even when no header is given, which serveDownloadedFile
        // turns into a 416 response.
        if (size > 0L) {
            if (header == null) {
                // No header means the whole resource, 0 to size-1.
                return new kotlin.ranges.LongRange(0L, size - 1L);
            }
            Pattern pattern = Pattern.compile("bytes=([0-9]*)-([0-9]*)");
            // The header is trimmed before matching. It must match the whole pattern, so
            // multi-range forms such as "bytes=0-1,5-9" are rejected.
            String input = kotlin.text.StringsKt.trim(header).toString();
            Matcher matcher = pattern.matcher(input);
            kotlin.text.MatchResult match;
            if (!matcher.matches()) {
                match = null;
            } else {
                match = new kotlin.text.Regex(pattern.pattern()).matchEntire(input);
            }
            if (match != null) {
                String startText = (String) match.getGroupValues().get(1);
                String endText = (String) match.getGroupValues().get(2);
                // Suffix form "bytes=-N" selects the last N bytes, capped at the size. With size
                // 1000, "bytes=-200" gives 800..999 and "bytes=-2000" gives 0..999. N of 0 or a
                // non-numeric value yields null.
                if (startText.length() == 0) {
                    Long suffix = kotlin.text.StringsKt.toLongOrNull(endText);
                    if (suffix != null) {
                        if (suffix.longValue() <= 0L) {
                            suffix = null;
                        }
                        if (suffix != null) {
                            long suffixLength = suffix;
                            return new kotlin.ranges.LongRange(size - (suffixLength > size ? size : suffixLength), size - 1L);
                        }
                    }
                } else {
                    Long start = kotlin.text.StringsKt.toLongOrNull(startText);
                    if (start != null) {
                        long startValue = start.longValue();
                        // A start beyond the last byte is unsatisfiable; with size 1000,
                        // "bytes=1000-" yields null.
                        if (0L > startValue || startValue >= size) {
                            start = null;
                        }
                        if (start != null) {
                            long first = start;
                            long last;
                            // An open end runs to the last byte, and a larger end is clamped. With
                            // size 1000, "bytes=500-" and "bytes=500-5000" both give 500..999.
                            if (endText.length() == 0) {
                                last = size - 1L;
                            } else {
                                Long end = kotlin.text.StringsKt.toLongOrNull(endText);
                                // An end too large for a long fails to parse and makes the whole
                                // range unsatisfiable instead of being clamped.
                                if (end == null) {
                                    return null;
                                }
                                long endValue = end;
                                last = size - 1L;
                                if (endValue <= last) {
                                    last = endValue;
                                }
                            }
                            // A reversed range such as "bytes=600-500" falls through to null.
                            if (last >= first) {
                                return new kotlin.ranges.LongRange(first, last);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    // Reads the PCR of a transport stream packet with the given PID, or returns the unset time
    public static long readPcr(i0.y_2 packet, int position, int pid) {
        packet.N(position);
        if (packet.a() < 5) {
            return -9223372036854775807L;
        }
        int header = packet.m();
        if ((0x800000 & header) != 0) {
            return -9223372036854775807L;
        }
        // Bits 8 to 20 of the header value (mask 0x1fff00) hold the packet's PID and must equal
        // the requested one.
        if ((0x1fff00 & header) >> 8 != pid) {
            return -9223372036854775807L;
        }
        // Requires header bit 0x20, at least 7 remaining as reported by A() and a(), and the 0x10
        // bit in A() before the six PCR bytes are copied.
        if ((header & 0x20) != 0 && packet.A() >= 7 && packet.a() >= 7 && (packet.A() & 0x10) == 16) {
            byte[] pcr = new byte[6];
            packet.k(pcr, 0, 6);
            // Assembles the 33-bit base from the first four bytes plus the top bit of the fifth;
            // the remaining bits are ignored. Example: bytes 00 00 00 01 80 give (1 << 1) | (0x80
            // >> 7) = 3.
            return (pcr[0] & 0xffL) << 25 | (pcr[1] & 0xffL) << 17 | (pcr[2] & 0xffL) << 9 | (pcr[3] & 0xffL) << 1
                    | (pcr[4] & 0xffL) >> 7;
        }
        return -9223372036854775807L;
    }

    /**
     * Only a stateful color list is applied. A missing drawable, a null list or a non-stateful
     * list leaves the icon untouched.
     */
    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList) {
        Drawable drawableMutate = checkableImageButton.getDrawable();
        if (checkableImageButton.getDrawable() == null || colorStateList == null || !colorStateList.isStateful()) {
            return;
        }
        int[] drawableState = textInputLayout.getDrawableState();
        int[] drawableState2 = checkableImageButton.getDrawableState();
        int length = drawableState.length;
        // Concatenates the layout's drawable state with the button's, layout first, so the color
        // reflects states from both views, such as a focused layout around a pressed icon.
        int[] iArrCopyOf = Arrays.copyOf(drawableState, drawableState.length + drawableState2.length);
        System.arraycopy(drawableState2, 0, iArrCopyOf, length, drawableState2.length);
        int colorForState = colorStateList.getColorForState(iArrCopyOf, colorStateList.getDefaultColor());
        // mutate() gives this drawable its own state, so the tint does not leak into other
        // drawables loaded from the same resource.
        Drawable drawableMutate2 = drawableMutate.mutate();
        drawableMutate2.setTintList(ColorStateList.valueOf(colorForState));
        checkableImageButton.setImageDrawable(drawableMutate2);
    }

    /**
     * Writes an int flag of 1 followed by the parcelable's contents, or only 0 for null; readers
     * must consume the flag first.
     */
    public static void writeNullableParcelable(Parcel parcel, Parcelable parcelable) {
        if (parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
            return;
        }
        parcel.writeInt(0);
    }

    /**
     * Rebuilds the query without every CMCD parameter, keeping the other names in order and all of
     * their repeated values. Opaque URIs and URIs without CMCD are returned as the same instance.
     */
    public static Uri removeCmcdQuery(Uri uri) {
        if (uri.isHierarchical() && uri.getQueryParameter("CMCD") != null) {
            Uri.Builder builder = uri.buildUpon();
            builder.clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                if (!name.equals("CMCD")) {
                    for (String value : uri.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, value);
                    }
                }
            }
            uri = builder.build();
        }
        return uri;
    }

    public static final void logTask(K4.a_2 task, K4.c_2 queue, String message) {
        // Logs at FINE with the field b of the queue, the message left-justified to 22 characters,
        // and the field a of the task.
        K4.d_2.j.fine(queue.b + " " + String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)) + ": " + task.a);
    }

    /**
     * Unlike applyIconTint, this also applies a null or non-stateful list directly, and sets the
     * tint mode when one is given.
     */
    public static void applyIconTintWithMode(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList, PorterDuff.Mode mode) {
        Drawable drawableMutate = checkableImageButton.getDrawable();
        if (drawableMutate != null) {
            drawableMutate = drawableMutate.mutate();
            if (colorStateList == null || !colorStateList.isStateful()) {
                drawableMutate.setTintList(colorStateList);
            } else {
                int[] drawableState = textInputLayout.getDrawableState();
                int[] drawableState2 = checkableImageButton.getDrawableState();
                int length = drawableState.length;
                int[] iArrCopyOf = Arrays.copyOf(drawableState, drawableState.length + drawableState2.length);
                System.arraycopy(drawableState2, 0, iArrCopyOf, length, drawableState2.length);
                // A stateful list is collapsed to the single color for the combined
                // layout-plus-button state, with the list's default as fallback.
                drawableMutate.setTintList(ColorStateList.valueOf(colorStateList.getColorForState(iArrCopyOf, colorStateList.getDefaultColor())));
            }
            if (mode != null) {
                drawableMutate.setTintMode(mode);
            }
        }
        // mutate() may return the same instance, so the image is reset only when a new drawable
        // object was produced.
        if (checkableImageButton.getDrawable() != drawableMutate) {
            checkableImageButton.setImageDrawable(drawableMutate);
        }
    }

    /**
     * Joins the two values as "user:password", encodes them as ISO-8859-1 and base64-encodes the
     * bytes. Example: ("a", "b") gives "a:b", then "Basic YTpi".
     */
    public static String basicAuthHeader(String str, String str2) {
        Charset charset = StandardCharsets.ISO_8859_1;
        String credentials = str + ":" + str2;
        okio.ByteString empty = okio.ByteString.EMPTY;
        byte[] bytes = credentials.getBytes(charset);
        return "Basic ".concat(okio.ByteString.of(bytes).base64());
    }

    /**
     * Calls f() on the builder and sets its flag k. It returns the builder itself when its field j
     * is positive and the shared instance T3.c_2.l otherwise.
     */
    public static T3.c_2 buildList(T3.c_2 builder) {
        builder.f();
        builder.k = true;
        if (builder.j > 0) {
            return builder;
        }
        return T3.c_2.l;
    }

    /**
     * Multiplies with saturation: an overflowing product becomes Long.MAX_VALUE, or Long.MIN_VALUE
     * when the signs differ.
     */
    public static long saturatedMultiply(long a, long b) {
        int leadingZeros = Long.numberOfLeadingZeros(a);
        int withNotA = Long.numberOfLeadingZeros(~a) + leadingZeros;
        int withB = Long.numberOfLeadingZeros(b) + withNotA;
        // Counts leading zeros of a, ~a, b and ~b. A total above 65 proves the product fits, so 3
        // * 5 (62 + 0 + 61 + 0 = 123) is multiplied directly.
        int total = Long.numberOfLeadingZeros(~b) + withB;
        if (total > 65) {
            return a * b;
        }
        // Long.MAX_VALUE plus 1 wraps to Long.MIN_VALUE, so this is the negative bound exactly
        // when a and b have opposite signs.
        long limit = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // & binds tighter than |, so the condition means total < 64, or b is Long.MIN_VALUE with a
        // negative. Either case saturates at once: 2^40 * 2^30 gives a total of 23 + 0 + 33 + 0 =
        // 56, which returns MAX_VALUE.
        if (((total < 64 ? 1 : 0) | (b == Long.MIN_VALUE ? 1 : 0) & (a < 0L ? 1 : 0)) == 0) {
            long result = a * b;
            // For totals of 64 or 65 the product may still overflow, so dividing back by a
            // confirms it; a of 0 skips the division.
            if (a == 0L || result / a == b) {
                return result;
            }
        }
        return limit;
    }

    /**
     * Writes a complete HTTP/1.1 response for a stored download straight onto the output stream.
     * The entry is found by matching uri against DownloadSettings.getFiles, and it throws
     * IllegalStateException when no entry matches or the descriptor cannot be opened. The
     * connection is announced as closed in every response.
     */
    public static void serveDownloadedFile(Context context, String uri, String method, String range, BufferedOutputStream stream,
            TransferProgress progress) throws IOException {
        DownloadSettings settings = DownloadSettings.INSTANCE;
        Iterator iterator = DownloadSettings.getFiles(context).iterator();
        Object found;
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = iterator.next();
        } while (!Intrinsics.areEqual(((FileEntry) found).uri, uri));
        FileEntry entry = (FileEntry) found;
        if (entry == null) {
            throw new IllegalStateException("\u0421\u043a\u0430\u0447\u0430\u043d\u043d\u044b\u0439 \u0444\u0430\u0439\u043b \u0443\u0434\u0430\u043b\u0451\u043d");
        }
        ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(uri), "r");
        if (descriptor == null) {
            throw new IllegalStateException("\u041d\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u0430 \u043a \u0444\u0430\u0439\u043b\u0443");
        }
        ParcelFileDescriptor.AutoCloseInputStream input = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
        try {
            long size = input.getChannel().size();
            kotlin.ranges.LongRange byteRange = parseRange(size, range);
            if (byteRange == null) {
                byte[] bytes = ("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + size
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(kotlin.text.Charsets.UTF_8);
                stream.write(bytes);
                stream.flush();
            } else {
                long first = byteRange.getFirst();
                // Seeks the file channel to the range start so the reads below begin at the first
                // requested byte.
                input.getChannel().position(first);
                long last = byteRange.getLast();
                long remaining = last - first + 1L;
                // Any Range header, even one that covers the whole file, produces 206 with
                // Content-Range. Example: size 1000 with "bytes=100-199" sends Content-Length 100
                // and "bytes 100-199/1000".
                boolean partial = range != null;
                byte[] bytes = ("HTTP/1.1 " + (partial ? "206 Partial Content" : "200 OK") + "\r\nContent-Type: " + entry.mimeType
                        + "\r\nContent-Length: " + remaining + "\r\nAccept-Ranges: bytes\r\n"
                        + (partial ? "Content-Range: bytes " + first + "-" + last + "/" + size + "\r\n" : "")
                        + "transferMode.dlna.org: Streaming\r\ncontentFeatures.dlna.org: DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\r\nConnection: close\r\n\r\n")
                        .getBytes(kotlin.text.Charsets.UTF_8);
                stream.write(bytes);
                // Only GET sends the body; other methods such as HEAD get the headers alone.
                if (method.equals("GET")) {
                    byte[] buffer = new byte[65536];
                    while (remaining > 0L) {
                        // Copies in chunks of at most 64 KiB, never past the range end. A read of
                        // zero or less before the range is done throws, because the file ended
                        // early.
                        int read = input.read(buffer, 0, (int) Math.min(65536, remaining));
                        if (read <= 0) {
                            throw new IllegalStateException("\u0424\u0430\u0439\u043b \u043e\u0431\u043e\u0440\u0432\u0430\u043b\u0441\u044f");
                        }
                        stream.write(buffer, 0, read);
                        remaining -= (long) read;
                        // Progress is reported once per chunk with that chunk's byte count.
                        progress.onBytesSent(read);
                    }
                }
                stream.flush();
            }
        } catch (Throwable e) {
            // On any failure the input is passed with the error to b_2.k before rethrowing; on
            // success it is closed directly below.
            android.support.v4.media.session.b_2.k(input, e);
            throw e;
        }
        input.close();
    }

    /**
     * Only whether a long-click listener is given matters; the listener itself is never attached
     * here. The icon is focusable when it has click listeners or a long-click listener.
     */
    public static void setIconClickable(CheckableImageButton button, View.OnLongClickListener listener) {
        WeakHashMap viewMap = N.L_2.a;
        boolean hasOnClickListeners = button.hasOnClickListeners();
        boolean focusable = false;
        int importantForAccessibility = 1;
        boolean longClickable;
        if (listener != null) {
            longClickable = true;
        } else {
            longClickable = false;
        }
        if (hasOnClickListeners || longClickable) {
            focusable = true;
        }
        button.setFocusable(focusable);
        button.setClickable(hasOnClickListeners);
        button.setPressable(hasOnClickListeners);
        button.setLongClickable(longClickable);
        // 1 and 2 are View.IMPORTANT_FOR_ACCESSIBILITY_YES and NO, so an icon that cannot be
        // focused is hidden from accessibility services.
        button.setImportantForAccessibility(!focusable ? 2 : importantForAccessibility);
    }

    public static long checkedAdd3(long a, long b) {
        long sum = a + b;
        // Overflow is only possible when a and b share a sign and the sum's sign differs from a's.
        // Example: Long.MAX_VALUE + 1 throws ArithmeticException.
        if ((a ^ sum) < 0 && (a ^ b) >= 0) {
            throw new ArithmeticException(HashUtils.appendAndBuild(ViewUtils.builderWith(a, "overflow: checkedAdd(", ", "), b, ")"));
        }
        return sum;
    }

    public static final TextView createActionButton(MobileMainActivity activity, NativeMobileTheme theme, String text, boolean primary, kotlin.jvm.functions.Function0 action) {
        TextView view = createLabel(activity, theme, text, 18.0F);
        // -1 is opaque white, and gravity 17 is Gravity.CENTER.
        view.setTextColor(-1);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(17);
        view.setFocusable(true);
        // The primary flag chooses between two background drawable resources.
        view.setBackgroundResource(primary ? 2131230873 : 2131230875);
        view.setOnClickListener(new MobileClickListener(9, action));
        return view;
    }

    /**
     * Value 4 and any value outside 0 to 6 fall through to CENTER.
     */
    public static ImageView.ScaleType scaleTypeFor(int value) {
        switch (value) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 5:
                return ImageView.ScaleType.CENTER_CROP;
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.CENTER;
        }
    }

    public static final int dp(Context context, int value) {
        // Multiplies by display density and truncates toward zero, so 10 at density 2.75 gives 27.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public static final TextView createLabel(Context context, NativeMobileTheme theme, String text, float textSize) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(textSize);
        view.setTextColor(theme.textColor);
        // Turning off font padding makes the view's height follow the text's own metrics.
        view.setIncludeFontPadding(false);
        return view;
    }

    /**
     * Counts include one extra position for the sign when signed is true; a null minLength means 1
     * and a null maxLength means unbounded. With no spacePadding the limit is 0, so a single
     * signedNumberFormat from minDigits to maxDigits is returned.
     */
    public static final G4.r_2 paddedNumberFormat(Integer minLength, Integer maxLength, Integer spacePadding, G4.a_2 field, String name, boolean signed) {
        int minDigits = (minLength != null ? minLength.intValue() : 1) + (signed ? 1 : 0);
        int maxDigits;
        if (maxLength != null) {
            maxDigits = maxLength.intValue();
            if (signed) {
                maxDigits++;
            }
        } else {
            maxDigits = Integer.MAX_VALUE;
        }
        int padding;
        if (spacePadding != null) {
            padding = spacePadding;
        } else {
            padding = 0;
        }
        int limit = Math.min(maxDigits, padding);
        if (minDigits >= limit) {
            return signedNumberFormat(signed, field, name, minDigits, maxDigits);
        }
        G4.r_2 result = signedNumberFormat(signed, field, name, minDigits, minDigits);
        S3.u_2 empty;
        // Runs limit - minDigits times. Each pass pairs an exact-width format for the next count
        // with the previous result preceded by a single space literal. In the call, ++minDigits is
        // evaluated before the second argument, so both bounds equal the new count.
        while (true) {
            empty = kotlin.collections.CollectionsKt.emptyList();
            if (minDigits >= limit) {
                break;
            }
            result = new G4.r_2(empty,
                    kotlin.collections.CollectionsKt.listOf(new G4.r_2[]{signedNumberFormat(signed, field, name, ++minDigits, minDigits),
                    n2.g.w(kotlin.collections.CollectionsKt.listOf(new G4.r_2[]{new G4.r_2(singletonList(new G4.t_2(" ")), empty), result}))}));
        }
        // Padding beyond the maximum width is filled with a leading literal built from padding -
        // maxDigits spaces. Example: padding 6 with maxDigits 4 gives a count of 2.
        if (padding > maxDigits) {
            G4.r_2[] parts = new G4.r_2[2];
            G4.t_2 spaces = new G4.t_2(q4.s_2.t0(padding - maxDigits, " "));
            parts[0] = new G4.r_2(singletonList(spaces), empty);
            parts[1] = result;
            return n2.g.w(kotlin.collections.CollectionsKt.listOf(parts));
        }
        if (padding == maxDigits) {
            return result;
        }
        // When padding is below the maximum, widths from padding + 1 up to maxDigits become an
        // alternative to the space-padded result.
        return new G4.r_2(empty, kotlin.collections.CollectionsKt.listOf(new G4.r_2[]{signedNumberFormat(signed, field, name, padding + 1, maxDigits), result}));
    }

    /**
     * maxDigits must leave room for at least one digit after any sign, so signed with maxDigits 1
     * throws. The digit bounds passed to G4.A_2 exclude the sign: signed with 3 and 5 gives 2 and
     * 4, after a "-" literal.
     */
    public static final G4.r_2 signedNumberFormat(boolean signed, G4.a_2 field, String name, int minDigits, int maxDigits) {
        if (maxDigits < (signed ? 1 : 0) + 1) {
            throw new IllegalStateException("Check failed.");
        }
        T3.c_2 builder = createListBuilder();
        if (signed) {
            builder.add(new G4.t_2("-"));
        }
        builder.add(new G4.k(singletonList(new G4.A_2(Integer.valueOf(minDigits - (signed ? 1 : 0)), Integer.valueOf(maxDigits - (signed ? 1 : 0)), field, name, signed))));
        T3.c_2 list = buildList(builder);
        S3.u_2 empty = kotlin.collections.CollectionsKt.emptyList();
        return new G4.r_2(list, empty);
    }

    /** The home screen's name for createTvMainIntent. */
    public static Intent buildIntent(Context context, MainPage page, boolean openDownloads) {
        return createTvMainIntent(context, page, openDownloads);
    }

    /**
     * The layout is a magic short, version 1, an entry count and the entries from writeValue. The
     * total is checked against 10240 bytes only after everything is written.
     */
    public static byte[] dataToByteArray(T1.i_2 data) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(stream);
            byte[] bytes;
            try {
                dataStream.writeShort(-21521);
                dataStream.writeShort(1);
                HashMap values = data.a;
                dataStream.writeInt(values.size());
                for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                    writeValue(dataStream, (String) entry.getKey(), entry.getValue());
                }
                dataStream.flush();
                // Exceeding the limit throws IllegalStateException, which the IOException handler
                // below does not catch, so it reaches the caller.
                if (dataStream.size() > 10240) {
                    throw new IllegalStateException("Data cannot occupy more than 10240 bytes when serialized");
                }
                bytes = stream.toByteArray();
            } catch (Throwable e) {
                android.support.v4.media.session.b_2.k(dataStream, e);
                throw e;
            }
            dataStream.close();
            return bytes;
        } catch (IOException e) {
            String tag = T1.j_2.a;
            T1.w_2.e().d(tag, "Error in Data#toByteArray: ", e);
            return new byte[0];
        }
    }

    public static T3.c_2 createListBuilder() {
        return new T3.c_2(10);
    }

    /**
     * Writes a type byte, the value, then the key; readValue and dataFromByteArray rely on that
     * order. writeUTF throws for strings longer than 65535 encoded bytes.
     */
    public static final void writeValue(DataOutputStream stream, String key, Object value) throws IOException {
        if (value == null) {
            stream.writeByte(0);
        } else if (value instanceof Boolean) {
            stream.writeByte(1);
            stream.writeBoolean((Boolean) value);
        } else if (value instanceof Byte) {
            stream.writeByte(2);
            stream.writeByte(((Number) value).byteValue());
        } else if (value instanceof Integer) {
            stream.writeByte(3);
            stream.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            stream.writeByte(4);
            stream.writeLong(((Number) value).longValue());
        } else if (value instanceof Float) {
            stream.writeByte(5);
            stream.writeFloat(((Number) value).floatValue());
        } else if (value instanceof Double) {
            stream.writeByte(6);
            stream.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof String) {
            stream.writeByte(7);
            stream.writeUTF((String) value);
        } else {
            // Primitive arrays such as int[] are not Object[], so they are rejected here along
            // with other unsupported types.
            if (!(value instanceof Object[])) {
                throw new IllegalArgumentException("Unsupported value type " + i4.u_2.a(value.getClass()).c());
            }
            Object[] values = (Object[]) value;
            // The type code comes from the array's runtime class, not its elements. An Object[]
            // holding only integers is therefore rejected.
            i4.e_2 arrayClass = i4.u_2.a(values.getClass());
            int type;
            if (arrayClass.equals(i4.u_2.a(Boolean[].class))) {
                type = 8;
            } else if (arrayClass.equals(i4.u_2.a(Byte[].class))) {
                type = 9;
            } else if (arrayClass.equals(i4.u_2.a(Integer[].class))) {
                type = 10;
            } else if (arrayClass.equals(i4.u_2.a(Long[].class))) {
                type = 11;
            } else if (arrayClass.equals(i4.u_2.a(Float[].class))) {
                type = 12;
            } else if (arrayClass.equals(i4.u_2.a(Double[].class))) {
                type = 13;
            } else {
                if (!arrayClass.equals(i4.u_2.a(String[].class))) {
                    throw new IllegalArgumentException("Unsupported value type " + i4.u_2.a(values.getClass()).b());
                }
                type = 14;
            }
            stream.writeByte(type);
            stream.writeInt(values.length);
            for (Object element : values) {
                Boolean booleanValue = null;
                Byte byteValue = null;
                Integer intValue = null;
                Long longValue = null;
                Float floatValue = null;
                Double doubleValue = null;
                String stringValue = null;
                // Elements that are null or of the wrong type are written as false, 0 or 0.0, so
                // Integer[]{1, null} reads back as {1, 0}. Only String arrays keep nulls, through
                // the marker string.
                if (type == 8) {
                    if (element instanceof Boolean) {
                        booleanValue = (Boolean) element;
                    }
                    stream.writeBoolean(booleanValue != null ? booleanValue.booleanValue() : false);
                } else if (type == 9) {
                    if (element instanceof Byte) {
                        byteValue = (Byte) element;
                    }
                    stream.writeByte(byteValue != null ? (int) byteValue.byteValue() : 0);
                } else if (type == 10) {
                    if (element instanceof Integer) {
                        intValue = (Integer) element;
                    }
                    stream.writeInt(intValue != null ? intValue.intValue() : 0);
                } else if (type == 11) {
                    if (element instanceof Long) {
                        longValue = (Long) element;
                    }
                    stream.writeLong(longValue != null ? longValue.longValue() : 0L);
                } else if (type == 12) {
                    if (element instanceof Float) {
                        floatValue = (Float) element;
                    }
                    stream.writeFloat(floatValue != null ? floatValue.floatValue() : 0.0F);
                } else if (type == 13) {
                    if (element instanceof Double) {
                        doubleValue = (Double) element;
                    }
                    stream.writeDouble(doubleValue != null ? doubleValue.doubleValue() : 0.0);
                } else if (type == 14) {
                    if (element instanceof String) {
                        stringValue = (String) element;
                    }
                    // Null elements are written as a marker string
                    if (stringValue == null) {
                        stringValue = "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d";
                    }
                    stream.writeUTF(stringValue);
                }
            }
        }
        stream.writeUTF(key);
    }

    /**
     * Divides with the given rounding mode. The call on mode makes a null mode throw
     * NullPointerException before dividing, and a zero divisor throws ArithmeticException at the
     * division.
     */
    public static long divide(long dividend, long divisor, RoundingMode mode) {
        mode.getClass();
        long quotient = dividend / divisor;
        long remainder = dividend - divisor * quotient;
        if (remainder == 0L) {
            return quotient;
        }
        boolean exact = true;
        // Gives 1 when the exact quotient is positive and -1 when it is negative; the final step
        // moves the truncated quotient one unit in that direction.
        int signum = (int) ((dividend ^ divisor) >> 63) | 1;
        switch (mode) {
            case UNNECESSARY:
                P4.d_2.g(remainder != 0L ? false : exact);
                return quotient;
            case DOWN:
                return quotient;
            // Example: divide(-7, 2, FLOOR) has quotient -3, remainder -1 and signum -1, so it
            // returns -4.
            case FLOOR:
                if (signum < 0) {
                    break;
                }
                return quotient;
            case UP:
                break;
            case CEILING:
                if (signum > 0) {
                    break;
                }
                return quotient;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                {
                    long absRemainder = Math.abs(remainder);
                    // Positive when the remainder is over half the divisor, zero on an exact tie.
                    // Example: divide(7, 2, HALF_EVEN) has remainder 1 against divisor 2, a tie,
                    // and the odd quotient 3 rounds to 4.
                    long toHalf = absRemainder - (Math.abs(divisor) - absRemainder);
                    if (toHalf == 0L) {
                        if (mode != RoundingMode.HALF_UP && (mode != RoundingMode.HALF_EVEN || (1L & quotient) == 0L)) {
                            return quotient;
                        }
                        break;
                    }
                    if (toHalf > 0L) {
                        break;
                    }
                    return quotient;
                }
            default:
                throw new AssertionError();
        }
        quotient += (long) signum;
        return quotient;
    }

    // 0: no AVC decoder reports performance points, 1: none covers the required point, 2: one does
    public static int avcPerformanceSupport(boolean secure) {
        try {
            if (false) {
                throw (A0.F_2) null;
            }
            f0.t_2 formatBuilder = new f0.t_2();
            formatBuilder.o = f0.U_2.p("video/avc");
            f0.u_2 format = new f0.u_2(formatBuilder);
            String sampleMimeType = format.p;
            if (sampleMimeType != null) {
                List decoders = A0.I.e(sampleMimeType, secure, false);
                String alternativeMimeType = A0.I.c(format);
                List alternativeDecoders = alternativeMimeType == null ? x0_2.m : A0.I.e(alternativeMimeType, secure, false);
                Z2.J_2 builder = Z2.M_2.i();
                builder.d(decoders);
                builder.d(alternativeDecoders);
                x0_2 allDecoders = builder.f();
                for (int i = 0; i < allDecoders.l; i++) {
                    if (((A0.x_2) allDecoders.get(i)).d != null) {
                        MediaCodecInfo.VideoCapabilities videoCapabilities = ((A0.x_2) allDecoders.get(i)).d
                                .getVideoCapabilities();
                        if (videoCapabilities != null) {
                            List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPerformancePoints = videoCapabilities.getSupportedPerformancePoints();
                            if (supportedPerformancePoints != null && !supportedPerformancePoints.isEmpty()) {
                                A.a_2.m();
                                // The point from A.a_2.e() is the one each supported point is
                                // tested against.
                                MediaCodecInfo.VideoCapabilities.PerformancePoint point = A.a_2.e();
                                for (int j = 0; j < supportedPerformancePoints.size(); j++) {
                                    if (supportedPerformancePoints.get(j).covers(point)) {
                                        return 2;
                                    }
                                }
                                return 1;
                            }
                        }
                    }
                }
            }
        } catch (A0.F_2 e) {}
        return 0;
    }

    /**
     * Rounds to the nearest second, millisecond or microsecond, with halves moving away from zero,
     * and right-aligns the text in 6 characters. Example: 1500000 ns gives (1500000 + 500000) /
     * 1000000 = 2, shown as "  2 ms".
     */
    public static final String formatDuration(long nanos) {
        return String.format("%6s",
                Arrays.copyOf(new Object[]{nanos <= -999500000L
                ? HashUtils.appendAndBuild(new StringBuilder(), (nanos - 500000000) / 1000000000, " s ")
                : nanos <= -999500L ? HashUtils.appendAndBuild(new StringBuilder(), (nanos - 500000) / 1000000, " ms")
                : nanos <= 0L ? HashUtils.appendAndBuild(new StringBuilder(), (nanos - 500) / 1000, " \u00b5s")
                : nanos < 999500L ? HashUtils.appendAndBuild(new StringBuilder(), (nanos + 500) / 1000, " \u00b5s")
                : nanos < 999500000L ? HashUtils.appendAndBuild(new StringBuilder(), (nanos + 500000) / 1000000, " ms")
                : HashUtils.appendAndBuild(new StringBuilder(), (nanos + 500000000) / 1000000000, " s ")}, 1));
    }

    /**
     * Oversized input throws. Empty input returns T1.i_2.b. A read failure is logged and the
     * entries decoded before it are still returned.
     */
    public static T1.i_2 dataFromByteArray(byte[] bytes) {
        if (bytes.length > 10240) {
            throw new IllegalStateException("Data cannot occupy more than 10240 bytes when serialized");
        }
        if (bytes.length == 0) {
            return T1.i_2.b;
        }
        LinkedHashMap map = new LinkedHashMap<>();
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            // Java serialization streams start with 0xACED
            byte[] header = new byte[2];
            // Input shorter than two bytes leaves the unread header byte 0, so it cannot match the
            // object-stream signature.
            inputStream.read(header);
            byte secondMagicByte = (byte) -21267;
            int index = 0;
            boolean objectStream = header[0] == (byte) 16777132 && header[1] == secondMagicByte;
            // Rewinds to the start so the chosen reader sees the header bytes again.
            inputStream.reset();
            if (objectStream) {
                ObjectInputStream stream = new ObjectInputStream(inputStream);
                try {
                    int count = stream.readInt();
                    for (; index < count; index++) {
                        // The object-stream path reads a count and then key and object pairs, the
                        // reverse of the binary path, which reads the value before its key.
                        map.put(stream.readUTF(), stream.readObject());
                    }
                } catch (Throwable e) {
                    android.support.v4.media.session.b_2.k(stream, e);
                    throw e;
                }
                stream.close();
            } else {
                DataInputStream stream = new DataInputStream(inputStream);
                try {
                    short magic = stream.readShort();
                    if (magic != -21521) {
                        throw new IllegalStateException(HashUtils.concat("Magic number doesn't match: ", magic));
                    }
                    short version = stream.readShort();
                    if (version != 1) {
                        throw new IllegalStateException(HashUtils.concat("Unsupported version number: ", version));
                    }
                    int count = stream.readInt();
                    for (; index < count; index++) {
                        Serializable value = readValue(stream, stream.readByte());
                        map.put(stream.readUTF(), value);
                    }
                } catch (Throwable e) {
                    android.support.v4.media.session.b_2.k(stream, e);
                    throw e;
                }
                stream.close();
            }
        } catch (IOException e) {
            String tag = T1.j_2.a;
            T1.w_2.e().d(tag, "Error in Data#fromByteArray: ", e);
        } catch (ClassNotFoundException e) {
            String tag = T1.j_2.a;
            T1.w_2.e().d(tag, "Error in Data#fromByteArray: ", e);
        }
        return new T1.i_2(map);
    }

    /**
     * Falls back to plain alpha permanently once the transition call is missing.
     */
    public float getTransitionAlpha(View view) {
        if (transitionAlphaSupported) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        return view.getAlpha();
    }

    public void setTransitionAlpha(View view, float alpha) {
        if (transitionAlphaSupported) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        view.setAlpha(alpha);
    }

    // Writes the visibility bits straight into View.mViewFlags
    public void setTransitionVisibility(View view, int visibility) {
        // Visibility is set without going through View.setVisibility. If the field is missing or
        // access is refused, the call does nothing.
        if (!viewFlagsFieldFetched) {
            try {
                (viewFlagsField = View.class.getDeclaredField("mViewFlags")).setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            viewFlagsFieldFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                int flags = field.getInt(view);
                // & binds before |, so bits 0xC are cleared and then the new value is or-ed in.
                // Those bits cover View.INVISIBLE (4) and GONE (8); VISIBLE is 0.
                viewFlagsField.setInt(view, visibility | flags & ~0xc);
            } catch (IllegalAccessException e) {}
        }
    }

    public Typeface createTypefaceFromFontInfo(Context context, List list, int style) {
        // This base version always throws; only an override can create the typeface.
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    /**
     * Copies the stream into a temporary file from P4.d_2.x and loads it. The finally block
     * deletes the file on every path, success included, and returns null on any copy or load
     * failure.
     */
    public Typeface createTypefaceFromStream(Context context, InputStream inputStream) {
        File fileCreateTempFontFile = P4.d_2.x(context);
        if (fileCreateTempFontFile == null) {
            return null;
        }
        try {
            if (!P4.d_2.j(fileCreateTempFontFile, inputStream)) {
                return null;
            }
            return Typeface.createFromFile(fileCreateTempFontFile.getPath());
        } catch (RuntimeException unused) {
            return null;
        } finally {
            fileCreateTempFontFile.delete();
        }
    }

    /**
     * Same as createTypefaceFromStream, but the font file is filled from a resource through
     * P4.d_2.i.
     */
    public Typeface createTypefaceFromResource(Context context, Resources resources, int id, String path, int style) {
        File fileCreateTempFontFile = P4.d_2.x(context);
        if (fileCreateTempFontFile == null) {
            return null;
        }
        try {
            if (!P4.d_2.i(fileCreateTempFontFile, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(fileCreateTempFontFile.getPath());
        } catch (RuntimeException unused) {
            return null;
        } finally {
            fileCreateTempFontFile.delete();
        }
    }

    // Picks the font closest to the requested weight and italic style
    public K.j_2 findBestFont(K.j_2[] fonts, int style) {
        // Style bit 1 selects a target weight of 700 instead of 400, and bit 2 asks for italic.
        int weight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        K.j_2 best = null;
        int bestScore = Integer.MAX_VALUE;
        for (K.j_2 font : fonts) {
            // Weight distance counts double and an italic mismatch adds 1. For italic regular, a
            // 300 upright font scores 201 and a 500 italic font 200, so the latter wins.
            int score = Math.abs(font.c - weight) * 2 + (font.d == italic ? 0 : 1);
            // A strict comparison keeps the earlier font on ties; an empty array returns null.
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    public abstract e3.d_2 readListeners(e3.p_2 future);

    public abstract e3.o_2 readWaiters(e3.p_2 future);

    public abstract void storeThrowable(Throwable throwable);

    public abstract void storeOwner(A.k owner);

    public abstract void setNextWaiter(e3.o_2 waiter, e3.o_2 next);

    public abstract void setWaiterThread(e3.o_2 waiter, Thread thread);

    /**
     * Each cas method takes an expected and a new value and returns a boolean; their behaviour is
     * defined only by subclasses.
     */
    public abstract boolean casListeners(e3.p_2 future, e3.d_2 expect, e3.d_2 update);

    public abstract boolean casValue(e3.p_2 future, Object expect, Object update);

    public abstract boolean casWaiters(e3.p_2 future, e3.o_2 expect, e3.o_2 update);

    public abstract Typeface createTypefaceFromFamily(Context context, E.f_2 entry, Resources resources, int style);

    public abstract Typeface createTypefaceFromFonts(Context context, K.j_2[] fonts, int style);

    public CollectionUtils(int unused) {}

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
