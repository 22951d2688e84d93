/*
 * Immutable value holder for the episode screen state, with equality, hashing and text form built
 * field by field in Kotlin data-class style. It holds eleven fields: titles, season and episode,
 * three parallel audio lists, and the episode maps. The constructor stores the given collections
 * by reference, so later changes made by the caller through those references change `equals` and
 * `hashCode` results too.
 */
package app.playback;

import app.task.HashUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NativeEpisodeUiState {
    public final Map episodeIndices;
    public final Map episodeLabels;
    public final String episodeName;
    public final String title;
    public final Integer season;
    public final String episode;
    public final List audioNames;
    public final List audioOrder;
    public final List audioVisible;
    public final LinkedHashMap episodes;
    public final String episodeTitle;

    /**
     * `title` and every collection must be non-null, because `equals`, `hashCode` and `toString`
     * dereference them directly.
     */
    public NativeEpisodeUiState(String episodeTitle, String episodeName, String title, Integer season, String episode, List<String> audioNames, List<String> audioOrder, List<Boolean> audioVisible, LinkedHashMap<Integer, List<String>> episodes, Map episodeIndices, Map episodeLabels) {
        super();
        this.episodeTitle = episodeTitle;
        this.episodeName = episodeName;
        this.title = title;
        this.season = season;
        this.episode = episode;
        this.audioNames = audioNames;
        this.audioOrder = audioOrder;
        this.audioVisible = audioVisible;
        this.episodes = episodes;
        this.episodeIndices = episodeIndices;
        this.episodeLabels = episodeLabels;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeEpisodeUiState)) {
            return false;
        }
        NativeEpisodeUiState that = (NativeEpisodeUiState) other;
        // The four nullable fields use null-aware `areEqual`, so two nulls match. The rest use
        // plain `equals`, and fields are compared in the same order as the constructor.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.episodeTitle, that.episodeTitle) && kotlin.jvm.internal.Intrinsics.areEqual(this.episodeName, that.episodeName) && this.title.equals(that.title) && kotlin.jvm.internal.Intrinsics.areEqual(this.season, that.season) && kotlin.jvm.internal.Intrinsics.areEqual(this.episode, that.episode) && this.audioNames.equals(that.audioNames) && this.audioOrder.equals(that.audioOrder) && this.audioVisible.equals(that.audioVisible) && this.episodes.equals(that.episodes) && this.episodeIndices.equals(that.episodeIndices) && this.episodeLabels.equals(that.episodeLabels);
    }

    public final int hashCode() {
        String str = this.episodeTitle;
        // Each nullable field adds 0 when null before the running value is multiplied by 31. The
        // mixing follows the same field order as `equals`.
        int hash = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.episodeName;
        hash = HashUtils.combine(this.title, (hash + (str2 == null ? 0 : str2.hashCode())) * 31, 31);
        Integer num = this.season;
        hash = (hash + (num == null ? 0 : num.hashCode())) * 31;
        String str3 = this.episode;
        hash = (hash + (str3 == null ? 0 : str3.hashCode())) * 31;
        // The three audio lists are folded in first, then the episodes, indices and labels maps,
        // each step multiplying by 31.
        return this.episodeLabels.hashCode() + ((this.episodeIndices.hashCode() + ((this.episodes.hashCode() + HashUtils.combineList(this.audioVisible, HashUtils.combineList(this.audioOrder, HashUtils.combineList(this.audioNames, hash, 31), 31), 31)) * 31)) * 31);
    }

    public final String toString() {
        // Lists all eleven fields in constructor order.
        return "NativeEpisodeUiState(episodeTitle=" + this.episodeTitle + ", episodeName=" + this.episodeName + ", title=" + this.title + ", season=" + this.season + ", episode=" + this.episode + ", audioNames=" + this.audioNames + ", audioOrder=" + this.audioOrder + ", audioVisible=" + this.audioVisible + ", episodes=" + this.episodes + ", episodeIndices=" + this.episodeIndices + ", episodeLabels=" + this.episodeLabels + ')';
    }
}
