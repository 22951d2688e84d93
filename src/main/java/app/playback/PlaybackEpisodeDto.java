/*
 * Immutable value holder for one episode entry: its episode key, display texts, numeric id and
 * video key, three stream-source strings, an info map, audio data, a cc list, an optional duration
 * and a sections list. equals and hashCode cover all fourteen fields, so two entries match only
 * when every field matches. SortComparator mode 4 orders these entries by the result of
 * DashUtil.parseLeadingInt on episode.
 */
package app.playback;

import java.util.List;
import java.util.Map;

public final class PlaybackEpisodeDto {
    public final String episode;
    public final String episodeLabel;
    public final String title;
    public final String name;
    public final long id;
    public final long videoKey;
    public final String dashVp9;
    public final String dashAv1;
    public final String hls;
    public final Map infos;
    public final PlaybackAudioDto audio;
    public final List cc;
    public final Integer duration;
    public final List sections;

    public PlaybackEpisodeDto(String episode, String episodeLabel, String title, String name,
                              long id, long videoKey, String dashVp9, String dashAv1, String hls,
                              Map infos, PlaybackAudioDto audio, List cc, Integer duration,
                              List sections) {
        this.episode = episode;
        this.episodeLabel = episodeLabel;
        this.title = title;
        this.name = name;
        this.id = id;
        this.videoKey = videoKey;
        this.dashVp9 = dashVp9;
        this.dashAv1 = dashAv1;
        this.hls = hls;
        this.infos = infos;
        this.audio = audio;
        this.cc = cc;
        this.duration = duration;
        this.sections = sections;
    }

    /**
     * Fields are compared in declaration order; areEqual is null-safe, and for infos, cc and
     * sections it compares map and list contents rather than identity.
     */
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PlaybackEpisodeDto)) return false;
        PlaybackEpisodeDto other = (PlaybackEpisodeDto) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.episode, other.episode)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.episodeLabel, other.episodeLabel)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.title, other.title)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, other.name)) return false;
        if (this.id != other.id) return false;
        if (this.videoKey != other.videoKey) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.dashVp9, other.dashVp9)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.dashAv1, other.dashAv1)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.hls, other.hls)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.infos, other.infos)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.audio, other.audio)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.cc, other.cc)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.duration, other.duration)) return false;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.sections, other.sections);
    }

    public final int hashCode() {
        // Unlike equals, hashCode dereferences episode, infos, cc and sections without a null
        // check, so all four must be non-null, or hashing an entry, for example by adding it to a
        // HashSet, throws NullPointerException.
        int acc = this.episode.hashCode();
        acc = (acc * 31) + (this.episodeLabel == null ? 0 : this.episodeLabel.hashCode());
        acc = (acc * 31) + (this.title == null ? 0 : this.title.hashCode());
        acc = (acc * 31) + (this.name == null ? 0 : this.name.hashCode());
        // Long.hashCode XORs the high 32 bits into the low ones, so the upper half of an id still
        // counts: ids 0 and 1L<<32 hash to 0 and 1.
        acc = (acc * 31) + Long.hashCode(this.id);
        acc = (acc * 31) + Long.hashCode(this.videoKey);
        acc = (acc * 31) + (this.dashVp9 == null ? 0 : this.dashVp9.hashCode());
        acc = (acc * 31) + (this.dashAv1 == null ? 0 : this.dashAv1.hashCode());
        acc = (acc * 31) + (this.hls == null ? 0 : this.hls.hashCode());
        acc = (acc * 31) + this.infos.hashCode();
        // audio adds its own hashCode here, so this hash stays consistent with equals only if
        // PlaybackAudioDto's hashCode agrees with its equals.
        acc = (acc * 31) + (this.audio == null ? 0 : this.audio.hashCode());
        acc = (acc * 31) + this.cc.hashCode();
        acc = (acc * 31) + (this.duration == null ? 0 : this.duration.hashCode());
        return (acc * 31) + this.sections.hashCode();
    }

    /**
     * Prints every field, including the stream-source strings and the full contents of infos, cc
     * and sections.
     */
    public final String toString() {
        return "PlaybackEpisodeDto(episode=" + this.episode + ", episodeLabel=" + this.episodeLabel
                + ", title=" + this.title + ", name=" + this.name + ", id=" + this.id + ", videoKey="
                + this.videoKey + ", dashVp9=" + this.dashVp9 + ", dashAv1=" + this.dashAv1
                + ", hls=" + this.hls + ", infos=" + this.infos + ", audio=" + this.audio
                + ", cc=" + this.cc + ", duration=" + this.duration + ", sections=" + this.sections
                + ")";
    }
}
