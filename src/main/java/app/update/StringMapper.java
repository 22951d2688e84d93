/*
 * Function1 that normalizes a string in one of two ways, chosen by the int given at construction.
 * Mode 0 cuts off everything from the first '#' and then strips invisible characters through the
 * repository. Any other value passes the string to the repository's normalizeBaseUrl.
 */
package app.update;

import app.coroutines.DomainRepository;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;

public final class StringMapper implements Function1 {
    public final int mDirectoryPath;
    public final DomainRepository mCatalog;

    public StringMapper(DomainRepository domainRepository, int i) {
        this.mDirectoryPath = i;
        this.mCatalog = domainRepository;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mDirectoryPath;
        String it = (String) obj;
        switch (i) {
            case 0:
                // A null input fails here with an exception before the repository is reached.
                Intrinsics.checkNotNullParameter(it, "it");
                // The input itself is the fallback, so "a.com#x" becomes "a.com" and a string
                // without '#' is kept whole.
                return this.mCatalog.stripInvisibleChars(StringsKt.substringBefore(it, "#", it));
            default:
                Intrinsics.checkNotNullParameter(it, "it");
                return this.mCatalog.normalizeBaseUrl(it);
        }
    }
}
