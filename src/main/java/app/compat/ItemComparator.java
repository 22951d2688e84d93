/*
 * Sorts many kinds of items with a single comparator whose branch is picked by the kind given at
 * construction. Each kind casts both arguments to one type, so passing other objects throws
 * ClassCastException. Most branches hand two keys to TorrentPlaybackUtils.compareNullable. Some
 * pass the second argument's key first, which reverses the order, as in kinds 2, 8, 16, 18, 20, 23
 * and the default. The rest compute a difference or return -1, 0 or 1 themselves.
 */
package app.compat;

import app.task.DialogDismissListener;

import app.download.NativeDownloadVideoOption;
import app.download.PreparedAudioOption;
import app.download.PreparedAudioTrack;
import app.download.PreparedVideoTrack;
import app.download.DownloadItem;
import app.download.OfflineEntry;
import app.download.DownloadMetadata;

import N.D_2;
import N.L_2;

import app.nordavio.TorrentVideoFile;

import app.torrent.TorrentPlaybackUtils;

import app.notify.PriceEntry;
import app.notify.a_2;

import app.upgrade.j_2;
import app.upgrade.l;

import app.offline.downloads.DownloadGroup;

import R3.Pair2;

import v.i_2;

import W4.h_2;

import app.navigation.ScheduledEpisodeButton;

import android.view.View;

import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

import q4.NumberParser;

