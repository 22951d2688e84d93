/*
 * Shares one volatile EncoderState across threads, starting with every field defaulted.
 */
package app.playback;

public abstract class EncoderStateHolder {
    public static volatile EncoderState state = new EncoderState(0, 31, null, null, false);
}
