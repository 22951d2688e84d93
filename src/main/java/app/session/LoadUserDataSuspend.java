/*
 * Coroutine body bound to one LocalSyncRepository. invoke builds a fresh copy through i and starts
 * it with Unit. invokeSuspend reads a JSON array, a summary list and a JSON object from the
 * repository and returns the resulting id sets as a Triple. Any exception, JSON parse errors
 * included, is rethrown unchanged.
 */
package app.session;

import app.favorites.FavoriteSectionSummary;
import app.favorites.FavoriteSyncPrefs;
import app.favorites.LocalSyncRepository;
import app.lift.util.AppHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoadUserDataSuspend extends SuspendLambda implements Function2 {
    public final LocalSyncRepository repository;

    public LoadUserDataSuspend(final LocalSyncRepository repository, final Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
    }

    @Override
    public final Object invoke(final Object p1, final Object p2) {
        final CoroutineScope scope = (CoroutineScope) p1;
        // A new instance per call means each run starts from its own state.
        return ((LoadUserDataSuspend) this.i((Continuation) p2, scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(final Continuation continuation, final Object value) {
        // The value argument is ignored; only the repository is carried into the copy.
        return new LoadUserDataSuspend(this.repository, continuation);
    }

    // Collects the recent ids, the favorite section ids and the ids with saved playback progress.
    @Override
    public final Object invokeSuspend(final Object result) {
        try {
            // A failure result passed to the resume is thrown before any repository access.
            AppHelpers.throwIfFailure(result);
            final LocalSyncRepository repository = this.repository;
            final FavoriteSyncPrefs defaultHelper = LocalSyncRepository.defaultHelper;
            final String exportRecentIdsJson = repository.exportRecentIdsJson(Integer.MAX_VALUE);
            // Malformed recent-ids JSON throws JSONException, which the catch rethrows.
            final JSONArray array = new JSONArray(exportRecentIdsJson);
            final int length = array.length();
            int index = 0;
            final n4.b_2 range = android.support.v4.media.session.b_2.A0(0, length);
            final ArrayList recentIdList = new ArrayList<>();
            final Iterator iterator = range.iterator();
            while (((n4.c_2) iterator).k) {
                String value = array.optString(((IntIterator) iterator).nextInt());
                Intrinsics.checkNotNull(value);
                // Blank entries are dropped, so an array a, empty, spaces, b yields just a and b.
                if (kotlin.text.StringsKt.isBlank(value)) {
                    value = null;
                }
                if (value != null) {
                    recentIdList.add(value);
                }
            }
            final Set recentIds = S3.m_2.v1(recentIdList);
            final ArrayList summaries = repository.getSectionSummaries();
            final int capacity = S3.o_2.E0(summaries);
            final ArrayList sectionIdList = new ArrayList<>(capacity);
            final int size = summaries.size();
            // index was declared above but never advanced by the first loop, so it starts at 0
            // here.
            while (index < size) {
                final Object summary = summaries.get(index);
                index++;
                sectionIdList.add(((FavoriteSectionSummary) summary).sectionId);
            }
            final Set sectionIds = S3.m_2.v1(sectionIdList);
            // If {} comes back, the key set is empty; only the object's top-level keys are kept,
            // not their values.
            final String progressJson = repository.getSnapshotValue("playback_progress_v1", "{}");
            final Iterator<String> keys = new JSONObject(progressJson).keys();
            Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
            final Set progressIds = p4.l.i0(p4.l.W(keys));
            return new Triple(recentIds, sectionIds, progressIds);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
