/*
 * Holds two lists of cast choices, one for qualities and one for audio tracks, and derives
 * equality, hash and text form from both lists together.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/** Доступные опции для трансляции */
public final class CastOptions {
    public final List<CastChoice> qualities;
    public final List<CastChoice> audios;
    /**
     * Only audios is checked for null. Both lists are stored by reference as given.
     */
    public CastOptions(List qualities, List audios) {
        Intrinsics.checkNotNullParameter(audios, "audios");
        this.qualities = qualities; this.audios = audios;
    }
    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CastOptions)) return false;
        CastOptions o = (CastOptions) other;
        return Intrinsics.areEqual(qualities, o.qualities) && Intrinsics.areEqual(audios, o.audios);
    }
    @Override public int hashCode() { return audios.hashCode() + (qualities.hashCode() * 31); }
    @Override public String toString() { return "CastOptions(qualities=" + qualities + ", audios=" + audios + ")"; }
}
