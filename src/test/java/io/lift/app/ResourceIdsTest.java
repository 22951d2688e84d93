package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code uses resource ids as numbers; public.xml must keep each at that value. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void numericIdsResolve() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Lift);
        // NativeTvDetailsActivity: the watch button's label
        assertEquals(context.getString(R.string.details_watch), context.getString(2131820891));
        assertEquals(R.id.card_poster, 2131362497);
        // GridPopulator inflates 2131558567 and CardBinder looks up the poster 2131362497
        View card = LayoutInflater.from(context).inflate(2131558567, new FrameLayout(context), false);
        assertTrue(card.findViewById(2131362497) instanceof ImageView);
        // NativeMobileTheme reads its colours and sizes by number
        assertEquals(context.getColor(R.color.mobile_screen_background), context.getColor(2131100348));
        assertTrue(context.getResources().getDimensionPixelSize(2131165803) > 0);
        assertTrue(context.getDrawable(2131231261) != null);
    }
}
