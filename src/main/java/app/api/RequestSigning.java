/*
 * Normalizes a request URL into one canonical form. buildUrl trims it, cuts the fragment and keeps
 * only scheme, authority and path. It takes the existing query without the reserved _ap_
 * parameters, in name order, appends the caller's parameters and percent-encodes every key and
 * value through percentEncode.
 */
package app.api;

import android.net.Uri;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class RequestSigning {

    public static final SecureRandom random = new SecureRandom();

    // URL-encodes a value as UTF-8, then keeps "~" literal and encodes "*" as "%2A".
    public static String percentEncode(String value) {
        try {
            String v = URLEncoder.encode(value, "UTF-8");
            return StringsKt.replace(StringsKt.replace(v, "%7E", "~", false), "*", "%2A", false);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Query parameters of the URI, leaving out the signing parameters.
    public static List unsignedQueryParams(Uri parsed) {
        // A URL that already carries any of these names keeps them only if the caller passes them
        // again in extraParams.
        final Set<String> skip = ArraysKt.toSet(new String[]{"_ap_platform", "_ap_ts", "_ap_nonce", "_ap_v", "_ap_body", "_ap_sig"});

        Set<String> queryParameterNames = parsed.getQueryParameterNames();
        // Names are sorted before each is expanded into key-value pairs, so the result follows
        // name order, not the URL's order.
        return SequencesKt.toList(SequencesKt.flatMap(SequencesKt.sorted(SequencesKt.filterNot(CollectionsKt.asSequence(queryParameterNames), skip::contains)), new QueryParamExtractor(parsed, 0)));
    }

    // Rebuilds the URL without its fragment, with the extra parameters added to its query.
    public static String buildUrl(String urlString, Map extraParams) {
        String base = StringsKt.trim(urlString).toString();
        Uri parsed = Uri.parse(StringsKt.substringBefore(base, "#", base));

        String originPath;
        StringBuilder origin = new StringBuilder();
        String s = parsed.getScheme();
        String a = parsed.getEncodedAuthority();
        // A relative input such as "/p?x=1" has no scheme or authority, so the result starts at
        // the path.
        if (s == null || StringsKt.isBlank(s) || a == null || StringsKt.isBlank(a)) {
            originPath = "";
        } else {
            origin.append(s).append("://").append(a);
            originPath = origin.toString();
        }

        String pathnameOut = null;
        String ep = parsed.getEncodedPath();
        if (ep != null) {
            String rawPath = StringsKt.isBlank(ep) ? null : ep;
            pathnameOut = rawPath == null ? "/" : rawPath;
        } else {
            pathnameOut = "/";
        }

        ArrayList entries = new ArrayList();
        List unsigned = unsignedQueryParams(parsed);
        entries.addAll(unsigned);

        // Extra parameters follow the existing ones in the map's iteration order; a key already in
        // the URL is added again, not replaced.
        Set<Entry> entrySet = extraParams.entrySet();

        Iterator iterator = entrySet.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Object next = iterator.next();
            Object k = ((Entry) next).getKey();
            Object v = ((Entry) next).getValue();
            entries.add(new Pair(k, v));
        }

        String qs = CollectionsKt.joinToString(entries, "&", "", "", -1, "...", entry -> percentEncode((String) ((Pair) entry).getFirst()) + "=" + percentEncode((String) ((Pair) entry).getSecond()));

        // With no parameters at all, the "?" is left out.
        String result = !StringsKt.isBlank(qs) ? originPath + pathnameOut + "?" + qs : originPath + pathnameOut;
        return result;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
