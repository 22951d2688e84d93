/*
 * Turns native audio track entries into a display label, a sort position and a visibility flag.
 * Each is looked up in per-position lists of names, order and visible flags through the index that
 * resolveTrackIndex picks. uniqueTrackLabels builds labels keyed by manifest index and numbers any
 * that collide. parseChannelCount pulls a number out of identifiers such as language codes. Tracks
 * flagged as embedded torrent audio skip the lists and keep their manifest index, raw label and
 * visibility.
 */
package app.playback;

import app.media3.ViewUtils;
import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class TrackLabels {
    /**
     * Matches a whole lowercase identifier: 2 to 8 letters, an optional dash or underscore, a
     * digit run captured as group 1, then an optional 5.1, 7.1, 6ch or 8ch tail. For example,
     * rus_2_5.1 captures 2 and eng3 captures 3, while Eng3 does not match.
     */
    public static final kotlin.text.Regex channelPattern = new kotlin.text.Regex("^[a-z]{2,8}[-_]?(\\d+)(?:[-_.]?(?:5[-_.]?1|7[-_.]?1|6ch|8ch))?$");

    /** Playlist index, or -1 when it falls outside a non-empty audio order; the manifest index otherwise. */
    public static final int resolveTrackIndex(NativeAudioTrackUi nativeAudioTrackUi, List audioOrder) {
        // With an empty audioOrder a playlist index is returned unchecked, even if negative.
        // Callers read lists through getOrNull, so a -1 or out-of-range index just finds nothing.
        int trackIndex;
        Intrinsics.checkNotNullParameter(nativeAudioTrackUi, "<this>");
        Intrinsics.checkNotNullParameter(audioOrder, "audioOrder");
        Integer playlistIndex = nativeAudioTrackUi.playlistTrackIndex;
        if (playlistIndex != null) {
            trackIndex = playlistIndex;
            if (!audioOrder.isEmpty() && (trackIndex < 0 || trackIndex >= audioOrder.size())) {
                return -1;
            }
            return trackIndex;
        } else {
            return nativeAudioTrackUi.manifestTrackIndex;
        }
    }

    public static final LinkedHashMap uniqueTrackLabels(List list, kotlin.jvm.functions.Function1 codecMapper) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        ArrayList labeledTracks = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            NativeAudioTrackUi nativeAudioTrackUi = (NativeAudioTrackUi) it.next();
            // Each label is the mapper's text, trimmed; a blank one falls back to a fixed prefix
            // followed by the manifest index plus one.
            String label = kotlin.text.StringsKt.trim((CharSequence) (String) codecMapper.invoke(nativeAudioTrackUi)).toString();
            if (kotlin.text.StringsKt.isBlank(label)) {
                label = HashUtils.appendNumber("\u041e\u0437\u0432\u0443\u0447\u043a\u0430 ", nativeAudioTrackUi.manifestTrackIndex + 1);
            }
            labeledTracks.add(new kotlin.Pair(nativeAudioTrackUi, label));
        }
        // Counts per grouping key (the label lower-cased with whitespace runs collapsed).
        Map groupCountByKey = new LinkedHashMap();
        for (Object labeled : labeledTracks) {
            String key = Pattern.compile("\\s+").matcher((String) ((kotlin.Pair) labeled).getSecond()).replaceAll(" ").toLowerCase(Locale.ROOT);
            Integer count = (Integer) groupCountByKey.get(key);
            groupCountByKey.put(key, count != null ? count + 1 : 1);
        }
        LinkedHashMap labelsByTrack = new LinkedHashMap();
        LinkedHashMap seenCounts = new LinkedHashMap();
        int size = labeledTracks.size();
        int i = 0;
        while (i < size) {
            kotlin.Pair pair = (kotlin.Pair) labeledTracks.get(i);
            i++;
            NativeAudioTrackUi track = (NativeAudioTrackUi) pair.getFirst();
            String label = (String) pair.getSecond();
            String lowerCase = Pattern.compile("\\s+").matcher(label).replaceAll(" ").toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            Integer total = (Integer) groupCountByKey.get(lowerCase);
            // Every key was counted above, so the fallback of 1 does not arise in practice; a
            // total above 1 means the label collides.
            int totalCount = total != null ? total.intValue() : 1;
            Integer trackKey = track.manifestTrackIndex;
            if (totalCount > 1) {
                // Number repeated labels so each one stays distinguishable
                Integer seen = (Integer) seenCounts.get(lowerCase);
                // Ordinals follow list order per key: for the labels English, english and Russian,
                // the first two become English (1) and english (2), and Russian stays unchanged.
                int ordinal = (seen != null ? seen.intValue() : 0) + 1;
                seenCounts.put(lowerCase, ordinal);
                StringBuilder sb = new StringBuilder();
                sb.append(label);
                sb.append(" (");
                label = ViewUtils.appendIntAndString(sb, ordinal, ")");
            }
            // Keyed by manifest index, so two tracks with the same index leave only the later
            // label.
            labelsByTrack.put(trackKey, label);
        }
        return labelsByTrack;
    }

    public static final Integer parseChannelCount(String... candidates) {
        // Candidates are tried in order, and the first nonblank one that matches decides: its
        // digits are returned, or null if they do not fit an int, and later candidates are not
        // tried. The result is null if none match.
        for (String candidate : candidates) {
            if (candidate != null) {
                String trimmed = kotlin.text.StringsKt.trim((CharSequence) candidate).toString();
                if (kotlin.text.StringsKt.isBlank(trimmed)) {
                    trimmed = null;
                }
                if (trimmed != null) {
                    kotlin.text.MatchResult match = channelPattern.matchEntire(trimmed);
                    if (match != null) {
                        String digits = (String) kotlin.collections.CollectionsKt.getOrNull(match.getGroupValues(), 1);
                        if (digits != null) {
                            return kotlin.text.StringsKt.toIntOrNull(digits);
                        }
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /** VideoDownloader's name for parseChannelCount: the track number in a format's language, label or id. */
    public static final Integer extractIndex(String... candidates) {
        return parseChannelCount(candidates);
    }

    public static final int sortIndex(NativeAudioTrackUi nativeAudioTrackUi, List audioOrder) {
        Intrinsics.checkNotNullParameter(nativeAudioTrackUi, "<this>");
        Intrinsics.checkNotNullParameter(audioOrder, "audioOrder");
        if (nativeAudioTrackUi.embeddedTorrentAudio) {
            return nativeAudioTrackUi.manifestTrackIndex;
        }
        // The sort key is the audioOrder entry at the resolved index when that entry exists and is
        // non-negative. Otherwise it is the resolved index itself, or Integer.MAX_VALUE when that
        // is negative so the track sorts last. With order [2, 0, 1], playlist index 1 gives 0, and
        // playlist index 5 resolves to -1 and so gives MAX_VALUE.
        int trackIndex = resolveTrackIndex(nativeAudioTrackUi, audioOrder);
        Integer ordered = (Integer) kotlin.collections.CollectionsKt.getOrNull(audioOrder, trackIndex);
        if (ordered != null) {
            Integer nonNegative = ordered.intValue() >= 0 ? ordered : null;
            if (nonNegative != null) {
                return nonNegative.intValue();
            }
        }
        Integer fallback = trackIndex >= 0 ? trackIndex : null;
        return fallback != null ? fallback.intValue() : Integer.MAX_VALUE;
    }

    public static final String trackLabel(NativeAudioTrackUi nativeAudioTrackUi, List audioNames, List audioOrder) {
        String trimmedName;
        String channels;
        Intrinsics.checkNotNullParameter(nativeAudioTrackUi, "<this>");
        Intrinsics.checkNotNullParameter(audioNames, "audioNames");
        Intrinsics.checkNotNullParameter(audioOrder, "audioOrder");
        String label = nativeAudioTrackUi.label;
        // Torrent audio keeps its label as given, untrimmed and without a channel suffix.
        if (nativeAudioTrackUi.embeddedTorrentAudio) {
            return label;
        }
        int trackIndex = resolveTrackIndex(nativeAudioTrackUi, audioOrder);
        String customName = (String) kotlin.collections.CollectionsKt.getOrNull(audioNames, trackIndex);
        // A nonblank entry in audioNames at the resolved index overrides the track's own label,
        // trimmed.
        if (customName != null && (trimmedName = kotlin.text.StringsKt.trim((CharSequence) customName).toString()) != null && !kotlin.text.StringsKt.isBlank(trimmedName)) {
            label = trimmedName;
        } else {
            label = kotlin.text.StringsKt.trim((CharSequence) label).toString();
            if (kotlin.text.StringsKt.isBlank(label)) {
                label = HashUtils.appendNumber("\u041e\u0437\u0432\u0443\u0447\u043a\u0430 ", nativeAudioTrackUi.manifestTrackIndex + 1);
            }
        }
        // Only 6 and 8 channels get a suffix: English with 6 channels becomes English - 5.1, while
        // English 5.1 already ends with it, ignoring case, and stays as is.
        if (nativeAudioTrackUi.channelCount == 6) {
            channels = "5.1";
        } else if (nativeAudioTrackUi.channelCount == 8) {
            channels = "7.1";
        } else {
            channels = null;
        }
        if (channels != null && !kotlin.text.StringsKt.endsWith(label, channels, true)) {
            return ViewUtils.concatThree(label, " - ", channels);
        }
        return label;
    }

    public static final boolean isTrackVisible(NativeAudioTrackUi nativeAudioTrackUi, List audioVisible, List audioOrder) {
        Intrinsics.checkNotNullParameter(nativeAudioTrackUi, "<this>");
        Intrinsics.checkNotNullParameter(audioVisible, "audioVisible");
        Intrinsics.checkNotNullParameter(audioOrder, "audioOrder");
        if (nativeAudioTrackUi.embeddedTorrentAudio) {
            return true;
        }
        // A missing entry, whether the list is short or the index is -1, leaves the track visible.
        Boolean visible = (Boolean) kotlin.collections.CollectionsKt.getOrNull(audioVisible, resolveTrackIndex(nativeAudioTrackUi, audioOrder));
        if (visible != null) {
            return visible.booleanValue();
        }
        return true;
    }
}
