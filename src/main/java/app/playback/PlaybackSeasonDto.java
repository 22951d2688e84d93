/*
 * Value for one season: its number, a blocked flag and its list of episodes, with toString, equals
 * and hashCode covering all three.
 */
package app.playback;

import java.util.ArrayList;

public final class PlaybackSeasonDto {
   public final int season;
   public final boolean blocked;
   public final ArrayList episodes;

   /**
    * Takes episodes before blocked, unlike the field order that toString, hashCode and equals use.
    */
   public PlaybackSeasonDto(int season, ArrayList episodes, boolean blocked) {
      this.season = season;
      this.blocked = blocked;
      this.episodes = episodes;
   }

   @Override
   public String toString() {
      int season = this.season;
      boolean blocked = this.blocked;
      ArrayList episodes = this.episodes;
      StringBuilder builder = new StringBuilder();
      builder.append("PlaybackSeasonDto(season=");
      builder.append(season);
      builder.append(", blocked=");
      builder.append(blocked);
      builder.append(", episodes=");
      builder.append(episodes);
      builder.append(")");
      return builder.toString();
   }

   @Override
   public int hashCode() {
      // The list's hash depends on its elements, so changing the list after it is used as a hash
      // key changes this value too.
      return (Integer.hashCode(this.season) * 31 + Boolean.hashCode(this.blocked)) * 31 + this.episodes.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (!(other instanceof PlaybackSeasonDto)) {
            return false;
         }

         PlaybackSeasonDto dto = (PlaybackSeasonDto)other;
         if (this.season != dto.season) {
            return false;
         }

         if (this.blocked != dto.blocked) {
            return false;
         }

         if (!this.episodes.equals(dto.episodes)) {
            return false;
         }
      }

      return true;
   }
}
