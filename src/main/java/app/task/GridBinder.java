package app.task;

import android.content.Context;

import app.ui2.NativeMobileTheme;

/**
 * The grid planner for a mobile screen: 145 dp cards (the width of the mobile poster cards and
 * history tiles), theme.iconSize between cards, and the screen width less theme.itemHeight on
 * each side as the default width.
 */
public final class GridBinder extends GridLayoutPlanner {
    public GridBinder(Context context, NativeMobileTheme theme) {
        super((int) (145 * context.getResources().getDisplayMetrics().density), theme.iconSize,
                (int) (context.getResources().getConfiguration().screenWidthDp
                        * context.getResources().getDisplayMetrics().density) - (theme.itemHeight * 2));
    }
}
