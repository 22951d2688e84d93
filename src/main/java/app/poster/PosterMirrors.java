/*
 * Immutable value of a token plus a list of hosts, where fileName always holds the same string as
 * token.
 */
package app.poster;

import java.util.ArrayList;

public final class PosterMirrors {
    public final String token;
    public final ArrayList hosts;
    /** The image's file path on the mirrors (the same value as token), as the loader names it. */
    public final String fileName;

    public PosterMirrors(String token, ArrayList hosts) {
        this.fileName = token;
        this.token = token;
        this.hosts = hosts;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PosterMirrors)) return false;
        PosterMirrors that = (PosterMirrors) o;
        // fileName is left out of equality, which stays consistent because it always equals token;
        // hosts compare as lists, so the same hosts in another order are not equal.
        return this.token.equals(that.token) && this.hosts.equals(that.hosts);
    }

    @Override
    public final int hashCode() {
        return this.hosts.hashCode() + this.token.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "PosterMirrors(token=" + this.token + ", hosts=" + this.hosts + ")";
    }
}
