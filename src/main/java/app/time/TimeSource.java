/*
 * Declares markNow, which returns a KeyboardMode.
 */
package app.time;

public interface TimeSource {

    KeyboardMode markNow();
}
