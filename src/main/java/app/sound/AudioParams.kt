package app.sound

import android.content.Context
import android.media.AudioManager

object AudioParams {
    /** The platform audio manager, whose getParameters answers the offload queries. */
    @JvmStatic
    fun get(context: Context): AudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
