/*
 * Checks HLS sources before use, in two separate ways. A URL is judged by its scheme, its host and
 * two caller-supplied strings, and the result is a boolean. Playlist text is judged by its leading
 * marker and by the codec lists it declares, and a failure throws IllegalArgumentException. One
 * shared regex rejects any match in the source label or in a CODECS value.
 */
package app.media;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

import java.net.URI;

/** Валидация HLS URL и плейлистов */
public abstract class HlsValidator {
    /**
     * Used by both isPlayableUrl and validateHlsPlaylist, so changing it changes both checks.
     */
    public static final kotlin.text.Regex HLS_WORD_REGEX = new kotlin.text.Regex("");
    /** Проверка URL источника: http/https, непустой хост, не тестовый хост */
    public static boolean isPlayableUrl(String url, String expectedSource, String source) {
        Object result;
        // Any parse failure, including a null url, becomes a Result failure and then a false
        // return rather than an exception.
        try { result = new URI(url); } catch (Throwable t) { result = kotlin.ResultKt.createFailure(t); }
        URI uri = result instanceof Result.Failure ? null : (URI) result;
        if (uri == null) return false;
        // The scheme match is exact and case-sensitive against the lowercase names. A relative URI
        // has a null scheme and is rejected.
        if (!kotlin.collections.CollectionsKt.listOf(new String[]{"http", "https"}).contains(uri.getScheme())) return false;
        String host = uri.getHost();
        if (host == null || kotlin.text.StringsKt.isBlank(host)) return false;
        if (Intrinsics.areEqual(uri.getHost(), "lift-test.invalid")) return false;
        String str = source != null ? source : "";
        if (HLS_WORD_REGEX.containsMatchIn(str)) return false;
        // When expectedSource differs from the fixed literal, any non-blank value rejects the URL.
        // Otherwise the path, with null treated as empty, must end with a fixed suffix compared
        // case-insensitively.
        if (!kotlin.text.StringsKt.equals(expectedSource, "", false)) {
            if (expectedSource != null && !kotlin.text.StringsKt.isBlank(expectedSource)) return false;
            String path = uri.getPath();
            if (!kotlin.text.StringsKt.endsWith(path != null ? path : "", "", true)) return false;
        }
        return true;
    }
    /**
     * Both wrappers pass type as expectedSource and label as source, so they accept exactly the
     * URLs isPlayableUrl accepts.
     */
    public static boolean isHlsH264Source(String url, String type, String label) {
        return isPlayableUrl(url, type, label);
    }

    public static boolean isHlsStream(String url, String type, String label) {
        return isPlayableUrl(url, type, label);
    }

    /** Валидация HLS-плейлиста по raw-тексту */
    public static void validate(String raw) {
        validateHlsPlaylist(raw);
    }

    public static void validateHlsPlaylist(String raw) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        // Leading BOM, space, newline, carriage-return and tab characters are skipped only for the
        // prefix test. The codec scan below reads the untrimmed text.
        String trimmed = kotlin.text.StringsKt.trimStart(raw, '\ufeff', ' ', '\n', '\r', '\t');
        if (!kotlin.text.StringsKt.startsWith(trimmed, "", false)) throw new IllegalArgumentException("\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u043d\u0435 \u044f\u0432\u043b\u044f\u0435\u0442\u0441\u044f HLS");
        kotlin.sequences.Sequence matches = new kotlin.text.Regex("CODECS=\"([^\"]*)\"").findAll(raw, 0);
        java.util.Iterator iterator = matches.iterator();
        // Each CODECS="..." value is tested on its own, and the first one matching the shared
        // regex throws. A playlist with no CODECS attribute passes this loop.
        while (iterator.hasNext()) {
            CharSequence value = (CharSequence) ((kotlin.text.MatchResult) iterator.next()).getGroupValues().get(1);
            if (HLS_WORD_REGEX.containsMatchIn(value)) throw new IllegalArgumentException("");
        }
    }
}
