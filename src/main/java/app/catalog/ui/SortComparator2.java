/*
 * Supplies many orderings from one Comparator class, with kind choosing which. Most kinds first
 * delegate to the comparator held in target and compare a further key only when that delegate
 * ties. Because target may itself be a SortComparator2, instances chain into multi-key sorts.
 * Kinds 2, 4, 18 and 21 instead use target as data: a ViewGroup, a MaterialButtonToggleGroup, a
 * List or a Float refresh rate. Both items are cast per kind, so a comparator must only see the
 * element type its kind expects, or a ClassCastException follows.
 */
package app.catalog.ui;

import android.view.Display;
import android.view.ViewGroup;

import app.compat.ViewComparator;
import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.download.OfflineEntry;
import app.download.PreparedAudioOption;
import app.download.PreparedAudioTrack;
import app.favorites.FavoriteSectionItemEntity;
import app.favorites.FavoriteSectionEntity;
import app.favorites.RecordComparator;
import app.notify.PriceEntry;
import app.playback.NativeAudioTrackUi;
import app.playback.NativeVideoActiveArea;
import app.playback.PlaybackEpisodeDto;
import app.playback.SortComparator;
import app.playback.TrackLabels;
import app.playback.VariantComparator;
import app.torrent.TorrentPlaybackUtils;
import app.tv.display.ModeResolutionComparator;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import kotlin.text.StringsKt;

import java.util.Comparator;
import java.util.List;

public final class SortComparator2 implements Comparator {
    public final int kind;
    public final Object target;

