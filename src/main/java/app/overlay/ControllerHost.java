package app.overlay;

import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.PlaybackFailure;

import kotlin.jvm.functions.Function0;

/**
 * The TV player's error overlay: a panel laid over the player container that says why playback
 * failed and offers to close the player. The activity hands it every key, touch and BACK first
 * while it is attached: BACK (or ESCAPE) closes the player, and any other key goes on to the
 * normal dispatch, which moves focus to and presses the panel's button.
 */
public final class ControllerHost {
    /** The player container (a FrameLayout) the panel is added to. */
    public final Object container;
    /** Gives the playback host of the screen (null before it is built). */
    public final Function0 hostProvider;
    /** Closes the player screen. */
    public final Function0 onClose;
    /** The panel (a LinearLayout) while it is built; null before the first show(). */
    public Object overlayView;
    /** True while the panel is in the container. */
    public boolean attached;

    public ControllerHost(FrameLayout container, Function0 hostProvider, Function0 onClose) {
        this.container = container;
        this.hostProvider = hostProvider;
        this.onClose = onClose;
    }

    /** Shows the failure's message for the user, with its technical detail below it. */
    public final void show(PlaybackFailure failure) {
        dismiss();
        FrameLayout frame = (FrameLayout) container;
        LinearLayout panel = new LinearLayout(frame.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.argb(224, 0, 0, 0));
        TextView title = new TextView(frame.getContext());
        title.setText(failure.getUserMessage());
        title.setTextColor(Color.WHITE);
        title.setTextSize(24f);
        title.setGravity(Gravity.CENTER);
        panel.addView(title);
        TextView details = new TextView(frame.getContext());
        details.setText(failure.getTechnicalMessage());
        details.setTextColor(Color.rgb(190, 205, 224));
        details.setTextSize(14f);
        details.setGravity(Gravity.CENTER);
        panel.addView(details);
        Button close = new Button(frame.getContext());
        close.setText("Закрыть");
        close.setOnClickListener(view -> onClose.invoke());
        panel.addView(close);
        frame.addView(panel, new FrameLayout.LayoutParams(-1, -1));
        overlayView = panel;
        attached = true;
        close.requestFocus();
    }

    /** Removes the panel; the player's own controls get the keys again. */
    public final void dismiss() {
        if (attached) {
            ((FrameLayout) container).removeView((LinearLayout) overlayView);
            attached = false;
        }
    }

    /**
     * Handles a key while the panel is attached: BACK and ESCAPE are consumed, and their release
     * closes the player. Returns false for every other key (and for any key while detached), so
     * the caller passes it to the default dispatch.
     */
    public final boolean dispatchKey(KeyEvent event) {
        if (!attached) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            onClose.invoke();
        }
        return true;
    }
}
