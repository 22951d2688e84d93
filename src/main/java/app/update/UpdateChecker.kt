package app.update

import android.content.pm.PackageManager
import android.os.Build
import app.api.ApiParams
import app.api.DomainProviderLock
import app.coroutines.DomainRepository
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.CancellationException

class UpdateChecker(private val fetcher: UpdateConfigClient) {

    companion object {
        /** 從候選域名逐一拉取配置，取 versionCode 最高者作為最終結果。 */
        private suspend fun fetchBestUpdate(
            fetcher: UpdateConfigClient,
            sourceUrls: List<String>,
        ): UpdateInfo? {
            var best: UpdateInfo? = null
            for (url in sourceUrls) {
                try {
                    if (!fetcher.source.isReachable(url)) continue
                    val apiBaseUrl = fetcher.source.buildApiBaseUrl(url)
                    val result = UpdateConfigClient.fetchConfig(
                        fetcher,
                        ApiParams.withCommon(fetcher.context, apiBaseUrl.trimEnd('/') + "/app/update.json"),
                        apiBaseUrl,
                    )
                    if (best == null || result.versionCode > best.versionCode) {
                        best = result
                    }
                } catch (ce: CancellationException) {
                    throw ce
                } catch (_: Exception) {}
            }
            return best
        }
    }

    suspend fun check(): UpdateState = try {
        val context = fetcher.context
        val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            context.packageManager.getPackageInfo(context.packageName, 0)
        }
        val currentVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pi.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            pi.versionCode.toLong()
        }

        val primaryUrls = fetcher.source.getPrimaryStartUrls()
        val primaryBest = fetchBestUpdate(fetcher, primaryUrls)
        val latest = if (primaryBest != null) {
            primaryBest
        } else {
            // 主要來源皆無結果時，改查其餘域名
            DomainProviderLock.lock.instanceFor(context).waitForStartupDelay()
            val allUrls = coroutineScope { fetcher.source.getClearDomains() }
            val additionalUrls = allUrls.filter { it !in primaryUrls }
            fetchBestUpdate(fetcher, additionalUrls)
        } ?: return ErrorState("no_valid_update_source")

        if (latest.versionCode > currentVersionCode) {
            AvailableState(latest)
        } else {
            UpToDate
        }
    } catch (ce: CancellationException) {
        throw ce
    } catch (e: Exception) {
        ErrorState(e.message ?: "update_check_failed")
    } catch (t: Throwable) {
        ErrorState(t.message ?: "update_check_failed")
    }
}
