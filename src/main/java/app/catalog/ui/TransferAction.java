/*
 * Lists three transfer actions: pause, resume and remove.
 */
package app.catalog.ui;

public enum TransferAction {
    PAUSE,
    RESUME,
    REMOVE
}
