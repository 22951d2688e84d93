package app.util.view

import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import coil3.size.Dimension
import coil3.size.Size
import java.io.File

/** Decides whether a request may decode to a hardware bitmap. */
interface HardwareSupport {
    /** The check made when the request's options are built, with the resolved size. */
    fun allowsHardware(size: Size): Boolean

    /** The check made again right before decoding. */
    fun allowsHardwareOnMain(): Boolean
}

object Flags {
    /** Devices whose hardware bitmaps are known to be broken get none; none is listed here. */
    @JvmField val DEBUG = false
}

object ConfigSets {
    /** The configs that transformations can draw into. */
    @JvmField
    val transformable: Set<Bitmap.Config> = if (Build.VERSION.SDK_INT >= 26) {
        setOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16)
    } else {
        setOf(Bitmap.Config.ARGB_8888)
    }
}

/**
 * API 26 and 27 limit a process's file descriptors, and each hardware bitmap holds one: small
 * images and a process close to the limit get software bitmaps.
 */
class Legacy : HardwareSupport {
    override fun allowsHardware(size: Size): Boolean {
        val width = size.width
        val height = size.height
        return (width !is Dimension.Pixels || width.px >= MIN_SIZE) && (height !is Dimension.Pixels || height.px >= MIN_SIZE)
    }

    override fun allowsHardwareOnMain(): Boolean = FileDescriptors.hasAvailable()

    private object FileDescriptors {
        private const val LIMIT = 800
        private const val CHECK_INTERVAL = 30
        private val dir = File("/proc/self/fd")
        private var decodesSinceCheck = CHECK_INTERVAL
        private var available = true

        @Synchronized
        fun hasAvailable(): Boolean {
            if (decodesSinceCheck++ >= CHECK_INTERVAL) {
                decodesSinceCheck = 0
                val count = dir.list()?.size ?: 0
                available = count < LIMIT
                if (!available) {
                    Log.w("FileDescriptorCounter", "Unable to allocate more hardware bitmaps. Number of used file descriptors: $count")
                }
            }
            return available
        }
    }

    companion object {
        private const val MIN_SIZE = 100
    }
}
