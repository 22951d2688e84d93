/*
 * A single Comparator whose kind picks one of seventeen tie-breaking rules; any other kind falls
 * to a shelf-position rule. Every rule except kind 5 first asks the delegate comparator and
 * returns its answer when non-zero. Only on a tie does it compare one extra field through
 * TorrentPlaybackUtils.compareNullable. Nesting instances, each holding the previous one as
 * delegate, orders by several keys in turn. Kind 5 instead takes a TvControlsOverlay and orders
 * audio tracks by their sort index under that overlay's codec filter.
 */
package app.nordavio;

import app.cards.PosterCard;
import app.catalog.CatalogDetails;
import app.catalog.CatalogItem;
import app.media.StreamEntry;
import app.navigation.ScheduledEpisodeButton;
import app.playback.KeyedEntry;
import app.playback.NativeAudioTrackUi;
import app.playback.TrackLabels;
import tvoverlay.TvControlsOverlay;
import app.shelves.ShelfItem;
import app.text.LocaleStrings;
import app.torrent.TorrentPlaybackUtils;
import app.util.NumberParser;

import android.view.View;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SortComparator implements Comparator {
    /**
     * Values 0 to 16 select a rule; anything else uses the ShelfItem rule in default.
     */
    public final int kind;
    /**
     * A Comparator for every kind except 5, where it must be a TvControlsOverlay; a mismatched
     * type fails with ClassCastException at the first compare.
     */
    public final Object delegate;

    @Override // java.util.Comparator
    public final int compare(Object obj, Object other) {
        int compareNullable;
        // Each case casts both items to its own type, so items of another type throw
        // ClassCastException.
        switch (this.kind) {
            // Kind 0: items are Strings, and tied ones fall back to comparing the strings
            // themselves.
            case 0: {
                Comparator comparator = (Comparator) this.delegate;
                compareNullable = comparator.compare(obj, other);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                return TorrentPlaybackUtils.compareNullable((String) obj, (String) other);
            }
            // Kind 1: items are Map.Entry with String values. Ties compare the values lowercased
            // under Locale.ROOT, so "Eng" and "eng" compare as the same text whatever the device
            // language.
            case 1: {
                Comparator comparator2 = (Comparator) this.delegate;
                int compare = comparator2.compare(obj, other);
                if (compare == 0) {
                    String value = (String) ((Map.Entry) obj).getValue();
                    Locale locale = Locale.ROOT;
                    // The first value goes through LocaleStrings.toLowerCaseChecked while the
                    // second is lowercased directly; both use the root locale.
                    String lower = LocaleStrings.toLowerCaseChecked(locale, "ROOT", value, locale, "toLowerCase(...)");
                    String otherLower = ((String) ((Map.Entry) other).getValue()).toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(otherLower, "toLowerCase(...)");
                    compare = TorrentPlaybackUtils.compareNullable(lower, otherLower);
                }
                return compare;
            }
            // Kind 2: a missing season counts as Integer.MAX_VALUE. With seasons 2, null and 1,
            // the order is 1, 2, then the file without one.
            case 2: {
                TorrentVideoFile it3 = (TorrentVideoFile) obj;
                TorrentVideoFile other4 = (TorrentVideoFile) other;
                Comparator comparator3 = (Comparator) this.delegate;
                compareNullable = comparator3.compare(it3, other4);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                Integer num = it3.season;
                if (num == null) {
                    num = Integer.valueOf(Integer.MAX_VALUE);
                }
                Integer num2 = other4.season;
                if (num2 == null) {
                    num2 = Integer.valueOf(Integer.MAX_VALUE);
                }
                return TorrentPlaybackUtils.compareNullable(num, num2);
            }
            // Kind 3: the same rule applied to firstEpisode, so files with no episode number
            // follow all numbered ones.
            case 3: {
                TorrentVideoFile it4 = (TorrentVideoFile) obj;
                TorrentVideoFile other5 = (TorrentVideoFile) other;
                Comparator comparator4 = (Comparator) this.delegate;
                compareNullable = comparator4.compare(it4, other5);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                Integer num3 = it4.firstEpisode;
                if (num3 == null) {
                    num3 = Integer.valueOf(Integer.MAX_VALUE);
                }
                Integer num4 = other5.firstEpisode;
                if (num4 == null) {
                    num4 = Integer.valueOf(Integer.MAX_VALUE);
                }
                return TorrentPlaybackUtils.compareNullable(num3, num4);
            }
            // Kind 4: ties fall back to the file name.
            case 4: {
                TorrentVideoFile it5 = (TorrentVideoFile) obj;
                TorrentVideoFile other6 = (TorrentVideoFile) other;
                Comparator comparator5 = (Comparator) this.delegate;
                compareNullable = comparator5.compare(it5, other6);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                return TorrentPlaybackUtils.compareNullable(it5.name, other6.name);
            }
            // Kind 5: there is no delegate step. The filter is read from the overlay on every
            // call, and each track's sortIndex under it decides the order.
            case 5: {
                NativeAudioTrackUi it6 = (NativeAudioTrackUi) obj;
                NativeAudioTrackUi other7 = (NativeAudioTrackUi) other;
                TvControlsOverlay tvControlsOverlay = (TvControlsOverlay) this.delegate;
                return TorrentPlaybackUtils.compareNullable(
                        TrackLabels.sortIndex(it6, tvControlsOverlay.audioCodecFilter),
                        TrackLabels.sortIndex(other7, tvControlsOverlay.audioCodecFilter));
            }
            // Kind 6: tracks with six or more channels map to 1 and the rest to 0. Ascending order
            // puts stereo (2) before 5.1 (6), and 6 and 8 channels tie.
            case 6: {
                Comparator comparator6 = (Comparator) this.delegate;
                compareNullable = comparator6.compare(obj, other);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                return TorrentPlaybackUtils.compareNullable(
                        ((NativeAudioTrackUi) obj).channelCount >= 6 ? Integer.valueOf(1) : Integer.valueOf(0),
                        ((NativeAudioTrackUi) other).channelCount >= 6 ? Integer.valueOf(1) : Integer.valueOf(0));
            }
            // Kind 7: ties fall back to the track's index in the manifest.
            case 7: {
                NativeAudioTrackUi it8 = (NativeAudioTrackUi) obj;
                NativeAudioTrackUi other9 = (NativeAudioTrackUi) other;
                Comparator comparator7 = (Comparator) this.delegate;
                int compare2 = comparator7.compare(it8, other9);
                if (compare2 != 0) {
                    return compare2;
                }
                return TorrentPlaybackUtils.compareNullable(Integer.valueOf(it8.manifestTrackIndex), Integer.valueOf(other9.manifestTrackIndex));
            }
            // Kind 8: ties fall back to the entry key.
            case 8: {
                Comparator comparator8 = (Comparator) this.delegate;
                compareNullable = comparator8.compare(obj, other);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                return TorrentPlaybackUtils.compareNullable(((KeyedEntry) obj).key, ((KeyedEntry) other).key);
            }
            // Kind 9: sizes are parsed as numbers, and a missing or unparseable size becomes
            // Double.MAX_VALUE. So "1.5" sorts before "abc" or null, and two such entries tie.
            case 9: {
                Comparator comparator9 = (Comparator) this.delegate;
                int compare = comparator9.compare(obj, other);
                if (compare == 0) {
                    String size = ((StreamEntry) obj).metadata.size;
                    Double d;
                    if (size == null || (d = NumberParser.parseDoubleOrNull(size)) == null) {
                        d = Double.MAX_VALUE;
                    }
                    String otherSize = ((StreamEntry) other).metadata.size;
                    Double d1;
                    if (otherSize == null || (d1 = NumberParser.parseDoubleOrNull(otherSize)) == null) {
                        d1 = Double.MAX_VALUE;
                    }
                    compare = TorrentPlaybackUtils.compareNullable(d, d1);
                }
                return compare;
            }
            // Kind 10: sizes compare as text rather than numbers, unlike kind 9. A null size is
            // replaced by an empty string, so neither side is null.
            case 10: {
                Comparator comparator10 = (Comparator) this.delegate;
                int compare3 = comparator10.compare(obj, other);
                if (compare3 == 0) {
                    String size = ((StreamEntry) obj).metadata.size;
                    String str2 = size == null ? "" : size;
                    String otherSize = ((StreamEntry) other).metadata.size;
                    compare3 = TorrentPlaybackUtils.compareNullable(str2, otherSize != null ? otherSize : "");
                }
                return compare3;
            }
            // Kind 11: ties compare catalog names; a null details object or null name becomes an
            // empty string on either side.
            case 11: {
                Comparator comparator11 = (Comparator) this.delegate;
                int compare = comparator11.compare(obj, other);
                if (compare == 0) {
                    CatalogDetails details = ((CatalogItem) obj).details;
                    String otherName = null;
                    String name;
                    if (details != null) {
                        name = details.name;
                    } else {
                        name = null;
                    }
                    String empty = "";
                    if (name == null) {
                        name = "";
                    }
                    CatalogDetails otherDetails = ((CatalogItem) other).details;
                    if (otherDetails != null) {
                        otherName = otherDetails.name;
                    }
                    compare = TorrentPlaybackUtils.compareNullable(name, otherName != null ? otherName : empty);
                }
                return compare;
            }
            // Kind 12: ties fall back to each view's left edge within its parent, ordering views
            // left to right.
            case 12: {
                View view = (View) obj;
                View view2 = (View) other;
                Comparator comparator12 = (Comparator) this.delegate;
                compareNullable = comparator12.compare(view, view2);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                return TorrentPlaybackUtils.compareNullable(Integer.valueOf(view.getLeft()), Integer.valueOf(view2.getLeft()));
            }
            // Kind 13: ties fall back to the poster card's position.
            case 13: {
                Comparator comparator13 = (Comparator) this.delegate;
                compareNullable = comparator13.compare(obj, other);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                return TorrentPlaybackUtils.compareNullable(Integer.valueOf(((PosterCard) obj).getPosition()), Integer.valueOf(((PosterCard) other).getPosition()));
            }
            // Kind 14: ties fall back to the season number.
            case 14: {
                ScheduledEpisodeButton it15 = (ScheduledEpisodeButton) obj;
                ScheduledEpisodeButton other11 = (ScheduledEpisodeButton) other;
                Comparator comparator14 = (Comparator) this.delegate;
                compareNullable = comparator14.compare(it15, other11);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                return TorrentPlaybackUtils.compareNullable(Integer.valueOf(it15.season), Integer.valueOf(other11.season));
            }
            // Kind 15: episodes are parsed as numbers, so "2" sorts before "10" and "1.5" falls
            // between 1 and 2. Unparseable ones become Double.MAX_VALUE and go last.
            case 15: {
                ScheduledEpisodeButton it16 = (ScheduledEpisodeButton) obj;
                ScheduledEpisodeButton other12 = (ScheduledEpisodeButton) other;
                Comparator comparator15 = (Comparator) this.delegate;
                compareNullable = comparator15.compare(it16, other12);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                Double valueOf3 = NumberParser.parseDoubleOrNull(it16.episode);
                Double valueOf4 = valueOf3 == null ? Double.valueOf(Double.MAX_VALUE) : valueOf3;
                Double valueOf5 = NumberParser.parseDoubleOrNull(other12.episode);
                return TorrentPlaybackUtils.compareNullable(valueOf4, valueOf5 == null ? Double.valueOf(Double.MAX_VALUE) : valueOf5);
            }
            // Kind 16: raw episode values are compared with no parsing, so "1" and "1.0", tied
            // under kind 15, can differ here.
            case 16: {
                ScheduledEpisodeButton it17 = (ScheduledEpisodeButton) obj;
                ScheduledEpisodeButton other13 = (ScheduledEpisodeButton) other;
                Comparator comparator16 = (Comparator) this.delegate;
                compareNullable = comparator16.compare(it17, other13);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                return TorrentPlaybackUtils.compareNullable(it17.episode, other13.episode);
            }
            // Any other kind: items are ShelfItems, and ties fall back to shelf position.
            default: {
                Comparator comparator17 = (Comparator) this.delegate;
                compareNullable = comparator17.compare(obj, other);
                if (compareNullable != 0) {
                    return compareNullable;
                }
                return TorrentPlaybackUtils.compareNullable(Integer.valueOf(((ShelfItem) obj).getPosition()), Integer.valueOf(((ShelfItem) other).getPosition()));
            }
        }
    }

    /**
     * Both fields are final, so one instance applies the same rule and delegate for its whole
     * life.
     */
    public SortComparator(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }
}
