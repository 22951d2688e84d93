/*
 * Immutable catalog entry with an id, title, year, kp and imdb ratings, poster, quality, serial
 * status and an optional numeric type. equals, hashCode and toString cover all nine fields. The
 * six-argument constructor fills the last three with empty strings and null.
 */
package app.catalog;

import app.task.HashUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CatalogItem {

  @NotNull public final String quality;

  @NotNull public final String title;

  /**
   * Stored as text rather than a number, so equality and hashing compare it character by
   * character.
   */
  @NotNull public final String year;

  /**
   * The only nullable field; a null value contributes 0 to hashCode and equals another null
   * through areEqual.
   */
  @Nullable public final Integer type;

  /**
   * Convenience form for items without quality, serial status or type: they become "", "" and
   * null.
   */
  public CatalogItem(@NotNull final String id, @NotNull final String title, @NotNull final String year, final double kp, final double imdb, @NotNull final String poster) {
    this(id, title, year, kp, imdb, poster, "", "", null);
  }

  public final double kp;

  @NotNull public final String poster;

  /**
   * Folds id, title, year, kp, imdb, poster, quality and serialStatus with multiplier 31 in the
   * order equals compares them, then adds type's hash, or 0, without a multiply.
   */
  @Override public final int hashCode() {
    var result = this.id.hashCode();
    result = HashUtils.mixString(this.title, result * 31, 31);
    result = HashUtils.mixString(this.year, result, 31);
    result = (Double.hashCode(this.kp) + result) * 31;
    result = (Double.hashCode(this.imdb) + result) * 31;
    result = HashUtils.mixString(this.poster, result, 31);
    result = HashUtils.mixString(this.quality, result, 31);
    result = HashUtils.mixString(this.serialStatus, result, 31);
    return result + (type == null ? 0 : type.hashCode());
  }

  @Override public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof CatalogItem)) {
      return false;
    }
    final var typedOther = (CatalogItem) other;
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.id, typedOther.id)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.title, typedOther.title)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.year, typedOther.year)) {
      return false;
    }
    // Double.compare makes NaN ratings equal each other and separates 0.0 from -0.0, which matches
    // how Double.hashCode treats those values.
    if (Double.compare(this.kp, typedOther.kp) != 0) {
      return false;
    }
    if (Double.compare(this.imdb, typedOther.imdb) != 0) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.poster, typedOther.poster)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.quality, typedOther.quality)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.serialStatus, typedOther.serialStatus)) {
      return false;
    }
    return kotlin.jvm.internal.Intrinsics.areEqual(this.type, typedOther.type);
  }

  @NotNull @Override public final String toString() {
    return "NativeCatalogItem(id=" + this.id + ", title=" + this.title + ", year=" + this.year + ", kp=" + this.kp + ", imdb=" + this.imdb + ", poster=" + this.poster + ", quality=" + this.quality + ", serialStatus=" + this.serialStatus + ", type=" + this.type + ")";
  }

  @NotNull public final String id;

  @NotNull public final String serialStatus;

  /**
   * Every String argument is null-checked; the doubles accept any value, including NaN or
   * negatives, and type may be null.
   */
  public CatalogItem(@NotNull final String id, @NotNull final String title, @NotNull final String year, final double kp, final double imdb, @NotNull final String poster, @NotNull final String quality, @NotNull final String serialStatus, @Nullable final Integer type) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(year, "year");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(poster, "poster");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(quality, "quality");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serialStatus, "serialStatus");
    this.id = id;
    this.title = title;
    this.year = year;
    this.kp = kp;
    this.imdb = imdb;
    this.poster = poster;
    this.quality = quality;
    this.serialStatus = serialStatus;
    this.type = type;
  }

  public final double imdb;
}
