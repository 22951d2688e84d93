package app.update;

import android.content.Context;

import app.catalog.ui.ValueFactory;
import app.player.PlayerUtils;
import collections.CollectionUtils;
import core.LazyHolder;
import runtime.Intrinsics;
import text.StringUtils;

import java.util.ArrayList;

public abstract class UserAgents {
    /**
     * Computed once on first access and reused afterwards.
     */
    public static final LazyHolder userAgent = PlayerUtils.createInitializer(new ValueFactory(18));

    public static String getUserAgent(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // context is only null-checked; the returned value does not depend on it.
        return (String) userAgent.getValue();
    }

    // Replaces control, non-ASCII and "();" characters, trims and caps the length at 120
    public static String sanitize(String str) {
        ArrayList arrayListOf = new ArrayList(str.length());
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (' ' > charAt || charAt >= 127 || StringUtils.containsChar("();", charAt)) {
                charAt = '_';
            }
            Character valueOf = Character.valueOf(charAt);
            arrayListOf.add(valueOf);
        }
        // Characters are replaced, not dropped, so trim can only remove spaces. "My App (beta);\n"
        // becomes "My App _beta___".
        String sanitizedField = StringUtils.truncate(120, StringUtils.trim(CollectionUtils.joinToString(arrayListOf, "", null, null, null, 62)).toString());
        // All-space input trims to blank and yields "unknown".
        return StringUtils.isBlank(sanitizedField) ? "unknown" : sanitizedField;
    }
}
