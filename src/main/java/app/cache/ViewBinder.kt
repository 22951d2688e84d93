package app.cache

import android.content.Context
import android.view.View
import androidx.media3.common.Player

/**
 * Keeps the player view's screen on while its player plays (and lets it turn off when playback
 * pauses or ends). bind() moves it to another player or view; release() lets the screen go.
 */
class ViewBinder(context: Context) {
    val appContext: Context = context.applicationContext
    private var player: Player? = null
    private var view: View? = null

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            view?.keepScreenOn = isPlaying
        }
    }

    fun bind(player: Player, view: View) {
        release()
        this.player = player
        this.view = view
        player.addListener(listener)
        view.keepScreenOn = player.isPlaying
    }

    /** The host's name for bind. */
    fun attach(player: Player, view: View) = bind(player, view)

    fun release() {
        player?.removeListener(listener)
        view?.keepScreenOn = false
        player = null
        view = null
    }
}
