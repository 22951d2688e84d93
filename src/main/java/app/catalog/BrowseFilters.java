/*
 * Immutable set of catalog browse filters: kp and imdb rating ranges, a year range, category,
 * quality, genre and country lists with a country exclusion list, a popular flag and a sort key.
 * The mask constructor builds the defaults, and copy derives a variant by taking each field either
 * from an existing instance or from its argument. Both paths end in of, the checked factory.
 * equals and hashCode cover all thirteen fields in constructor-parameter order.
 */
package app.catalog;

import app.task.HashUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BrowseFilters {

  /**
   * Never null after construction; the mask constructor sets it to a one-element list holding
   * "all".
   */
  @NotNull public final List<String> categories;

  public final double imdbMax;

  public final double kpMax;

  /**
   * Only the five lists and sort are null-checked; the numeric bounds are stored as given, with no
   * check that a minimum stays below its maximum.
   */
  public BrowseFilters(final double kpMin, final double kpMax, final double imdbMin, final double imdbMax, final int yearFrom, final int yearTo, final List categories, final List qualities, final List genres, final List countries, final List exceptCountries, final boolean popular, final String sort) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categories, "categories");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(qualities, "qualities");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(genres, "genres");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(countries, "countries");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exceptCountries, "exceptCountries");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sort, "sort");
    this.kpMin = kpMin;
    this.kpMax = kpMax;
    this.imdbMin = imdbMin;
    this.imdbMax = imdbMax;
    this.yearFrom = yearFrom;
    this.yearTo = yearTo;
    this.categories = categories;
    this.qualities = qualities;
    this.genres = genres;
    this.countries = countries;
    this.exceptCountries = exceptCountries;
    this.popular = popular;
    this.sort = sort;
  }

  @NotNull
  public final String sort;

  public final boolean popular;

  @NotNull public final List qualities;

  /**
   * Ratings default to 0.0–10.0, years to 1895–2030, categories to ["all"] and the other lists to
   * empty. Only bits 0x800 and 0x1000 are read: 0x800 sets popular, and 0x1000 picks sort
   * "popular" over "updated". So mask 0 gives popular=false with "updated", and 0x1800 gives
   * popular=true with "popular".
   */
  public BrowseFilters(final int mask) {
    this(0.0, 10.0, 0.0, 10.0, 1895, 2030, kotlin.collections.CollectionsKt.listOf("all"),
        kotlin.collections.CollectionsKt.emptyList(), kotlin.collections.CollectionsKt.emptyList(),
        kotlin.collections.CollectionsKt.emptyList(), kotlin.collections.CollectionsKt.emptyList(), (mask & 0x800) != 0,
        (mask & 0x1000) != 0 ? "popular" : "updated");
  }

  public final double kpMin;

  /**
   * Repeats the constructor's null checks before delegating, so a null list or sort fails here
   * under the parameter's name.
   */
  public static BrowseFilters of(final double kpMin, final double kpMax, final double imdbMin, final double imdbMax, final int yearFrom, final int yearTo, @NotNull final List categories, @NotNull final List qualities, @NotNull final List genres, @NotNull final List countries, @NotNull final List exceptCountries, final boolean popular, @NotNull final String sort) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categories, "categories");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(qualities, "qualities");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(genres, "genres");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(countries, "countries");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exceptCountries, "exceptCountries");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sort, "sort");
    return new BrowseFilters(kpMin, kpMax, imdbMin, imdbMax, yearFrom, yearTo, categories, qualities, genres, countries, exceptCountries, popular, sort);
  }

  public final int yearTo;

  /**
   * Folds the fields with multiplier 31 in the same order that equals compares them, ending with
   * sort's hash added without a further multiply.
   */
  @Override public final int hashCode() {
    var result = Double.hashCode(this.kpMin) * 31;
    result = (Double.hashCode(this.kpMax) + result) * 31;
    result = (Double.hashCode(this.imdbMin) + result) * 31;
    result = (Double.hashCode(this.imdbMax) + result) * 31;
    result = HashUtils.mixInt(this.yearFrom, result, 31);
    result = HashUtils.mixInt(this.yearTo, result, 31);
    result = HashUtils.mixList(this.categories, result, 31);
    result = HashUtils.mixList(this.qualities, result, 31);
    result = HashUtils.mixList(this.genres, result, 31);
    result = HashUtils.mixList(this.countries, result, 31);
    // exceptCountries is folded first, then popular is mixed into that intermediate value.
    result = HashUtils.mixBoolean(HashUtils.mixList(this.exceptCountries, result, 31), 31, this.popular);
    return this.sort.hashCode() + result;
  }

  public final double imdbMin;

  @Override public final String toString() {
    return "NativeBrowseFilters(kpMin=" + this.kpMin + ", kpMax=" + this.kpMax + ", imdbMin=" + this.imdbMin + ", imdbMax=" + this.imdbMax + ", yearFrom=" + this.yearFrom + ", yearTo=" + this.yearTo + ", categories=" + this.categories + ", qualities=" + this.qualities + ", genres=" + this.genres + ", countries=" + this.countries + ", exceptCountries=" + this.exceptCountries + ", popular=" + this.popular + ", sort=" + this.sort + ")";
  }

  public final int yearFrom;

  @NotNull public final List exceptCountries;

  @NotNull public final List countries;

  /** copy under the name the catalog filter callers use; mask as in copy. */
  @NotNull public static BrowseFilters of(@NotNull final BrowseFilters browseFilters, final double kpMin, final double kpMax, final double imdbMin, final double imdbMax, final int yearFrom, final int yearTo, final List categories, final List qualities, final List genres, final List countries, final List exceptCountries, final boolean popular, final String sort, final int mask) {
    return copy(browseFilters, kpMin, kpMax, imdbMin, imdbMax, yearFrom, yearTo, categories, qualities, genres, countries, exceptCountries, popular, sort, mask);
  }

  /**
   * Each set mask bit keeps the field from browseFilters, and each clear bit takes the argument.
   * The bits run 1, 2, 4 … 4096 in parameter order from kpMin to sort. For example, mask 0x1FFF
   * ignores every argument and yields an equal copy, while 0x1FFE replaces only kpMin.
   */
  @NotNull public static BrowseFilters copy(@NotNull final BrowseFilters browseFilters, final double kpMin, final double kpMax, final double imdbMin, final double imdbMax, final int yearFrom, final int yearTo, final List categories, final List qualities, final List genres, final List countries, final List exceptCountries, final boolean popular, final String sort, final int mask) {
    final var resolvedKpMin = (mask & 1) != 0 ? browseFilters.kpMin : kpMin;
    final var resolvedKpMax = (mask & 2) != 0 ? browseFilters.kpMax : kpMax;
    final var resolvedImdbMin = (mask & 4) != 0 ? browseFilters.imdbMin : imdbMin;
    final var resolvedImdbMax = (mask & 8) != 0 ? browseFilters.imdbMax : imdbMax;
    final var resolvedYearFrom = (mask & 16) != 0 ? browseFilters.yearFrom : yearFrom;
    final var resolvedYearTo = (mask & 32) != 0 ? browseFilters.yearTo : yearTo;
    final var resolvedCategories = (mask & 64) != 0 ? browseFilters.categories : categories;
    final var resolvedQualities = (mask & 128) != 0 ? browseFilters.qualities : qualities;
    final var resolvedGenres = (mask & 256) != 0 ? browseFilters.genres : genres;
    final var resolvedCountries = (mask & 512) != 0 ? browseFilters.countries : countries;
    final var resolvedExceptCountries = (mask & 1024) != 0 ? browseFilters.exceptCountries : exceptCountries;
    final var resolvedPopular = (mask & 2048) != 0 ? browseFilters.popular : popular;
    final var resolvedSort = (mask & 4096) != 0 ? browseFilters.sort : sort;
    // A null list or sort argument whose bit is clear reaches of and fails its null check; a null
    // argument whose bit is set is never read.
    return of(resolvedKpMin, resolvedKpMax, resolvedImdbMin, resolvedImdbMax, resolvedYearFrom, resolvedYearTo, resolvedCategories, resolvedQualities, resolvedGenres, resolvedCountries, resolvedExceptCountries, resolvedPopular, resolvedSort);
  }

  @Override public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof BrowseFilters)) {
      return false;
    }
    final var typedOther = (BrowseFilters) other;
    // Double.compare is used instead of == so NaN bounds equal each other and 0.0 differs from
    // -0.0, which matches how Double.hashCode treats those values.
    if (Double.compare(this.kpMin, typedOther.kpMin) != 0) {
      return false;
    }
    if (Double.compare(this.kpMax, typedOther.kpMax) != 0) {
      return false;
    }
    if (Double.compare(this.imdbMin, typedOther.imdbMin) != 0) {
      return false;
    }
    if (Double.compare(this.imdbMax, typedOther.imdbMax) != 0) {
      return false;
    }
    if (this.yearFrom != typedOther.yearFrom) {
      return false;
    }
    if (this.yearTo != typedOther.yearTo) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.categories, typedOther.categories)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.qualities, typedOther.qualities)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.genres, typedOther.genres)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.countries, typedOther.countries)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.exceptCountries, typedOther.exceptCountries)) {
      return false;
    }
    if (this.popular != typedOther.popular) {
      return false;
    }
    return kotlin.jvm.internal.Intrinsics.areEqual(this.sort, typedOther.sort);
  }

  @NotNull public final List genres;
}
