package app.api

import android.content.Context
import android.net.Uri

/**
 * The query parameters every API request carries (R8 had merged these two functions into a
 * static bag, b_2.S and b_2.c): `v`, the app's versionName. ApiClient also keys its cache by them.
 */
object ApiParams {
    @JvmStatic
    fun common(context: Context): Map<String, String> {
        val version = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull()
        return if (version.isNullOrBlank()) emptyMap() else mapOf("v" to version)
    }

    /** [url] with the common parameters added, unless it has them already. */
    @JvmStatic
    fun withCommon(context: Context, url: String): String {
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return url
        if (uri.isOpaque) return url
        val builder = uri.buildUpon()
        common(context).forEach { (name, value) ->
            if (uri.getQueryParameter(name) == null) builder.appendQueryParameter(name, value)
        }
        return builder.build().toString()
    }
}
