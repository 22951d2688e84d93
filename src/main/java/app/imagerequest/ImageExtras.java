package app.imagerequest;

import android.graphics.Bitmap;

import coil3.Extras;
import coil3.request.ImageRequests_androidKt;

/** coil's request extras that decide a decoded bitmap's config. */
public final class ImageExtras {
    public static final Extras.Key<Boolean> ALLOW_HARDWARE = ImageRequests_androidKt.getAllowHardware(Extras.Key.Companion);
    public static final Extras.Key<Boolean> ALLOW_RGB565 = ImageRequests_androidKt.getAllowRgb565(Extras.Key.Companion);
    public static final Extras.Key<Bitmap.Config> BITMAP_CONFIG = ImageRequests_androidKt.getBitmapConfig(Extras.Key.Companion);

    private ImageExtras() {
    }
}
