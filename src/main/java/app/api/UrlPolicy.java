package app.api;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class UrlPolicy {
    public static final List localHosts = CollectionsKt.listOf(new String[]{"http://127.0.0.1:8080", "http://127.0.0.2:8080"});

    public static boolean isLocalHost(String str) {
        // A null argument is never in localHosts, so it returns false.
        return CollectionsKt.contains(localHosts, str != null ? StringsKt.trimEnd(StringsKt.trim((CharSequence) str).toString(), '/') : null);
    }

    public static boolean isAllowedBaseUrl(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return StringsKt.startsWith(value, "https://", true) || isLocalHost(value);
    }
}
