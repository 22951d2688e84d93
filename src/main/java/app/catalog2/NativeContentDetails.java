/*
 * Holds the details of one content item: text metadata, ratings, lists of countries, genres and
 * actors, and its seasons with their episodes. equals, hashCode and toString each cover all 24
 * fields in declaration order, so two instances are equal only when every field is equal.
 * isCompleted reads serialStatus to decide whether a series is finished, and hasSeasons reports
 * whether any NativeDetailsSeason entries exist.
 */
package app.catalog2;

import kotlin.jvm.internal.Intrinsics;
import app.task.HashUtils;
import kotlin.text.StringsKt;
import java.util.List;
import java.util.Locale;

public final class NativeContentDetails {
    public final String contentId;
    public final int playlistId;
    public final String title;
    public final String originTitle;
    public final String description;
    public final String poster;
    public final String year;
    public final String duration;
    public final String age;
    public final List countries;
    public final List genres;
    public final Object actors;
    public final Object partIds;
    /**
     * kp and imdb are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
     * which matches Double.hashCode in hashCode.
     */
    public final double kp;
    public final double imdb;
    public final String quality;
    public final String serialStatus;
    public final List<NativeDetailsSeason> seasons;
    /**
     * defaultSeason, defaultEpisode, favoriteType and actorsNextOffset may be null; equals
     * compares them with Intrinsics.areEqual and hashCode counts a null as 0.
     */
    public final Integer defaultSeason;
    public final String defaultEpisode;
    public final Integer favoriteType;
    public final List scheduledSeasons;
    public final Object peopleActors;
    public final Integer actorsNextOffset;

    /**
     * Only originTitle, poster, year, duration, age, partIds, quality and serialStatus throw when
     * null; the other references are stored as given.
     */
    public NativeContentDetails(String contentId, int playlistId, String title, String originTitle, String description, String poster, String year, String duration, String age, List countries, List genres, List actors, List partIds, double kp, double imdb, String quality, String serialStatus, List seasons, Integer defaultSeason, String defaultEpisode, Integer favoriteType, List scheduledSeasons, List peopleActors, Integer actorsNextOffset) {
        Intrinsics.checkNotNullParameter(originTitle, "originTitle");
        Intrinsics.checkNotNullParameter(poster, "poster");
        Intrinsics.checkNotNullParameter(year, "year");
        Intrinsics.checkNotNullParameter(duration, "duration");
        Intrinsics.checkNotNullParameter(age, "age");
        Intrinsics.checkNotNullParameter(partIds, "partIds");
        Intrinsics.checkNotNullParameter(quality, "quality");
        Intrinsics.checkNotNullParameter(serialStatus, "serialStatus");
        this.contentId = contentId;
        this.playlistId = playlistId;
        this.title = title;
        this.originTitle = originTitle;
        this.description = description;
        this.poster = poster;
        this.year = year;
        this.duration = duration;
        this.age = age;
        this.countries = countries;
        this.genres = genres;
        this.actors = actors;
        this.partIds = partIds;
        this.kp = kp;
        this.imdb = imdb;
        this.quality = quality;
        this.serialStatus = serialStatus;
        this.seasons = seasons;
        this.defaultSeason = defaultSeason;
        this.defaultEpisode = defaultEpisode;
        this.favoriteType = favoriteType;
        this.scheduledSeasons = scheduledSeasons;
        this.peopleActors = peopleActors;
        this.actorsNextOffset = actorsNextOffset;
    }

    /**
     * Returns true only on an exact match against a fixed list of status words after trimming,
     * lowercasing and letter folding; any other text, including an empty status, gives false.
     */
    public final boolean isCompleted() {
        // Lowercasing with Locale.ROOT gives the same result whatever the device locale is.
        String status = StringsKt.trim((CharSequence) serialStatus).toString().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(status, "toLowerCase(...)");
        // 'ё' is folded to 'е' before matching the known "completed" status values
        String normalized = StringsKt.replace(status, '\u0451', '\u0435', false);
        // For example " Завершён " trims to "Завершён", lowercases to "завершён", folds to
        // "завершен" and matches; "1" also counts as completed, while "2" does not.
        return normalized.equals("completed") || normalized.equals("finished") || normalized.equals("завершен") || normalized.equals("завершено") || normalized.equals("все серии") || normalized.equals("1");
    }

