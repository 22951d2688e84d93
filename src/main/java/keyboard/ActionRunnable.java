/*
 * Wraps a keyboard dialog, a string key and a branch selector as a no-argument Kotlin function, so
 * a key press can be handed on as a plain callback. Calling invoke sends the key to the dialog's
 * text insertion, to its action listener or to its key listener, according to the stored kind.
 */
package keyboard;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ActionRunnable implements Function0 {
    public final int kind;
    public final KeyboardDialog owner;
    public final String key;

    /**
     * The int argument comes last but is stored as kind; owner must not be null, because every
     * branch dereferences it.
     */
    public ActionRunnable(final KeyboardDialog owner, final String key, final int n) {
        this.kind = n;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        // Kind 0 inserts the key as text, 1 passes it to actionListener, any other value to
        // keyListener; each branch returns Unit.INSTANCE.
        switch (this.kind) {
            case 0: {
                final KeyboardDialog keyboardDialog = this.owner;
                final String type = this.key;
                keyboardDialog.insertText(type);
                return Unit.INSTANCE;
            }
            case 1: {
                final KeyboardDialog keyboardDialog2 = this.owner;
                final String sourceDescription = this.key;
                // The listener is looked up at call time, so whichever listener the dialog holds
                // when invoke runs is the one that receives the key.
                keyboardDialog2.getActionListener().invoke(sourceDescription);
                return Unit.INSTANCE;
            }
            default: {
                final KeyboardDialog keyboardDialog3 = this.owner;
                final String viewId = this.key;
                // Any kind other than 0 or 1, including negative values, ends up here.
                keyboardDialog3.getKeyListener().invoke(viewId);
                return Unit.INSTANCE;
            }
        }
    }
}
