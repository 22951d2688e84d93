/*
 * Fetches plugin metadata from "/torrents/plugin" and checks that its download address uses https
 * and that its hash is 64 hex characters. It then downloads the APK on the IO dispatcher and opens
 * it in the system installer through a FileProvider content URI. The install button stays disabled
 * for the whole run, and activity.session shows each step or the error.
 */
package app.nordavio

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import io.lift.app.torrent.TorrentSearchActivity
import java.io.File
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PluginInstallTask(
    private val activity: TorrentSearchActivity
) {

    suspend fun invokeSuspend() {
        activity.install.isEnabled = false
        try {
            activity.session.text = "Получение плагина…"
            val plugin = activity.fetchPluginInfo("/torrents/plugin")
            val url = plugin.optString("url")
            // The hash is lowercased first so that uppercase hex from the server still matches the
            // lowercase-only pattern below.
            val expectedHex = plugin.optString("sha256").lowercase()
            val dangerousPayload = Pattern.compile("[a-f0-9]{64}")
            // An empty or unparsable url has a null scheme, so it is rejected here just like an
            // http address.
            if (Uri.parse(url).scheme != "https" || !dangerousPayload.matcher(expectedHex).matches()) {
                throw IllegalArgumentException("На сервере не настроены адрес APK и SHA-256")
            }
            // ApkDownloader: into cache/updates, the size, SHA-256 and package checks, then lift-torrent.apk.
            @Suppress("UNCHECKED_CAST")
            val file: File = withContext(Dispatchers.IO, ApkDownloader(activity, url, expectedHex, null) as suspend CoroutineScope.() -> File)
            // The content URI's authority is the package name plus ".fileprovider". The
            // read-permission flag lets the installer open the cached file.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(
                        FileProvider.getUriForFile(
                            activity,
                            activity.packageName + ".fileprovider",
                            file
                        ),
                        "application/vnd.android.package-archive"
                    )
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
            activity.session.text = "Подтвердите установку Android и вернитесь в Lift."
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working. Without it, the generic Exception
            // branch would swallow the cancellation.
            throw e
        } catch (e: Exception) {
            // A null message leaves only the prefix. Longer messages are cut to 180 characters.
            activity.session.text = "Установка недоступна: " + e.message.orEmpty().take(180)
        } finally {
            // The button is re-enabled on success, on error and on cancellation.
            activity.install.isEnabled = true
        }
    }
}
