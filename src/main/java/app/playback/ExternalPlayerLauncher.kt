/*
 * Resolves the season's episode list for a chosen external player on the IO dispatcher, builds a
 * queue of per-episode variant lists with the selected episode's index, and passes both to
 * ExternalPlayerLauncherTask. If resolution fails with anything but cancellation, the plan falls
 * back to the selected episode alone. On cancellation, the relay service and relay are stopped
 * only when currentState is true and previousState is false, and then the cancellation is
 * rethrown. Other failures always stop them and show a toast. Every path ends by dismissing the
 * progress dialog and removing this context from ExternalPlayerLauncher2.preparingJobs.
 */
package app.playback

import android.app.Dialog as DialogHost
import android.content.ComponentName
import app.host.HostActivity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import io.lift.app.player.core.ExternalPlaybackRelayService
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ExternalPlayerLauncher(
    private val context: HostActivity,
    private val series: ExternalPlaybackSource,
    private val component: ComponentName,
    private val currentState: Ref.BooleanRef,
    private val previousState: Ref.BooleanRef,
    private val progressDialog: DialogHost,
) {
    suspend fun launch() {
        try {
            val resolved = try {
                val appContext = context.applicationContext
                withContext(Dispatchers.IO) {
                    tryMirrors(
                        series = series,
                        appContext = appContext,
                    )
                }
            } catch (ce: CancellationException) {
                // Rethrown so cancellation reaches the outer handler instead of being turned into
                // the one-episode fallback below.
                throw ce
            } catch (e: Exception) {
                Toast.makeText(context, "Не удалось получить список серий. Открываю выбранную серию.", Toast.LENGTH_LONG).show()
                ExternalPlayerLaunchPlan(
                    items = listOf(listOf(series)),
                    index = 0,
                )
            }
            // Only these players get the whole season as a queue
            val packageName = component.packageName
            // A package matches either exactly or as a dot-separated prefix, so related package
            // variants also count.
            val externalPlayer = packageName == "com.justplus.player" ||
                packageName.startsWith("com.justplus.player.") ||
                packageName.startsWith("com.mxtech.videoplayer.") ||
                packageName == "dev.exampledev.nextplayer" ||
                packageName.startsWith("dev.exampledev.nextplayer.")
            // Any other player gets a queue holding only the selected episode.
            val queuedEpisodeItems = if (!externalPlayer) {
                listOf(listOf(series))
            } else {
                resolved.items
                    .filter { it.first().season == series.season }
                    .map { items ->
                        var variantItems = items
                        // Each inner list is one episode's variants, and its head stands for the
                        // episode; first() requires the list to be non-empty.
                        val episode = variantItems.first()
                        if (episode.episode == series.episode) {
                            // The selected episode keeps the caller's source, with only the
                            // resolved label copied over.
                            variantItems = listOf(series.copy(label = episode.label))
                        } else {
                            // For other episodes the variant matching the host's codec preference
                            // is moved to the front, and the rest keep their order.
                            val preferred = variantItems.findPreferredItem(context.codecPreference) { it.label } as ExternalPlaybackSource?
                            if (preferred != null) {
                                variantItems = listOf(preferred) + variantItems.filter { it != preferred }
                            }
                        }
                        variantItems
                    }
                    .ifEmpty { listOf(listOf(series)) }
            }
            val seasonItems = queuedEpisodeItems
                .map { it.first() }
            // For a queue of episodes 1 to 5 with series at episode 3, this gives 2; a miss gives
            // -1, which becomes 0.
            val currentIndex = seasonItems
                .indexOfFirst { it.season == series.season && it.episode == series.episode }
                .coerceAtLeast(0)
            ExternalPlayerLauncherTask(
                progressDialog,
                context,
                series,
                currentState,
                seasonItems,
                queuedEpisodeItems,
                currentIndex,
                component,
                resolved,
                previousState,
            ).launch()
        } catch (ce: CancellationException) {
            // Only this flag combination stops the relay on cancellation; the generic failure
            // branch stops it unconditionally.
            if (currentState.element && !previousState.element) {
                context.stopService(Intent(context, ExternalPlaybackRelayService::class.java))
                ExternalPlaybackRelay.INSTANCE.stopRelay()
            }
            throw ce
        } catch (e: Exception) {
            Log.e("ExternalPlaybackRelay", "Unable to launch external player", e)
            ExternalPlaybackRelay.INSTANCE.logEvent("Ошибка запуска: ${e.javaClass.simpleName}")
            context.stopService(Intent(context, ExternalPlaybackRelayService::class.java))
            ExternalPlaybackRelay.INSTANCE.stopRelay()
            Toast.makeText(context.applicationContext, "Не удалось запустить внешний плеер", Toast.LENGTH_LONG).show()
        } finally {
            progressDialog.dismiss()
            // Runs after success, failure or cancellation alike.
            ExternalPlayerLauncher2.preparingJobs.remove(context)
        }
    }
}

/** The block ExternalPlayerLauncher2.showExternalPlayerDialog launches for the chosen player. */
internal suspend fun launchExternalPlayer(
    context: HostActivity,
    series: ExternalPlaybackSource,
    component: ComponentName,
    currentState: Ref.BooleanRef,
    previousState: Ref.BooleanRef,
    progressDialog: DialogHost,
) = ExternalPlayerLauncher(context, series, component, currentState, previousState, progressDialog).launch()
