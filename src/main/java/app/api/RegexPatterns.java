package app.api;

import kotlin.text.Regex;

public final class RegexPatterns {
    public static final x4.d_2 scope;

    static {
        s4.v0_2 job = s4.B_2.d();
        z4.e_2 defaultDispatcher = s4.L_2.a;
        scope = s4.B_2.b(S1.a_2.R(job, z4.d_2.k));
    }

    public static final Object lock = new Object();
    public static final Regex urlRegex = new Regex("(?i)https?://[^\\s]+");
    /**
     * Matches an auth scheme plus its value, or a key followed by : or = and a value. A match ends
     * at whitespace, comma or semicolon.
     */
    public static final Regex secretRegex = new Regex("(?i)(bearer|basic)\\s+[^\\s,;]+|(token|authorization|password|secret|cookie|signature|api[_-]?key)\\s*[:=]\\s*[^\\s,;]+");
    public static final Regex quotedRegex = new Regex("\"[^\"]*\"|'[^']*'");
    /**
     * Matches unbroken runs of 32 or more letters, digits or _+/=- characters.
     */
    public static final Regex tokenRegex = new Regex("[A-Za-z0-9_+/=-]{32,}");
    public static Long cachedValue;
    public static boolean initialized;
}
