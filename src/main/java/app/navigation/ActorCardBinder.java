/*
 * Binds an actor card and handles episode choices on a TV details screen, as a two-argument
 * callback whose behaviour is fixed by the mode set in the constructor. Mode 0 fills a card from a
 * NativeDetailsActor with the name, upper-case initials, photo visibility, content description and
 * a click handler. Modes 1 and above pass an episode number and a string to
 * NativeTvDetailsActivity.selectEpisode. Modes above 1 then start playback from the activity's
 * loaded details. Each branch returns Unit.
 */
package app.navigation;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog2.NativeDetailsActor;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ActorCardBinder implements Function2 {
    public final int mode;
    public final NativeTvDetailsActivity activity;

    public ActorCardBinder(NativeTvDetailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Arguments arrive untyped. Mode 0 needs a View and a NativeDetailsActor, and the other modes
     * need an Integer and a String. Any other type throws ClassCastException at the cast.
     */
    @Override
    public final Object invoke(Object o, Object o1) {
        android.view.View.OnClickListener noListener = null;
        Unit unit = Unit.INSTANCE;
        NativeTvDetailsActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                {
                    View card = (View) o;
                    NativeDetailsActor actor = (NativeDetailsActor) o1;
                    int noValue = NativeTvDetailsActivity.NO_VALUE;
                    TextView nameView = (TextView) card.findViewById(2131362254);
                    String name = actor.name;
                    nameView.setText(name);
                    TextView initialsView = (TextView) card.findViewById(2131362253);
                    // Initials: first letters of the first two non-blank words of the name.
                    String trimmed = StringsKt.trim((CharSequence) name).toString();
                    // Splits the trimmed name on runs of whitespace, so "ann  lee moss" gives the
                    // pieces ann, lee and moss.
                    Pattern pattern = Pattern.compile("\\s+");
                    Matcher matcher = pattern.matcher(trimmed);
                    Iterable parts;
                    // With no whitespace, the whole trimmed name is the only piece. For an empty
                    // or all-space name, that piece is the empty string.
                    if (!matcher.find()) {
                        parts = CollectionsKt.listOf(trimmed.toString());
                    } else {
                        ArrayList pieces = new ArrayList<>(10);
                        int start = 0;
                        // The find in the if already placed the matcher on the first match, so the
                        // body runs once before the next find is tried.
                        do {
                            pieces.add(trimmed.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        pieces.add(trimmed.subSequence(start, trimmed.length()).toString());
                        parts = pieces;
                    }
                    ArrayList nonBlank = new ArrayList<>();
                    for (Object part : parts) {
                        // Blank pieces are dropped, so an empty name ends with no initials and an
                        // empty initials view.
                        if (!StringsKt.isBlank((String) part)) {
                            nonBlank.add(part);
                        }
                    }
                    // Only the first two words count: ann lee moss gives A and L, and a single
                    // word gives one letter.
                    Iterable firstWords = CollectionsKt.take(nonBlank, 2);
                    ArrayList initials = new ArrayList<>();
                    for (String word : (Iterable<String>) firstWords) {
                        Character first;
                        if (word.length() == 0) {
                            first = null;
                        } else {
                            first = word.charAt(0);
                        }
                        Character upper;
                        if (first != null) {
                            upper = Character.toUpperCase(first.charValue());
                        } else {
                            upper = null;
                        }
                        if (upper != null) {
                            initials.add(upper);
                        }
                    }
                    // No separator, prefix or postfix, and limit -1 means no truncation, so the
                    // example shows AL. The photo view is then hidden with GONE (8) only when both
                    // avatar and photo are blank, else shown with VISIBLE (0).
                    initialsView.setText(CollectionsKt.joinToString(initials, "", "", "", -1, "...", null));
                    ((ImageView) card.findViewById(2131362255))
                            .setVisibility(StringsKt.isBlank(actor.avatar) && StringsKt.isBlank(actor.photo) ? 8 : 0);
                    card.setContentDescription(name);
                    long personId = actor.personId;
                    // Cards with a person id of zero or less are not clickable. The null listener
                    // clears any handler left on the view by an earlier bind.
                    card.setClickable(personId > 0L);
                    card.setOnClickListener(personId > 0L ? new PersonOpenClick(activity, actor) : noListener);
                    return unit;
                }
            case 1:
                NativeTvDetailsActivity.selectEpisode(activity, (Integer) o, (String) o1);
                return unit;
            default:
                {
                    NativeTvDetailsActivity.selectEpisode(activity, (Integer) o, (String) o1);
                    // When no details are loaded, the episode is still selected but playback is
                    // not started.
                    LoadedState state = activity.currentDetails;
                    if (state != null) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TvDetailsPlayerLauncher(activity, state));
                    }
                    return unit;
                }
        }
    }
}
