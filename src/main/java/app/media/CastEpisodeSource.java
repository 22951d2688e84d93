/*
 * Immutable record for one episode source: an optional season and episode, a required label, and
 * six lists holding URLs, formats, types, audio names, subtitle URLs and subtitle names. Equality
 * compares all nine fields, lists by their contents, and the hash folds the same fields in
 * declaration order so equal records hash alike.
 */
package app.media;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CastEpisodeSource {
    public final Integer season;
    public final String episode;
    public final String label;
    public final ArrayList<String> urls;
    public final ArrayList<String> formats;
    public final ArrayList<String> types;
    public final ArrayList<String> audioNames;
    public final ArrayList subtitleUrls;
    public final ArrayList subtitleNames;

    /**
     * Only the label is checked for null here. Season and episode may be null, and equals and
     * hashCode allow that, but hashCode calls hashCode on each of the six lists, so those lists
     * must be non-null for hashing.
     */
    public CastEpisodeSource(Integer season, String episode, String label, ArrayList urls, ArrayList formats, ArrayList types, ArrayList audioNames, ArrayList subtitleUrls, ArrayList subtitleNames) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.season = season;
        this.episode = episode;
        this.label = label;
        this.urls = urls;
        this.formats = formats;
        this.types = types;
        this.audioNames = audioNames;
        this.subtitleUrls = subtitleUrls;
        this.subtitleNames = subtitleNames;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CastEpisodeSource)) {
            return false;
        }
        CastEpisodeSource castEpisodeSource = (CastEpisodeSource) other;
        // Intrinsics.areEqual treats two nulls as equal, so two sources without a season still
        // match on that field; the lists compare element by element through List.equals.
        if (!Intrinsics.areEqual(this.season, castEpisodeSource.season)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episode, castEpisodeSource.episode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, castEpisodeSource.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.urls, castEpisodeSource.urls)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.formats, castEpisodeSource.formats)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.types, castEpisodeSource.types)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audioNames, castEpisodeSource.audioNames)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitleUrls, castEpisodeSource.subtitleUrls)) {
            return false;
        }
        return Intrinsics.areEqual(this.subtitleNames, castEpisodeSource.subtitleNames);
    }

    @Override
    public final int hashCode() {
        Integer num = this.season;
        // A null season or episode contributes 0 to the hash; the added 0 leaves the running value
        // as it is.
        int i = ((num == null ? 0 : num.hashCode()) * 31) + 0;
        String str = this.episode;
        // After season, episode and label, each list in turn is added after the running value is
        // multiplied by 31, ending with subtitleNames. Element order inside any list therefore
        // changes the hash.
        return this.subtitleNames.hashCode() + ((this.subtitleUrls.hashCode() + ((this.audioNames.hashCode() + ((this.types.hashCode() + ((this.formats.hashCode() + ((this.urls.hashCode() + HashUtils.combineString(this.label, ((i + (str != null ? str.hashCode() : 0)) * 31) + 0, 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "CastEpisodeSource(season=" + this.season + ", episode=" + this.episode + ", label=" + this.label + ", urls=" + this.urls + ", formats=" + this.formats + ", types=" + this.types + ", audioNames=" + this.audioNames + ", subtitleUrls=" + this.subtitleUrls + ", subtitleNames=" + this.subtitleNames + ")";
    }
}
