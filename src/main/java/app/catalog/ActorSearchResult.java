/*
 * Immutable result of an actor search: the actors found plus a failed flag, with equals, hashCode
 * and toString built over exactly those two fields.
 */
package app.catalog;

import app.catalog2.NativeDetailsActor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ActorSearchResult {

  @NotNull public final List<NativeDetailsActor> actors;

  @Override public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ActorSearchResult)) {
      return false;
    }
    final var typedOther = (ActorSearchResult) other;
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.actors, typedOther.actors)) {
      return false;
    }
    return this.failed == typedOther.failed;
  }

  /**
   * Bit 0x1 of actorsMask discards actorsInput and stores kotlin.collections.CollectionsKt.emptyList() instead. failed is true when
   * bit 0x2 is clear: mask 0x2 gives failed=false, and mask 0 gives failed=true.
   */
  public ActorSearchResult(final List<NativeDetailsActor> actorsInput, final int actorsMask) {
    List actors = actorsInput;
    final var isEmpty = (actorsMask & 0x1) != 0;
    if (isEmpty) {
      actors = kotlin.collections.CollectionsKt.emptyList();
    }
    // The null check runs after the mask substitution, so a null actorsInput is accepted when bit
    // 0x1 is set and rejected otherwise.
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actors, "actors");
    final var isFailed = (actorsMask & 0x2) == 0;
    this.actors = actors;
    this.failed = isFailed;
  }

  public final boolean failed;

  @Override public final int hashCode() {
    // Hash is actors.hashCode() * 31 plus Boolean.hashCode(failed), which is 1231 for true and
    // 1237 for false, so two results with equal lists differ only by that term.
    return Boolean.hashCode(this.failed) + (this.actors.hashCode() * 31);
  }

  @NotNull @Override public final String toString() {
    return "ActorSearchResult(actors=" + this.actors + ", failed=" + this.failed + ")";
  }
}