    /**
     * True when at least one season is present; an empty list gives false.
     */
    public final boolean hasSeasons() {
        return !seasons.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once, and any argument that is not a NativeContentDetails, null
        // included, gives false.
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeContentDetails)) {
            return false;
        }
        NativeContentDetails nativeContentDetails = (NativeContentDetails) other;
        // Intrinsics.areEqual treats two nulls as equal, so fields that may be null can match when
        // both sides are null.
        return contentId.equals(nativeContentDetails.contentId) && this.playlistId == nativeContentDetails.playlistId && this.title.equals(nativeContentDetails.title) && Intrinsics.areEqual(this.originTitle, nativeContentDetails.originTitle) && this.description.equals(nativeContentDetails.description) && Intrinsics.areEqual(this.poster, nativeContentDetails.poster) && Intrinsics.areEqual(this.year, nativeContentDetails.year) && Intrinsics.areEqual(this.duration, nativeContentDetails.duration) && Intrinsics.areEqual(this.age, nativeContentDetails.age) && this.countries.equals(nativeContentDetails.countries) && this.genres.equals(nativeContentDetails.genres) && this.actors.equals(nativeContentDetails.actors) && Intrinsics.areEqual(this.partIds, nativeContentDetails.partIds) && Double.compare(this.kp, nativeContentDetails.kp) == 0 && Double.compare(this.imdb, nativeContentDetails.imdb) == 0 && Intrinsics.areEqual(this.quality, nativeContentDetails.quality) && Intrinsics.areEqual(this.serialStatus, nativeContentDetails.serialStatus) && this.seasons.equals(nativeContentDetails.seasons) && Intrinsics.areEqual(this.defaultSeason, nativeContentDetails.defaultSeason) && Intrinsics.areEqual(this.defaultEpisode, nativeContentDetails.defaultEpisode) && Intrinsics.areEqual(this.favoriteType, nativeContentDetails.favoriteType) && this.scheduledSeasons.equals(nativeContentDetails.scheduledSeasons) && this.peopleActors.equals(nativeContentDetails.peopleActors) && Intrinsics.areEqual(this.actorsNextOffset, nativeContentDetails.actorsNextOffset);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order that equals compares them, with a multiplier of 31
        // passed to each HashUtils helper; any field added to or dropped from equals must change
        // here too, so that equal objects keep equal hashes.
        int seasonsHash = HashUtils.mixList(this.seasons, HashUtils.mixString(this.serialStatus, HashUtils.mixString(this.quality, (Double.hashCode(this.imdb) + ((Double.hashCode(this.kp) + ((this.partIds.hashCode() + ((this.actors.hashCode() + HashUtils.mixList(this.genres, HashUtils.mixList(this.countries, HashUtils.mixString(this.age, HashUtils.mixString(this.duration, HashUtils.mixString(this.year, HashUtils.mixString(this.poster, HashUtils.mixString(this.description, HashUtils.mixString(this.originTitle, HashUtils.mixString(this.title, HashUtils.mixInt(this.playlistId, this.contentId.hashCode() * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31)) * 31)) * 31)) * 31)) * 31, 31), 31), 31);
        Integer num = this.defaultSeason;
        // A null here counts as 0, the same as an Integer 0, so those two hash alike even though
        // equals tells them apart.
        int defaultSeasonHash = (seasonsHash + (num == null ? 0 : num.hashCode())) * 31;
        String str = this.defaultEpisode;
        int defaultEpisodeHash = (defaultSeasonHash + (str == null ? 0 : str.hashCode())) * 31;
        Integer num2 = this.favoriteType;
        int scheduledHash = HashUtils.mixList(this.scheduledSeasons, (defaultEpisodeHash + (num2 == null ? 0 : num2.hashCode())) * 31, 31);
        int peopleHash = (this.peopleActors.hashCode() + scheduledHash) * 31;
        Integer num3 = this.actorsNextOffset;
        return peopleHash + (num3 != null ? num3.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints contentId under the label id; string concatenation writes any null field as
        // "null".
        return "NativeContentDetails(id=" + this.contentId + ", playlistId=" + this.playlistId + ", title=" + this.title + ", originTitle=" + this.originTitle + ", description=" + this.description + ", poster=" + this.poster + ", year=" + this.year + ", duration=" + this.duration + ", age=" + this.age + ", countries=" + this.countries + ", genres=" + this.genres + ", actors=" + this.actors + ", partIds=" + this.partIds + ", kp=" + this.kp + ", imdb=" + this.imdb + ", quality=" + this.quality + ", serialStatus=" + this.serialStatus + ", seasons=" + this.seasons + ", defaultSeason=" + this.defaultSeason + ", defaultEpisode=" + this.defaultEpisode + ", favoriteType=" + this.favoriteType + ", scheduledSeasons=" + this.scheduledSeasons + ", peopleActors=" + this.peopleActors + ", actorsNextOffset=" + this.actorsNextOffset + ")";
    }
}
