/*
 * Expands a query-parameter name from one Uri into a lazy sequence of (name, value) pairs, one per
 * value, sorted by value. Both modes of the int given at construction do the same work.
 */
package app.api;

import android.net.Uri;

import java.util.Collection;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class QueryParamExtractor implements Function1 {
    public final Uri uri;
    public final int value;

    public QueryParamExtractor(Uri uri, int value) {
        this.value = value;
        this.uri = uri;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.value) {
            case 0:
                String name = (String) obj;
                Collection<String> queryParameters = this.uri.getQueryParameters(name);
                Intrinsics.checkNotNull(queryParameters);
                // An absent parameter gives an empty list, which is replaced by a single empty
                // string so the name still yields one pair; for example, name "c" missing from the
                // URL gives ("c", "").
                Collection<String> collection = queryParameters.isEmpty() ? null : queryParameters;
                if (collection == null) {
                    collection = CollectionsKt.listOf("");
                }
                // Sorting makes the order independent of the URL: for ?b=2&b=1 and name "b" the
                // sequence yields ("b", "1") then ("b", "2"). The pairs are built only as the
                // sequence is consumed.
                return SequencesKt.map(CollectionsKt.asSequence(CollectionsKt.sorted(collection)), value -> new Pair(name, value));
            default:
                String name2 = (String) obj;
                Collection<String> queryParameters2 = this.uri.getQueryParameters(name2);
                Intrinsics.checkNotNull(queryParameters2);
                Collection<String> collection2 = queryParameters2.isEmpty() ? null : queryParameters2;
                if (collection2 == null) {
                    collection2 = CollectionsKt.listOf("");
                }
                return SequencesKt.map(CollectionsKt.asSequence(CollectionsKt.sorted(collection2)), value -> new Pair(name2, value));
        }
    }
}
