/*
 * Holds process-wide shared state: a coroutine scope, a lock object, a cached Long with an
 * initialized flag, and compiled patterns for URLs, credentials, quoted text and long token-like
 * runs.
 */
package app.api;

import kotlin.text.Regex;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class RegexPatterns {
    public static final CoroutineScope scope;

    static {
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // A SupervisorJob on the IO dispatcher, so a failing child coroutine does not cancel the
        // scope or its other children.
        scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getIO()));
    }

    public static final Object lock = new Object();
    public static final Regex urlRegex = new Regex("(?i)https?://[^\\s]+");
    /**
     * Case-insensitive; the matched value ends at whitespace, a comma or a semicolon.
     */
    public static final Regex secretRegex = new Regex("(?i)(bearer|basic)\\s+[^\\s,;]+|(token|authorization|password|secret|cookie|signature|api[_-]?key)\\s*[:=]\\s*[^\\s,;]+");
    public static final Regex quotedRegex = new Regex("\"[^\"]*\"|'[^']*'");
    public static final Regex tokenRegex = new Regex("[A-Za-z0-9_+/=-]{32,}");
    public static Long cachedValue;
    public static boolean initialized;
}
