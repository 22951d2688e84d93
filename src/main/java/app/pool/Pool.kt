package app.pool

import app.util.view.HardwareSupport
import coil3.size.Size

/** Hardware bitmaps always allowed, or never. */
class Pool(private val allowHardware: Boolean) : HardwareSupport {
    override fun allowsHardware(size: Size): Boolean = allowHardware

    override fun allowsHardwareOnMain(): Boolean = allowHardware
}
