/*
 * Builds and shows a season and episode picker for a series' details screen, then starts playback
 * of the chosen episode. show first fetches saved playback state on the IO dispatcher. It then
 * builds a dialog in code: a title row, two SeasonWheelView wheels under a divider band, and
 * cancel and confirm buttons. The wheels and the confirm button share the selection through two
 * IntRef cells. A season change rebuilds the episode wheel and resets its index to 0.
 */
package app.ui2

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.catalog2.NativeContentDetails
import app.favorites.Series
import io.lift.app.R
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeasonPickerDialog(
    private val activity: NativeMobileDetailsActivity,
    private val state: NativeContentDetails,
) {
    suspend fun show() {
        // The saved state is only passed on to buildEpisodeItems when the episode wheel is filled.
        val saved = withContext(Dispatchers.IO) { activity.getSavedPlaybackState(state) }
        // The activity may have finished during the suspension, so no dialog is built on it in
        // that case.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.observeJob = null

        // Seasons numbered 0 or lower and seasons without episodes are dropped, so every index
        // used below points to a season with at least one episode. If none are left, no dialog
        // appears.
        val seasons = state.seasons.filter { it.season > 0 && it.episodes.isNotEmpty() }
        if (seasons.isEmpty()) return

        // Preselect the season/episode being watched, else the content's defaults, else the first entry.
        val continueSeries = activity.playbackState as? Series
        var selectedSeasonIndex = seasons.indexOfFirst { it.season == continueSeries?.season }
        if (selectedSeasonIndex < 0) {
            selectedSeasonIndex = seasons.indexOfFirst { it.season == state.defaultSeason }
                .takeIf { it >= 0 } ?: 0
        }
        val initialSeasonIndex = selectedSeasonIndex
        val initialSeason = seasons[initialSeasonIndex]
        var selectedEpisodeIndex = initialSeason.episodes.indexOfFirst {
            it.episode == continueSeries?.episode
        }
        // The fallback is the default episode, then index 0. If the season's episodes are 1 to 8
        // and neither the watched nor the default number matches, episode 1 (index 0) is
        // preselected.
        if (selectedEpisodeIndex < 0) {
            selectedEpisodeIndex = initialSeason.episodes.indexOfFirst {
                it.episode == state.defaultEpisode
            }.takeIf { it >= 0 } ?: 0
        }
        val initialEpisodeIndex = selectedEpisodeIndex
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val overlay = FrameLayout(activity).apply {
            // Tapping the dimmed area outside the panel closes the dialog.
            setOnClickListener { dialog.dismiss() }
        }
        val panel = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.bg_glass_panel_card)
            // Because the panel is clickable, it consumes taps inside it, so they never reach the
            // overlay's dismiss listener.
            isClickable = true
        }
        panel.addView(
            LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(activity.dpToPx(18), 0, activity.dpToPx(10), 0)
                addView(
                    TextView(activity).apply {
                        text = "Выбор серии"
                        setTextColor(Color.WHITE)
                        textSize = 24f
                        typeface = Typeface.DEFAULT_BOLD
                        includeFontPadding = false
                        gravity = Gravity.CENTER_VERTICAL
                    },
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f),
                )
                addView(
                    TextView(activity).apply {
                        text = "✕"
                        setTextColor(Color.WHITE)
                        textSize = 22f
                        gravity = Gravity.CENTER
                        setOnClickListener { dialog.dismiss() }
                    },
                    LinearLayout.LayoutParams(activity.dpToPx(44), activity.dpToPx(44)),
                )
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dpToPx(70)),
        )
        val wheelFrame = FrameLayout(activity).apply {
            setBackgroundResource(R.drawable.bg_glass_panel_soft)
        }
        val wheels = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(activity.dpToPx(7), activity.dpToPx(10), activity.dpToPx(7), 0)
        }
        val seasonWheel = SeasonWheelView(activity)
        val episodeWheel = SeasonWheelView(activity)
        wheels.addView(
            NativeMobileDetailsActivity.createLabeledSection(activity, "Сезон", seasonWheel),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                marginEnd = activity.dpToPx(7)
            },
        )
        wheels.addView(
            NativeMobileDetailsActivity.createLabeledSection(activity, "Серия", episodeWheel),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                marginStart = activity.dpToPx(7)
            },
        )
        wheelFrame.addView(wheels, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        ))
        // The divider band is 44dp tall, centred vertically over the wheels and inset 16dp on each
        // side.
        wheelFrame.addView(
            View(activity).apply { setBackgroundResource(R.drawable.bg_glass_divider) },
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                activity.dpToPx(44),
                Gravity.CENTER,
            ).apply {
                leftMargin = activity.dpToPx(16)
                rightMargin = activity.dpToPx(16)
            },
        )
        // Each IntRef is a single mutable cell shared by the wheel callbacks and the confirm
        // button. The confirm button reads whatever the wheels last wrote.
        val selectedSeasonIndexRef = Ref.IntRef().apply { element = initialSeasonIndex }
        val selectedEpisodeIndexRef = Ref.IntRef().apply { element = initialEpisodeIndex }
        seasonWheel.setItems(
            initialSeasonIndex,
            ArrayList(seasons.map { "Сезон ${it.season}" }.map { NativeMobileWheelItem(it, null) }),
        )
        // The episode wheel starts on the preselected season's episodes and the preselected
        // episode.
        episodeWheel.setItems(selectedEpisodeIndexRef.element, NativeMobileDetailsActivity.buildEpisodeItems(
            seasons,
            saved,
            initialSeasonIndex,
        ))
        // Switching seasons resets the episode to index 0 and refills the episode wheel for the
        // new season, so an index from a longer season is not carried over.
        seasonWheel.setOnIndexChanged { behavior ->
            selectedEpisodeIndexRef.element = 0
            selectedSeasonIndexRef.element = behavior as Int
            episodeWheel.setItems(0, NativeMobileDetailsActivity.buildEpisodeItems(seasons, saved, behavior))
        }
        episodeWheel.setOnIndexChanged {
            selectedEpisodeIndexRef.element = it as Int
        }
        panel.addView(wheelFrame, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            activity.dpToPx(240),
        ).apply {
            leftMargin = activity.dpToPx(16)
            rightMargin = activity.dpToPx(16)
        })
        panel.addView(
            LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(activity.dpToPx(16), activity.dpToPx(12), activity.dpToPx(16), activity.dpToPx(16))
                addView(
                    dialogButton(activity, "Отмена", false) { dialog.dismiss() },
                    LinearLayout.LayoutParams(0, activity.dpToPx(54), 1f).apply {
                        marginEnd = activity.dpToPx(5)
                    },
                )
                addView(
                    dialogButton(activity, "Готово", true) {
                        val seasonIndex = selectedSeasonIndexRef.element
                        val season = seasons[seasonIndex]
                        // The index is clamped to the season's episodes. lastIndex is at least 0
                        // because empty seasons were filtered out, so index 9 on a 6-episode
                        // season becomes 5.
                        val episodeIndex = selectedEpisodeIndexRef.element
                            .coerceIn(0, season.episodes.lastIndex)
                        // The dialog closes before playEpisode is asked to start the chosen
                        // episode.
                        dialog.dismiss()
                        activity.playEpisode(state, season, episodeIndex)
                    },
                    LinearLayout.LayoutParams(0, activity.dpToPx(54), 1f).apply {
                        marginStart = activity.dpToPx(5)
                    },
                )
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dpToPx(82)),
        )
        addDialogPanel(overlay, panel, activity.dpToPx(392))
        showFullscreenOverlay(dialog, overlay, 0.55f)
    }
}
