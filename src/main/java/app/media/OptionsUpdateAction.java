/*
 * Acts as a callback that writes its argument into a shared Ref.ObjectRef, so the caller reads the
 * latest value from holder.element after invoking it. The constructor fixes a kind, and invoke
 * switches on it. Kinds 0 to 3 store a non-null options object or list directly. The other kinds
 * rebuild the BrowseFilters currently in holder through BrowseFilters.copy. Every branch returns
 * kotlin.Unit.
 */
package app.media;

import app.catalog.BrowseFilters;
import app.download.NativeDownloadPreparedOptions;
import app.task.HashUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

// Записывает новое значение в holder; kind выбирает, что именно обновляется.
public final class OptionsUpdateAction implements kotlin.jvm.functions.Function1 {
    /**
     * kind 0 to 3 store the argument in holder.element as is. Every other kind reads holder.element as
     * BrowseFilters and replaces it with a modified copy.
     */
    public final int kind;
    /**
     * Each invoke overwrites element. Kinds 4 and up need element to already hold a BrowseFilters,
     * or the cast fails.
     */
    public final kotlin.jvm.internal.Ref.ObjectRef holder;

    public OptionsUpdateAction(kotlin.jvm.internal.Ref.ObjectRef holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object arg) {
        kotlin.Unit unit;
        // The cast of arg in each branch must match the kind; a wrong type throws
        // ClassCastException before holder changes.
        switch (kind) {
            case 0: {
                NativeDownloadPreparedOptions options = (NativeDownloadPreparedOptions) arg;
                // A null argument makes checkNotNullParameter throw, so holder keeps its old
                // value.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(options, "options");
                holder.element = options;
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 1: {
                List variants = (List) arg;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(variants, "it");
                holder.element = variants;
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 2: {
                List audio = (List) arg;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(audio, "it");
                holder.element = audio;
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 3: {
                List subtitles = (List) arg;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subtitles, "it");
                holder.element = subtitles;
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 4: {
                // Unboxing a null argument throws NullPointerException. Kinds 4 to 8 and the
                // default differ only in which numeric slot of copy receives the argument and in
                // the final int passed with it.
                int secs = (Integer) arg;
                holder.element = BrowseFilters.copy((BrowseFilters) holder.element, 0.0d, 0.0d, 0.0d, 0.0d, secs, 0, null, null, null, null, null, false, null, 8175);
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 5: {
                int fp = (Integer) arg;
                holder.element = BrowseFilters.copy((BrowseFilters) holder.element, 0.0d, 0.0d, 0.0d, 0.0d, 0, fp, null, null, null, null, null, false, null, 8159);
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 6: {
                double ev = (Double) arg;
                // ev goes in the third double slot; kind 7's wb goes in the first, kind 8's t in
                // the second, and the default branch uses the fourth.
                holder.element = BrowseFilters.copy((BrowseFilters) holder.element, 0.0d, 0.0d, ev, 0.0d, 0, 0, null, null, null, null, null, false, null, 8187);
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 7: {
                double wb = (Double) arg;
                holder.element = BrowseFilters.copy((BrowseFilters) holder.element, wb, 0.0d, 0.0d, 0.0d, 0, 0, null, null, null, null, null, false, null, 8190);
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 8: {
                double t = (Double) arg;
                holder.element = BrowseFilters.copy((BrowseFilters) holder.element, 0.0d, t, 0.0d, 0.0d, 0, 0, null, null, null, null, null, false, null, 8189);
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 9: {
                List tags = (List) arg;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tags, "values");
                BrowseFilters browseFilters = (BrowseFilters) holder.element;
                // The new list is presized from the tag count through collectionSizeOrDefault.
                // Each element goes through HashUtils.s with Locale.ROOT before it is added, and a
                // non-String element fails the cast.
                ArrayList tagsToItemActionId = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tags, 10));
                for (Object obj : tags) {
                    Locale locale = Locale.ROOT;
                    String s = (String) obj;
                    s = HashUtils.s(locale, "ROOT", s, locale, "toLowerCase(...)");
                    tagsToItemActionId.add(s);
                }
                // Only the newly built list reaches copy, in the eighth slot; the incoming tags
                // list is not passed on.
                holder.element = BrowseFilters.copy(browseFilters, 0.0d, 0.0d, 0.0d, 0.0d, 0, 0, null, tagsToItemActionId, null, null, null, false, null, 8063);
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 10: {
                List multiLiveSelection = (List) arg;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(multiLiveSelection, "it");
                BrowseFilters browseFilters2 = (BrowseFilters) holder.element;
                // The list goes into the ninth slot as received, with no conversion.
                holder.element = BrowseFilters.copy(browseFilters2, 0.0d, 0.0d, 0.0d, 0.0d, 0, 0, null, null, multiLiveSelection, null, null, false, null, 7935);
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 11: { // выбранные значения убираются из exceptCountries-противоположного списка countries
                List values = (List) arg;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(values, "values");
                // A set of the selected values gives fast lookups while filtering, and duplicates
                // in values collapse there, while the values list itself is passed on unchanged.
                Set selected = kotlin.collections.CollectionsKt.toSet(values);
                BrowseFilters browseFilters3 = (BrowseFilters) holder.element;
                Iterable filterTo = browseFilters3.countries;
                Collection destination = new ArrayList();
                // Keeps the current countries that are not selected, in order. Countries [DE, FR,
                // US] with values [FR] give [DE, US], which goes in the tenth slot, while values
                // goes in the eleventh.
                for (Object country : filterTo) {
                    String str = (String) country;
                    if (!selected.contains(str)) {
                        destination.add(country);
                    }
                }
                BrowseFilters it = BrowseFilters.copy(browseFilters3, 0.0d, 0.0d, 0.0d, 0.0d, 0, 0, null, null, null, (List) destination, values, false, null, 6655);
                holder.element = it;
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            case 12: { // выбранные значения убираются из countries
                List values2 = (List) arg;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(values2, "values");
                Set selected2 = kotlin.collections.CollectionsKt.toSet(values2);
                BrowseFilters browseFilters4 = (BrowseFilters) holder.element;
                // Mirrors kind 11 on the other list: exceptCountries is filtered against the
                // selection and placed in the eleventh slot, with values in the tenth.
                // exceptCountries [IT, FR] with values [FR] give [IT].
                Iterable filterTo2 = browseFilters4.exceptCountries;
                Collection destination2 = new ArrayList();
                for (Object country2 : filterTo2) {
                    String str2 = (String) country2;
                    if (!selected2.contains(str2)) {
                        destination2.add(country2);
                    }
                }
                BrowseFilters it2 = BrowseFilters.copy(browseFilters4, 0.0d, 0.0d, 0.0d, 0.0d, 0, 0, null, null, null, values2, (List) destination2, false, null, 6655);
                holder.element = it2;
                unit = kotlin.Unit.INSTANCE;
                break;
            }
            default: {
                // Any kind outside 0 to 12 lands here and expects a Double, which goes in the
                // fourth double slot.
                double it3 = (Double) arg;
                holder.element = BrowseFilters.copy((BrowseFilters) holder.element, 0.0d, 0.0d, 0.0d, it3, 0, 0, null, null, null, null, null, false, null, 8183);
                unit = kotlin.Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }
}
