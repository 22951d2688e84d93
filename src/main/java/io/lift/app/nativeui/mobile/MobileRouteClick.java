package io.lift.app.nativeui.mobile;

import android.content.Intent;
import android.view.View;

import app.routes.Route;
import io.lift.app.mobile.MobileMainActivity;

/**
 * A bottom-bar item of the mobile details screen: returns to the existing main activity on that
 * route (CLEAR_TOP | SINGLE_TOP) and closes this screen.
 */
public final class MobileRouteClick implements View.OnClickListener {
    private final NativeMobileDetailsActivity activity;
    private final Route route;

    public MobileRouteClick(NativeMobileDetailsActivity activity, Route route) {
        this.activity = activity;
        this.route = route;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MobileMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The route is passed by enum name.
        intent.putExtra("native_mobile_start_route", route.name());
        activity.startActivity(intent);
        activity.finish();
    }
}
