/*
 * Checked exception whose message is also kept in reason.
 */
package app.playback;

public final class EncoderException extends Exception {
   public final String reason;

   public EncoderException(String reason) {
      super(reason);
      this.reason = reason;
   }
}
