/*
 * Supplies view outlines for clipping and shadows, chosen by kind. Kind 0 copies the outline of
 * the owning chip's drawable, or makes the outline fully transparent when the chip has no
 * drawable. Kinds 1 and 2 and all other kinds give a rectangle covering the whole view with
 * corners of 12 dp. Each of these converts 12 dp to pixels in a different way, using its own owner
 * activity, so the owner's type must match the kind.
 */
package app.chip;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

import app.lift.util.AppHelpers;

import android.graphics.Outline;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

import android.graphics.drawable.Drawable;

import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final KeyEvent.Callback owner;

    public RoundOutlineProvider(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.owner = callback;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch(this.kind) {
            case 0: {
                Drawable drawable = ((Chip)this.owner).getChipDrawable();
                if(drawable != null) {
                    drawable.getOutline(outline);
                    return;
                }
                // Alpha 0 makes the outline cast no visible shadow when there is no drawable to
                // follow.
                outline.setAlpha(0.0f);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                // The radius is 12 dp converted by the shared helper using the owner activity as
                // context.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AppHelpers.dpToPx(((AppCompatActivity)this.owner), 12));
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ((NativeTvDetailsActivity)this.owner).dpToPx(12));
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                // Converts dp by hand: the float is truncated, not rounded. For example, a density
                // of 1.33 gives 15.96 and therefore a radius of 15 px, while a density of 3.0
                // gives 36 px.
                int radius = (int)(12.0f * ((NativeTvPeopleActivity)this.owner).getResources().getDisplayMetrics().density);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                return;
            }
        }
    }
}
