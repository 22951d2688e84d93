/*
 * Lists three input routes: key, pointer and dispatcher.
 */
package app.tv.display;

public enum InputRoute {
    KEY,
    POINTER,
    DISPATCHER
}
