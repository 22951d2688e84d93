/*
 * Builds the app's User-Agent once, lazily, from the Android release, device model, build id and
 * app version. Each part is run through sanitize so it cannot break the header's structure.
 * getUserAgent returns the cached value and uses its context only for a null check.
 */
package app.update;

import android.content.Context;

import android.os.Build;

import kotlin.collections.CollectionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public abstract class UserAgents {
    /**
     * The Kotlin lazy default is synchronized, so concurrent first calls still build the string
     * only once.
     */
    public static final Lazy userAgent = LazyKt.lazy(() -> {
        return "Mozilla/5.0 (Linux; Android " + sanitize(Build.VERSION.RELEASE) + "; " + sanitize(Build.MODEL)
                + " Build/" + sanitize(Build.ID) + ") Lift/" + sanitize("0.2.52");
    });

    public static String getUserAgent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return (String) userAgent.getValue();
    }

    // Replaces control, non-ASCII and "();" characters, trims and caps the length at 120
    public static String sanitize(String str) {
        // The space character itself is kept, because only characters below ' ' or from 127 up
        // count as control or non-ASCII.
        ArrayList arrayListOf = new ArrayList(str.length());
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (' ' > charAt || charAt >= 127 || StringsKt.contains("();", charAt, false)) {
                charAt = '_';
            }
            Character valueOf = Character.valueOf(charAt);
            arrayListOf.add(valueOf);
        }
        // Characters are joined with no limit, then trimmed and cut to 120. Example: " a(b) "
        // becomes "a_b_". Control characters turn into '_' before trimming, so a field of only
        // tabs gives "___", while one of only spaces trims to empty and gives "unknown".
        String sanitizedField = StringsKt.take(StringsKt.trim((CharSequence) ((CharSequence) ((CharSequence) (CharSequence) CollectionsKt.joinToString(arrayListOf, "", "", "", -1, "...", null)))).toString(), 120);
        return StringsKt.isBlank(sanitizedField) ? "unknown" : sanitizedField;
    }
}
