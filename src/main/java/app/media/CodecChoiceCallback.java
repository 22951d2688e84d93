package app.media;

import android.content.SharedPreferences;

import io.lift.app.cast.DlnaCastActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * The codec picker of the cast screen: the chosen row (an Integer) is mapped through codecIndexes
 * to an index into the activity's codecs, which becomes the source; the codec is saved in the
 * cast preferences ("codec") and the codec label is redrawn. A row beyond codecIndexes throws;
 * an index outside codecs saves null.
 */
public final class CodecChoiceCallback implements Function1<Object, Unit> {
    public final DlnaCastActivity activity;
    public final List codecIndexes;

    public CodecChoiceCallback(DlnaCastActivity activity, List codecIndexes) {
        this.activity = activity;
        this.codecIndexes = codecIndexes;
    }

    @Override
    public Unit invoke(Object selected) {
        int codecIndex = ((Number) codecIndexes.get(((Number) selected).intValue())).intValue();
        activity.sourceIndex = codecIndex;
        activity.selectedCodec = (String) CollectionsKt.getOrNull(activity.codecs, codecIndex);
        SharedPreferences.Editor editor = activity.getPrefs().edit();
        editor.putString("codec", activity.selectedCodec);
        editor.apply();
        activity.refreshCodecLabel();
        return Unit.INSTANCE;
    }
}
