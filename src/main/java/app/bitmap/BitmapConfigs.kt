package app.bitmap

import android.graphics.Bitmap
import android.os.Build

object BitmapConfigs {
    /** True for the hardware config (API 26+), which lives in graphics memory only. */
    @JvmStatic
    fun isHardware(config: Bitmap.Config?): Boolean = Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE
}
