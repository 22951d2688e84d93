/*
 * Supplies a default value, chosen by kind, when invoked as a Kotlin Function0. Kind 0 gives 2030,
 * kind 1 gives 0.0 and kind 2 gives 10.0, which are the same year ceiling and rating bounds that
 * FilterStore.normalize clamps to. Kind 3 gives an immutable one-element list holding the OkHttp
 * network fetcher target. Any other kind gives an empty immutable decoder list.
 */
package app.catalog3;

import kotlin.jvm.functions.Function0;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class FilterDefaults implements Function0 {
    public final int kind;

    public FilterDefaults(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // The int is boxed to Integer because invoke returns Object.
                return 2030;
            }
            case 1: {
                return 0.0;
            }
            case 2: {
                return 10.0;
            }
            case 3: {
                // Providers are listed directly; a failure surfaces as ServiceConfigurationError.
                Iterator iterator;
                try {
                    iterator = Arrays.asList(new coil3.util.FetcherServiceLoaderTarget[]{new coil3.network.okhttp.internal.OkHttpNetworkFetcherServiceLoaderTarget()}).iterator();
                } catch (Throwable e) {
                    throw new ServiceConfigurationError(e.getMessage(), e);
                }
                // The iterator is drained through a Kotlin sequence into a list, and that list is
                // then wrapped as immutable.
                return coil3.util.Collections_jvmCommonKt.toImmutableList(kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.asSequence(iterator)));
            }
        }
        // Reached for every kind outside 0 to 3. The array is empty, so the returned list is
        // empty.
        Iterator iterator;
        try {
            iterator = Arrays.asList(new coil3.util.DecoderServiceLoaderTarget[0]).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        return coil3.util.Collections_jvmCommonKt.toImmutableList(kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.asSequence(iterator)));
    }
}
