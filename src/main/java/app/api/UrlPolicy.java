package app.api;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class UrlPolicy {
    public static final List localHosts = S3.n_2.x0(new String[]{"http://127.0.0.1:8080", "http://127.0.0.2:8080"});

    public static boolean isLocalHost(String str) {
        // A null argument is never in localHosts, so it returns false.
        return S3.m_2.L0(localHosts, str != null ? q4.k.i1(q4.k.g1(str).toString(), '/') : null);
    }

    public static boolean isAllowedBaseUrl(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return q4.s_2.x0(value, "https://", true) || isLocalHost(value);
    }
}
