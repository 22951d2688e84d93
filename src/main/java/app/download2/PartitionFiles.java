/*
 * Coroutine body that asks NativeDownloadRepo to remove each key in turn. Keys that were removed
 * go into the caller-owned result set, and the rest are counted in the shared state counter; the
 * caller reads both after completion. For example, keys {a, b, c} where only a and c are removed
 * give result {a, c} and state increased by 1.
 */
package app.download2;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;



import kotlin.ResultKt;
import kotlin.jvm.internal.Ref;
import app.download.NativeDownloadRepo;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;


import java.util.LinkedHashSet;
import java.util.Set;

public final class PartitionFiles extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Set keys;
    public final NativeDownloadRepo filter;
    public final LinkedHashSet result;
    public final Ref.IntRef state;

    public PartitionFiles(Set set, NativeDownloadRepo nativeDownloadRepo, LinkedHashSet linkedHashSet, Ref.IntRef intRef, Continuation continuation) {
        super(2, continuation);
        this.keys = set;
        this.filter = nativeDownloadRepo;
        this.result = linkedHashSet;
        this.state = intRef;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PartitionFiles partitionFiles = (PartitionFiles) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body's return value is discarded, and invoke always returns Unit.
        partitionFiles.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance shares the same set and counter objects, so its updates reach the
        // caller.
        return new PartitionFiles(keys, filter, result, state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        for (String str : (Set<String>) keys) {
            // Each key is attempted once, since it comes from a Set, and a failed key does not
            // stop the loop.
            if (filter.removeDownload(str)) {
                result.add(str);
            } else {
                // Only the increment of state.element has an effect here; the boxed value is
                // thrown away.
                kotlin.coroutines.jvm.internal.Boxing.boxInt(state.element++);
            }
        }
        return Unit.INSTANCE;
    }
}