    public SortComparator2(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        int result;
        switch (this.kind) {
            case 0:
                result = ((java.util.Comparator) this.target).compare(left, right);
                // A nonzero result from the delegate is final; the episode key below only breaks
                // ties.
                if (result != 0) {
                    return result;
                }
                DownloadItem leftItem = (DownloadItem) left;
                DownloadMetadata leftMetadata = leftItem.metadata;
                String leftEpisode = leftMetadata != null ? leftMetadata.episode : null;
                // Missing metadata and a missing episode both become the empty string, so a null
                // episode against "2" is compared as "" against "2".
                if (leftEpisode == null) {
                    leftEpisode = "";
                }
                DownloadMetadata rightMetadata = ((DownloadItem) right).metadata;
                String rightEpisode = rightMetadata != null ? rightMetadata.episode : null;
                return TorrentPlaybackUtils.compareNullable(leftEpisode, rightEpisode != null ? rightEpisode : "");
            case 1:
                result = ((ItemComparator) this.target).compare(left, right);
                // Ties are broken by downloadId.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(((DownloadItem) left).downloadId, ((DownloadItem) right).downloadId);
            case 2:
                ViewGroup viewGroup = (ViewGroup) this.target;
                // The items are Integer child indices of the ViewGroup. The Z values of the
                // children at those indices are passed right before left, so the result is the
                // reverse of what comparing left's Z to right's Z would give.
                return TorrentPlaybackUtils.compareNullable(Float.valueOf(viewGroup.getChildAt(((Number) right).intValue()).getZ()), Float.valueOf(viewGroup.getChildAt(((Number) left).intValue()).getZ()));
            case 3:
                result = ((SortComparator2) this.target).compare(left, right);
                // On a tie the indices themselves decide, again passed right before left, so the
                // index order is reversed as well.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(Integer.valueOf(((Number) right).intValue()), Integer.valueOf(((Number) left).intValue()));
            case 4:
                MaterialButton leftButton = (MaterialButton) left;
                MaterialButton rightButton = (MaterialButton) right;
                // Boolean.compareTo puts false before true, so unchecked buttons come first. Among
                // equally checked buttons, unpressed ones come before pressed ones, and the rest
                // is decided by position in the group.
                result = Boolean.valueOf(leftButton.isChecked()).compareTo(Boolean.valueOf(rightButton.isChecked()));
                if (result != 0) {
                    return result;
                }
                result = Boolean.valueOf(leftButton.isPressed()).compareTo(Boolean.valueOf(rightButton.isPressed()));
                if (result != 0) {
                    return result;
                }
                MaterialButtonToggleGroup toggleGroup = (MaterialButtonToggleGroup) this.target;
                // indexOfChild gives -1 for a button that is not a child of the group, so such a
                // button sorts ahead of every member.
                return Integer.valueOf(toggleGroup.indexOfChild(leftButton)).compareTo(Integer.valueOf(toggleGroup.indexOfChild(rightButton)));
            case 5:
                result = ((ViewComparator) this.target).compare(left, right);
                if (result != 0) {
                    return result;
                }
                PriceEntry rightEntry = (PriceEntry) right;
                PriceEntry leftEntry = (PriceEntry) left;
                // Episode text that does not parse as a number counts as 0.0, so "abc" ranks like
                // "0". The values are passed right before left, reversing the numeric order.
                Double rightValue = StringsKt.toDoubleOrNull(rightEntry.episode);
                if (rightValue == null) {
                    rightValue = Double.valueOf(0.0d);
                }
                Double leftValue = StringsKt.toDoubleOrNull(leftEntry.episode);
                if (leftValue == null) {
                    leftValue = Double.valueOf(0.0d);
                }
                return TorrentPlaybackUtils.compareNullable(rightValue, leftValue);
            case 6:
                result = ((SortComparator2) this.target).compare(left, right);
                // Entries with equal numbers, such as "1" and "1.0", are then ordered by their raw
                // episode text, also passed right before left.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(((PriceEntry) right).episode, ((PriceEntry) left).episode);
            case 7:
                result = ((SortComparator) this.target).compare(left, right);
                // Episodes tied by the delegate are ordered by their episode value.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(((PlaybackEpisodeDto) left).episode, ((PlaybackEpisodeDto) right).episode);
            case 8:
                result = ((SortComparator) this.target).compare(left, right);
                // A delegate tie is broken by the active area's width.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(Integer.valueOf(((NativeVideoActiveArea) left).width), Integer.valueOf(((NativeVideoActiveArea) right).width));
            case 9:
                result = ((VariantComparator) this.target).compare(left, right);
                if (result != 0) {
                    return result;
                }
                // Only whether a track has 6 or more channels matters, mapped to 1 or 0. So 2
                // against 6 channels differs, while 6 against 8 ties. Kinds 11 and 19 use the same
                // key.
                return TorrentPlaybackUtils.compareNullable(Integer.valueOf(((NativeAudioTrackUi) left).channelCount >= 6 ? 1 : 0), Integer.valueOf(((NativeAudioTrackUi) right).channelCount >= 6 ? 1 : 0));
            case 10:
                result = ((SortComparator2) this.target).compare(left, right);
                // Ties fall back to the track's manifestTrackIndex; kinds 12 and 20 do the same.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(Integer.valueOf(((NativeAudioTrackUi) left).manifestTrackIndex), Integer.valueOf(((NativeAudioTrackUi) right).manifestTrackIndex));
            case 11:
                result = ((VariantComparator) this.target).compare(left, right);
                if (result != 0) {
                    return result;
                }
                return TorrentPlaybackUtils.compareNullable(Integer.valueOf(((NativeAudioTrackUi) left).channelCount >= 6 ? 1 : 0), Integer.valueOf(((NativeAudioTrackUi) right).channelCount >= 6 ? 1 : 0));
            case 12:
                result = ((SortComparator2) this.target).compare(left, right);
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(Integer.valueOf(((NativeAudioTrackUi) left).manifestTrackIndex), Integer.valueOf(((NativeAudioTrackUi) right).manifestTrackIndex));
            case 13:
                result = ((java.util.Comparator) this.target).compare(left, right);
                if (result != 0) {
                    return result;
                }
                // A null episode counts as the empty string on both sides, as in kind 0.
                String offlineEpisode = ((OfflineEntry) left).metadata.episode;
                String episode;
                if (offlineEpisode == null) {
                    episode = "";
                } else {
                    episode = offlineEpisode;
                }
                String otherEpisode = ((OfflineEntry) right).metadata.episode;
                return TorrentPlaybackUtils.compareNullable(episode, otherEpisode != null ? otherEpisode : "");
            case 14:
                result = ((ViewComparator) this.target).compare(left, right);
                if (result != 0) {
                    return result;
                }
                // updatedAt is passed right before left, reversing the order the timestamps alone
                // would give.
                return TorrentPlaybackUtils.compareNullable(Long.valueOf(((DownloadItem) right).updatedAt), Long.valueOf(((DownloadItem) left).updatedAt));
            case 15:
                result = ((ViewComparator) this.target).compare(left, right);
                // Tracks tied by the delegate are ordered by manifestTrackIndex; kinds 16 and 17
                // do the same for their element types.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(Integer.valueOf(((PreparedAudioTrack) left).manifestTrackIndex), Integer.valueOf(((PreparedAudioTrack) right).manifestTrackIndex));
            case 16:
                result = ((ViewComparator) this.target).compare(left, right);
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(Integer.valueOf(((PreparedAudioTrack) left).manifestTrackIndex), Integer.valueOf(((PreparedAudioTrack) right).manifestTrackIndex));
            case 17:
                result = ((ViewComparator) this.target).compare(left, right);
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(Integer.valueOf(((PreparedAudioOption) left).manifestTrackIndex), Integer.valueOf(((PreparedAudioOption) right).manifestTrackIndex));
            case 18:
                // No delegate is used. Each track is ranked by the index TrackLabels.sortIndex
                // computes against the list held in target.
                return TorrentPlaybackUtils.compareNullable(TrackLabels.sortIndex((NativeAudioTrackUi) left, (List) this.target), TrackLabels.sortIndex((NativeAudioTrackUi) right, (List) this.target));
            case 19:
                result = ((SortComparator2) this.target).compare(left, right);
                if (result != 0) {
                    return result;
                }
                return TorrentPlaybackUtils.compareNullable(Integer.valueOf(((NativeAudioTrackUi) left).channelCount >= 6 ? 1 : 0), Integer.valueOf(((NativeAudioTrackUi) right).channelCount >= 6 ? 1 : 0));
            case 20:
                result = ((SortComparator2) this.target).compare(left, right);
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(Integer.valueOf(((NativeAudioTrackUi) left).manifestTrackIndex), Integer.valueOf(((NativeAudioTrackUi) right).manifestTrackIndex));
            case 21:
                // distance of each mode's refresh rate from the requested one
                Display.Mode leftMode = (Display.Mode) left;
                // A null target means no requested rate. Both distances are then 0 and every pair
                // ties.
                Float refreshRate = (Float) this.target;
                Float leftDistance;
                if (refreshRate != null) {
                    leftDistance = Float.valueOf(Math.abs(leftMode.getRefreshRate() - refreshRate.floatValue()));
                } else {
                    leftDistance = Float.valueOf(0.0f);
                }
                Display.Mode rightMode = (Display.Mode) right;
                Float rightDistance;
                if (refreshRate != null) {
                    rightDistance = Float.valueOf(Math.abs(rightMode.getRefreshRate() - refreshRate.floatValue()));
                } else {
                    rightDistance = Float.valueOf(0.0f);
                }
                // With a requested rate of 60, modes at 59.94 and 50 give distances of about 0.06
                // and 10, and those distances are what get compared.
                return TorrentPlaybackUtils.compareNullable(leftDistance, rightDistance);
            case 22:
                result = ((ModeResolutionComparator) this.target).compare(left, right);
                // Width times height is computed in long, so the product of two ints cannot
                // overflow. It is passed right before left, which reverses the pixel-count order.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(Long.valueOf((long) ((Display.Mode) right).getPhysicalWidth() * ((Display.Mode) right).getPhysicalHeight()), Long.valueOf((long) ((Display.Mode) left).getPhysicalWidth() * ((Display.Mode) left).getPhysicalHeight()));
            case 23:
                result = ((ViewComparator) this.target).compare(left, right);
                if (result != 0) {
                    return result;
                }
                PriceEntry firstEntry = (PriceEntry) left;
                PriceEntry secondEntry = (PriceEntry) right;
                Double firstValue = StringsKt.toDoubleOrNull(firstEntry.episode);
                if (firstValue == null) {
                    // Unparsable episode text becomes Double.MAX_VALUE, so such entries rank with
                    // the largest possible number and tie with one another. Kind 5 instead uses
                    // 0.0 and a reversed order.
                    firstValue = Double.valueOf(Double.MAX_VALUE);
                }
                Double secondValue = StringsKt.toDoubleOrNull(secondEntry.episode);
                if (secondValue == null) {
                    secondValue = Double.valueOf(Double.MAX_VALUE);
                }
                return TorrentPlaybackUtils.compareNullable(firstValue, secondValue);
            case 24:
                result = ((SortComparator2) this.target).compare(left, right);
                // Numeric ties are broken by the raw episode text, passed left before right.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(((PriceEntry) left).episode, ((PriceEntry) right).episode);
            // Kinds 25 and 26 repeat kinds 23 and 24 exactly.
            case 25:
                result = ((ViewComparator) this.target).compare(left, right);
                if (result != 0) {
                    return result;
                }
                PriceEntry leftPrice = (PriceEntry) left;
                PriceEntry rightPrice = (PriceEntry) right;
                Double leftAmount = StringsKt.toDoubleOrNull(leftPrice.episode);
                if (leftAmount == null) {
                    leftAmount = Double.valueOf(Double.MAX_VALUE);
                }
                Double rightAmount = StringsKt.toDoubleOrNull(rightPrice.episode);
                if (rightAmount == null) {
                    rightAmount = Double.valueOf(Double.MAX_VALUE);
                }
                return TorrentPlaybackUtils.compareNullable(leftAmount, rightAmount);
            case 26:
                result = ((SortComparator2) this.target).compare(left, right);
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(((PriceEntry) left).episode, ((PriceEntry) right).episode);
            case 27:
                result = ((RecordComparator) this.target).compare(left, right);
                // A delegate tie is broken by sectionId.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(((FavoriteSectionEntity) left).sectionId, ((FavoriteSectionEntity) right).sectionId);
            case 28:
                result = ((RecordComparator) this.target).compare(left, right);
                // A delegate tie is broken by contentId. The default branch does the same, so any
                // kind above 28 behaves like 28.
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(((FavoriteSectionItemEntity) left).contentId, ((FavoriteSectionItemEntity) right).contentId);
            default:
                result = ((RecordComparator) this.target).compare(left, right);
                return result != 0 ? result : TorrentPlaybackUtils.compareNullable(((FavoriteSectionItemEntity) left).contentId, ((FavoriteSectionItemEntity) right).contentId);
        }
    }
}
