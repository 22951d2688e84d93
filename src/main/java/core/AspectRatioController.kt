package core

import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/**
 * Applies the player screen's scale mode to its PlayerView: "fit" shows the whole picture,
 * "stretch" fills the view ignoring the aspect ratio, "fill" and "crop_active" (remove the black
 * bars) fill it and crop the overflow. Attached to a player, it applies the mode again when the
 * video size changes; onChanged runs after each change of the view's resize mode.
 */
class AspectRatioController(val playerView: PlayerView, val onChanged: () -> Unit) {
    var mode: String = "fit"
    private var player: Player? = null

    private val listener = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            apply()
        }
    }

    fun apply() {
        val resizeMode = when (mode) {
            "stretch" -> AspectRatioFrameLayout.RESIZE_MODE_FILL
            "fill", "crop_active" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
        if (playerView.resizeMode != resizeMode) {
            playerView.resizeMode = resizeMode
            onChanged()
        }
    }

    fun attach(player: Player) {
        detach()
        this.player = player
        player.addListener(listener)
    }

    fun detach() {
        player?.removeListener(listener)
        player = null
    }
}
