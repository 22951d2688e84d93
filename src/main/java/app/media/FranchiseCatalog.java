/*
 * Immutable catalog of episode sources for one franchise, with an optional default season and
 * episode, a franchise id and two lists of video domains. The short constructor takes a bit mask
 * that can force the id to 0. It fills both domain lists with empty lists before delegating to the
 * full constructor. Equality and hash cover all six fields.
 */
package app.media;

import app.task.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FranchiseCatalog {
    public final List<CastEpisodeSource> items;
    public final Integer defaultSeason;
    public final String defaultEpisode;
    public final int franchiseId;
    public final List<String> videoDomains;
    public final List<String> videoDomainsReserve;

    // Bit 8 of the mask selects the default franchiseId; domain lists start empty.
    public FranchiseCatalog(List items, Integer defaultSeason, String defaultEpisode, int franchiseId, int mask) {
        // Only the value-8 bit is tested. Mask 8 or 9 gives franchiseId 0 whatever id was passed,
        // mask 0 or 1 keeps it, and no other bit has an effect.
        this(items, defaultSeason, defaultEpisode, (mask & 8) != 0 ? 0 : franchiseId, kotlin.collections.CollectionsKt.emptyList(), kotlin.collections.CollectionsKt.emptyList());
    }

    /**
     * Only items is checked for null. hashCode calls hashCode on items and videoDomainsReserve
     * directly, so those must also be non-null for hashing, while a null default season or episode
     * is allowed.
     */
    public FranchiseCatalog(List items, Integer defaultSeason, String defaultEpisode, int franchiseId, List videoDomains, List videoDomainsReserve) {
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        this.defaultSeason = defaultSeason;
        this.defaultEpisode = defaultEpisode;
        this.franchiseId = franchiseId;
        this.videoDomains = videoDomains;
        this.videoDomainsReserve = videoDomainsReserve;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FranchiseCatalog)) {
            return false;
        }
        FranchiseCatalog catalog = (FranchiseCatalog) other;
        if (!Intrinsics.areEqual(this.items, catalog.items)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.defaultSeason, catalog.defaultSeason)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.defaultEpisode, catalog.defaultEpisode)) {
            return false;
        }
        if (this.franchiseId != catalog.franchiseId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoDomains, catalog.videoDomains)) {
            return false;
        }
        return Intrinsics.areEqual(this.videoDomainsReserve, catalog.videoDomainsReserve);
    }

    @Override
    public final int hashCode() {
        int hashCode = this.items.hashCode() * 31;
        Integer num = this.defaultSeason;
        int i = ((hashCode + (num == null ? 0 : num.hashCode())) * 31) + 0;
        String str = this.defaultEpisode;
        // Fields are folded in declaration order: items, season, episode, franchiseId,
        // videoDomains, then videoDomainsReserve, which is added last without a final multiply.
        return this.videoDomainsReserve.hashCode() + HashUtils.combineList(this.videoDomains, HashUtils.combineInt(this.franchiseId, ((i + (str != null ? str.hashCode() : 0)) * 31) + 0, 31), 31);
    }

    @Override
    public final String toString() {
        return "CastFranchiseCatalog(items=" + this.items + ", defaultSeason=" + this.defaultSeason + ", defaultEpisode=" + this.defaultEpisode + ", franchiseId=" + this.franchiseId + ", videoDomains=" + this.videoDomains + ", videoDomainsReserve=" + this.videoDomainsReserve + ")";
    }
}
