/*
 * Immutable value that pairs a millisecond time with a field map, equal only when both parts
 * match.
 */
package app.playback;

import java.util.Map;

public final class TimedEntry {
   public final long timeMs;
   public final Object fields;

   public TimedEntry(long atMs, Map fields) {
      this.timeMs = atMs;
      this.fields = fields;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TimedEntry)) {
         return false;
      } else {
         TimedEntry entry = (TimedEntry)other;
         if (this.timeMs != entry.timeMs) {
            return false;
         } else {
            return this.fields.equals(entry.fields);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Both parts feed the hash, so equal entries hash alike.
      return this.fields.hashCode() + Long.hashCode(this.timeMs) * 31;
   }

   @Override
   public final String toString() {
      // Gives "Entry(at=1500, fields={a=b})" for time 1500 and map {a=b}.
      return "Entry(at=" + this.timeMs + ", fields=" + this.fields + ")";
   }
}
