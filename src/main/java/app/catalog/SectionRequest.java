/*
 * Immutable pair of a Category and a path string, with equals, hashCode and toString over both;
 * hashCode is the kind hash times 31 plus the path hash.
 */
package app.catalog;

import org.jetbrains.annotations.NotNull;

public final class SectionRequest {

  @NotNull public final Category kind;

  @NotNull public final String path;

  public SectionRequest(@NotNull final Category kind, @NotNull final String path) {
    this.kind = kind;
    this.path = path;
  }

  @Override public final int hashCode() {
    return (this.kind.hashCode() * 31) + this.path.hashCode();
  }

  @Override public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof SectionRequest)) {
      return false;
    }
    final var typedOther = (SectionRequest) other;
    if (this.kind != typedOther.kind) {
      return false;
    }
    return kotlin.jvm.internal.Intrinsics.areEqual(this.path, typedOther.path);
  }

  @NotNull @Override public final String toString() {
    return "SectionRequest(kind=" + this.kind + ", path=" + this.path + ")";
  }
}
