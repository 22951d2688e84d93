package app.api

import java.io.File
import java.security.MessageDigest
import org.json.JSONObject

/**
 * The on-disk cache of cacheable API replies (ApiClient.isCacheable): one `.entry` file per key in
 * [dir], named by a hash of [namespace] (the app version, so an update starts afresh) and the key.
 * Entries live [TTL_MS]; beyond [MAX_ENTRIES] the oldest files go.
 */
class ApiResponseCache(private val dir: File, private val namespace: String?) {

    fun lookup(key: String): CachedApiResponse? {
        val file = fileFor(key)
        if (!file.isFile) return null
        if (System.currentTimeMillis() - file.lastModified() > TTL_MS) {
            file.delete()
            return null
        }
        return runCatching {
            val json = JSONObject(file.readText(Charsets.UTF_8))
            CachedApiResponse(json.getInt("status"), json.getString("body"), json.optString("contentType", ""))
        }.getOrNull()
    }

    fun store(key: String, response: CachedApiResponse) {
        runCatching {
            dir.mkdirs()
            val json = JSONObject()
                .put("status", response.status)
                .put("body", response.body)
                .put("contentType", response.contentType ?: "")
            val file = fileFor(key)
            val tmp = File(dir, file.name + ".tmp")
            tmp.writeText(json.toString(), Charsets.UTF_8)
            if (!tmp.renameTo(file)) {
                file.delete()
                tmp.renameTo(file)
            }
            trim()
        }
    }

    @Synchronized
    private fun trim() {
        val files = dir.listFiles(EntryFileFilter()) ?: return
        if (files.size <= MAX_ENTRIES) return
        files.sortedBy { it.lastModified() }.take(files.size - MAX_ENTRIES).forEach { it.delete() }
    }

    private fun fileFor(key: String): File {
        val digest = MessageDigest.getInstance("SHA-256").digest((namespace.orEmpty() + "\n" + key).toByteArray(Charsets.UTF_8))
        return File(dir, digest.joinToString("") { "%02x".format(it) } + ".entry")
    }

    private companion object {
        const val TTL_MS = 10 * 60_000L
        const val MAX_ENTRIES = 300
    }
}