/** Comparator whose ordering is selected by {@code kind}. */
public final class ItemComparator implements Comparator {
    /**
     * Kinds 0 to 28 each have their own branch; any other value falls to the default branch, which
     * compares NativeDownloadVideoOption items.
     */
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int result;
        // i starts at -1 and is returned directly where the first argument must come first.
        int i = -1;
        switch (this.kind) {
            case 0: {
                View view = (View) obj;
                View view2 = (View) obj2;
                WeakHashMap weakHashMap = L_2.a;
                // The view with the larger D_2.g value sorts first; equal values give 0.
                float depth = D_2.g(view);
                float otherDepth = D_2.g(view2);
                if (depth > otherDepth) {
                    return i;
                }
                if (depth < otherDepth) {
                    i = 1;
                } else {
                    i = 0;
                }
                return i;
            }
            case 1: {
                DialogDismissListener listener = (DialogDismissListener) obj;
                DialogDismissListener otherListener = (DialogDismissListener) obj2;
                // A listener with non-null d sorts before one with null d. When both match on
                // that, one with a set to true comes first. Then the larger b comes first, and
                // then the smaller c.
                if ((listener.d == null) == (otherListener.d == null)) {
                    boolean flag = listener.a;
                    if (flag == otherListener.a) {
                        // Worked example: b of 3 and 5 gives 5 - 3 = 2, which is positive, so the
                        // listener with b 5 sorts first.
                        i = otherListener.b - listener.b;
                        if (i == 0) {
                            int difference = listener.c - otherListener.c;
                            if (difference != 0) {
                                return difference;
                            }
                            return 0;
                        }
                        return i;
                    }
                    if (flag) {
                        return -1;
                    }
                    return 1;
                }
                if (listener.d != null) {
                    return i;
                }
                return 1;
            }
            case 2:
                // The arguments are swapped, so PriceEntry.a is compared in reverse; kinds 15 and
                // 17 compare the same field in forward order.
                result = TorrentPlaybackUtils.compareNullable(((PriceEntry) obj2).a, ((PriceEntry) obj).a);
                break;
            case 3:
                // Map entries are compared by their Integer keys; kind 4 does the same.
                result = TorrentPlaybackUtils.compareNullable((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
                break;
            case 4:
                result = TorrentPlaybackUtils.compareNullable((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
                break;
            case 5:
                result = TorrentPlaybackUtils.compareNullable(((j_2) obj).a, ((j_2) obj2).a);
                break;
            case 6:
                result = TorrentPlaybackUtils.compareNullable(((l) obj).a, ((l) obj2).a);
                break;
            case 7: {
                // Missing values sort as 0
                Integer value = ((OfflineEntry) obj).b.j;
                Integer first = value == null ? Integer.valueOf(0) : value;
                Integer otherValue = ((OfflineEntry) obj2).b.j;
                result = TorrentPlaybackUtils.compareNullable(first, otherValue == null ? Integer.valueOf(0) : otherValue);
                break;
            }
            case 8:
                // Both DownloadItem.a() results are compared with the arguments swapped, which
                // reverses the order.
                result = TorrentPlaybackUtils.compareNullable(((DownloadItem) obj2).a(), ((DownloadItem) obj).a());
                break;
            case 9:
                // Only whether e is at least 6 matters. Every track below 6 maps to 0 and compares
                // equal to the others below 6, and so on for those at or above 6. Kind 10 is the
                // same test.
                result = TorrentPlaybackUtils.compareNullable(((PreparedAudioTrack) obj).e >= 6 ? Integer.valueOf(1) : Integer.valueOf(0),
                        ((PreparedAudioTrack) obj2).e >= 6 ? Integer.valueOf(1) : Integer.valueOf(0));
                break;
            case 10:
                result = TorrentPlaybackUtils.compareNullable(((PreparedAudioTrack) obj).e >= 6 ? Integer.valueOf(1) : Integer.valueOf(0),
                        ((PreparedAudioTrack) obj2).e >= 6 ? Integer.valueOf(1) : Integer.valueOf(0));
                break;
            case 11: {
                // Height, else width, else bitrate in thousands, else last
                PreparedVideoTrack track = (PreparedVideoTrack) obj;
                int size = track.height;
                if (size <= 0) {
                    size = track.width;
                    if (size <= 0) {
                        int bitrate = track.bitrate;
                        if (bitrate > 0) {
                            // With no height or width, a bitrate of 2,500,000 gives a key of 2500,
                            // while a track with height 720 keys on 720. The units can therefore
                            // mix.
                            size = bitrate / 1000;
                        } else {
                            // A track with no height, width or bitrate gets Integer.MAX_VALUE, so
                            // it sorts after any track with a known size.
                            size = Integer.MAX_VALUE;
                        }
                    }
                }
                PreparedVideoTrack otherTrack = (PreparedVideoTrack) obj2;
                int otherSize = otherTrack.height;
                if (otherSize <= 0) {
                    otherSize = otherTrack.width;
                    if (otherSize <= 0) {
                        int otherBitrate = otherTrack.bitrate;
                        if (otherBitrate > 0) {
                            otherSize = otherBitrate / 1000;
                        } else {
                            otherSize = Integer.MAX_VALUE;
                        }
                    }
                }
                return TorrentPlaybackUtils.compareNullable(Integer.valueOf(size), Integer.valueOf(otherSize));
            }
            case 12:
                // The PreparedAudioOption items are compared by their uiOrder values.
                result = TorrentPlaybackUtils.compareNullable(Integer.valueOf(((PreparedAudioOption) obj).uiOrder), Integer.valueOf(((PreparedAudioOption) obj2).uiOrder));
                break;
            case 13:
                result = TorrentPlaybackUtils.compareNullable((Integer) ((Pair2) obj).i, (Integer) ((Pair2) obj2).i);
                break;
            case 14: {
                View view = (View) obj;
                View view2 = (View) obj2;
                // The view with the smaller top edge sorts first; kind 26 compares the same value
                // through compareNullable.
                return view.getTop() - view2.getTop();
            }
            case 15:
                result = TorrentPlaybackUtils.compareNullable(((PriceEntry) obj).a, ((PriceEntry) obj2).a);
                break;
            case 16:
                // The d values of the a_2 items are compared with the arguments swapped, which
                // reverses the order.
                result = TorrentPlaybackUtils.compareNullable(((a_2) obj2).d, ((a_2) obj).d);
                break;
            case 17:
                result = TorrentPlaybackUtils.compareNullable(((PriceEntry) obj).a, ((PriceEntry) obj2).a);
                break;
            case 18:
                // optLong returns 0 when "updatedAt" is missing or not numeric. With the arguments
                // swapped, the objects are compared by that timestamp in reverse.
                result = TorrentPlaybackUtils.compareNullable(Long.valueOf(((JSONObject) obj2).optLong("updatedAt", 0L)), Long.valueOf(((JSONObject) obj).optLong("updatedAt", 0L)));
                break;
            case 19: {
                // Unparsable values sort last
                Double parsed = NumberParser.l0((String) obj);
                Double max = Double.MAX_VALUE;
                Double first = parsed == null ? max : parsed;
                Double otherParsed = NumberParser.l0((String) obj2);
                result = TorrentPlaybackUtils.compareNullable(first, otherParsed != null ? otherParsed : max);
                break;
            }
            case 20:
                // Only whether each key's long value equals zero is compared. The arguments are
                // swapped, so the order of those booleans is reversed.
                result = TorrentPlaybackUtils.compareNullable(Boolean.valueOf(((Number) ((Map.Entry) obj).getKey()).longValue() == 0), Boolean.valueOf(((Number) ((Map.Entry) obj2).getKey()).longValue() == 0));
                break;
            case 21:
                result = TorrentPlaybackUtils.compareNullable(((TorrentVideoFile) obj).g, ((TorrentVideoFile) obj2).g);
                break;
            case 22:
                result = TorrentPlaybackUtils.compareNullable(((h_2) obj).a, ((h_2) obj2).a);
                break;
            case 23:
                // The DownloadGroup items are compared by e with the arguments swapped.
                result = TorrentPlaybackUtils.compareNullable(((DownloadGroup) obj2).e, ((DownloadGroup) obj).e);
                break;
            case 24: {
                // Missing values sort last
                DownloadMetadata metadata = ((DownloadItem) obj).l;
                Integer value;
                // The assignment sits inside the condition, so value is read only when the
                // metadata is non-null. A null metadata or a null j both become Integer.MAX_VALUE.
                if (metadata == null || (value = metadata.j) == null) {
                    value = Integer.MAX_VALUE;
                }
                DownloadMetadata otherMetadata = ((DownloadItem) obj2).l;
                Integer otherValue;
                if (otherMetadata == null || (otherValue = otherMetadata.j) == null) {
                    otherValue = Integer.MAX_VALUE;
                }
                result = TorrentPlaybackUtils.compareNullable(value, otherValue);
                break;
            }
            case 25: {
                i_2 item = (i_2) obj;
                i_2 otherItem = (i_2) obj2;
                // The items are ordered by b, smaller first, using the difference of the two
                // values.
                return item.b - otherItem.b;
            }
            case 26:
                result = TorrentPlaybackUtils.compareNullable(Integer.valueOf(((View) obj).getTop()), Integer.valueOf(((View) obj2).getTop()));
                break;
            case 27:
                // The views are ordered by their left edge.
                result = TorrentPlaybackUtils.compareNullable(Integer.valueOf(((View) obj).getLeft()), Integer.valueOf(((View) obj2).getLeft()));
                break;
            case 28:
                result = TorrentPlaybackUtils.compareNullable(((ScheduledEpisodeButton) obj).c, ((ScheduledEpisodeButton) obj2).c);
                break;
            default:
                // The default branch compares the NativeDownloadVideoOption items by a, with the
                // arguments swapped.
                result = TorrentPlaybackUtils.compareNullable(((NativeDownloadVideoOption) obj2).a, ((NativeDownloadVideoOption) obj).a);
                break;
        }
        return result;
    }
}
