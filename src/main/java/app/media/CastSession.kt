package app.media

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import androidx.media3.common.StreamKey
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import app.download.DownloadRuntime
import app.playback.ResourceLoader
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.FileNotFoundException
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.util.ArrayDeque
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * The phone-side relay of one cast: a small HTTP server on the phone's LAN address ([local]) that
 * the TV (a DLNA renderer, or the TV browser of the web cast) fetches the video from. It serves
 * - `media.<ext>`: one direct body, which is a ready test clip ([customBody]), an MP4/MKV stream
 *   muxed on the fly ([videoSource], seekable by DLNA time-seek), or a downloaded file
 *   ([localFileUri]);
 * - `d/<n>/<file>`: a remote HLS/DASH manifest, segment or subtitle. Manifests are rewritten so
 *   that every URL in them points back at this relay (with the chosen quality and audio kept), and
 *   bytes come from the offline download cache ([offlineDownloadId]), the stream source
 *   ([torrentStreamSource]: torrent engine or segment proxy) or plain HTTP.
 * Every path starts with the session token, so only URLs this session handed out are served.
 * The server socket is bound when the session is built, so URLs can be made before [start].
 */
class CastSession(
    val context: Context,
    val local: String,
    val selection: CastSelection?,
    val audioPlaylist: String?,
    val offlineDownloadId: String?,
    val streamKeys: List<StreamKey>? = null,
    val customBody: ByteArray? = null,
    val customType: String? = null,
    val customUrlDuration: Boolean = false,
    val videoSource: VideoSource? = null,
    val torrentStreamSource: ResourceLoader? = null,
    val localFileUri: String? = null,
    val logTag: String? = null,
    accessToken: String? = null,
) : Closeable {

    /**
     * The web cast's form: the browser page's token guards the relay's paths too, the tracks of an
     * offline download come as [audioNames], and the loader built by the caller for the online
     * stream ([proxyStatus]) becomes the session's stream source, closed with the session.
     */
    constructor(
        context: Context,
        local: String,
        selection: CastSelection?,
        accessToken: String,
        offlineDownloadId: String?,
        audioNames: List<StreamKey>,
        proxyStatus: ResourceLoader?,
    ) : this(
        context, local, selection, null, offlineDownloadId, audioNames,
        torrentStreamSource = proxyStatus, accessToken = accessToken
    )

    /** Tells ChunkedWriter whether a seek request may still write: a newer seek replaces it. */
    inner class SeekPolicy {
        fun isAvailable(generation: Int): Boolean = videoSource?.isCurrent(generation) ?: !closed
    }

    @JvmField @Volatile var closed = false
    @JvmField @Volatile var bytesSent = 0L
    @JvmField @Volatile var bytesLoaded = 0L
    /** elapsedRealtime of the last request from the TV; 0 before the first one. */
    @JvmField @Volatile var lastReportTime = 0L
    /** The last failed request's message; null while every request succeeds. */
    @JvmField @Volatile var errorMessage: String? = null
    /** Seconds: where the last stream request of the TV started. */
    @JvmField @Volatile var position = 0L
    @JvmField val policy = SeekPolicy()

    val token: String = accessToken ?: UUID.randomUUID().toString().replace("-", "").take(12)
    private val serverSocket = ServerSocket()
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val sockets = ConcurrentHashMap.newKeySet<Socket>()
    /** Remote directories handed out; the index is the `d/<n>` part of a relay URL. */
    private val directories = ArrayList<String>()
    private val typeHints = ConcurrentHashMap<String, String>()
    private val logLines = ArrayDeque<String>()
    /** Map each URL of a served manifest to its relay URL. */
    private val hlsLinks = StringCallback(this, 0)
    private val dashLinks = StringCallback(this, 1)
    private var requestCount = 0

    init {
        try {
            serverSocket.reuseAddress = true
            serverSocket.bind(InetSocketAddress(InetAddress.getByName(local), 0), 16)
        } catch (e: Exception) {
            runCatching { serverSocket.close() }
            executor.shutdownNow()
            throw e
        }
    }

    val baseUrl: String = "http://" + (if (':' in local) "[$local]" else local) + ":" + serverSocket.localPort + "/" + token + "/"

    /** The direct body's URL (test clip, muxed stream or downloaded file). */
    val playbackUrl: String get() = baseUrl + "media." + mediaExtension()

    fun mediaUrl(): String = playbackUrl

    fun streamUrl(): String = playbackUrl

    /** The relay URL of a remote [url]; [ext] names its type when the URL's own name does not. */
    fun submit(url: String, ext: String?): String {
        val beforeQuery = url.substringBefore('?')
        val dir = beforeQuery.substring(0, beforeQuery.lastIndexOf('/') + 1)
        val file = url.substring(dir.length)
        val index = synchronized(directories) {
            directories.indexOf(dir).takeIf { it >= 0 } ?: directories.size.also { directories.add(dir) }
        }
        if (ext != null) typeHints[url] = ext
        return baseUrl + "d/" + index + "/" + file
    }

    fun buildStreamUrl(url: String, ext: String): String = submit(url, ext)

    fun proxyUrl(url: String, ext: String): String = submit(url, ext)

    /** The URL the TV browser loads for the manifest at [url]. */
    fun prepareStatus(url: String, ext: String): String = submit(url, ext)

    fun log(line: String) {
        synchronized(logLines) {
            logLines.addLast(if (logTag != null) "$logTag: $line" else line)
            while (logLines.size > 8) logLines.removeFirst()
        }
    }

    fun statusText(): String {
        val lines = synchronized(logLines) { logLines.toList() }
        return "Сервер телефона: $baseUrl\n" +
            "Запросов ТВ: $requestCount · отправлено ${bytesSent / 1024} КБ · загружено ${bytesLoaded / 1024} КБ" +
            (errorMessage?.let { "\nОшибка: $it" } ?: "") +
            (if (lines.isEmpty()) "" else "\n" + lines.joinToString("\n"))
    }

    /** Java callers read the status as a title. */
    val title: String get() = statusText()

    fun start() {
        check(!closed) { "Трансляция остановлена" }
        Thread({
            while (!closed) {
                val socket = try { serverSocket.accept() } catch (e: Exception) { break }
                sockets.add(socket)
                try {
                    executor.execute { handleSocket(socket) }
                } catch (e: Exception) {
                    sockets.remove(socket)
                    runCatching { socket.close() }
                }
            }
        }, "lift-cast-relay").start()
    }

    fun handleSocket(socket: Socket) {
        val number = synchronized(logLines) { ++requestCount }
        try {
            socket.soTimeout = 15000
            val input = BufferedInputStream(socket.getInputStream(), 8192)
            val requestLine = WebCastServer.readHeaderLine(input).split(' ')
            require(requestLine.size >= 2 && requestLine[0] in listOf("GET", "HEAD")) { "Неверный запрос" }
            val headers = HashMap<String, String>()
            var headerLength = 0
            while (true) {
                val line = WebCastServer.readHeaderLine(input)
                if (line.isEmpty()) break
                headerLength += line.length
                require(headerLength < 16384) { "Слишком длинные заголовки" }
                headers[line.substringBefore(':').trim().lowercase(Locale.US)] = line.substringAfter(':', "").trim()
            }
            val head = requestLine[0] == "HEAD"
            val uri = URI(requestLine[1])
            val path = uri.rawPath.orEmpty().removePrefix("/")
            if (!path.startsWith("$token/")) throw FileNotFoundException(path)
            val rest = path.removePrefix("$token/")
            lastReportTime = SystemClock.elapsedRealtime()
            val output = BufferedOutputStream(socket.getOutputStream(), 65536)
            when {
                rest.startsWith("media.") -> serveMedia(output, headers, head, number)
                rest.startsWith("d/") -> {
                    val index = rest.removePrefix("d/").substringBefore('/').toInt()
                    val dir = synchronized(directories) { directories.getOrNull(index) } ?: throw FileNotFoundException(rest)
                    val query = uri.rawQuery?.let { "?$it" } ?: ""
                    serveRemote(output, dir + rest.removePrefix("d/$index/") + query, headers, head)
                }
                else -> throw FileNotFoundException(rest)
            }
            output.flush()
            errorMessage = null
        } catch (e: java.net.SocketException) {
            // The TV closed the connection (a seek or stop on its side), which is no stream error.
            log("#$number: ТВ закрыл соединение")
        } catch (e: Exception) {
            if (!closed) {
                errorMessage = e.message ?: e.javaClass.simpleName
                log("#$number ${e.javaClass.simpleName}: ${e.message}")
                runCatching {
                    val status = if (e is FileNotFoundException) "404 Not Found" else "500 Internal Server Error"
                    socket.getOutputStream().write("HTTP/1.1 $status\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                }
            }
        } finally {
            sockets.remove(socket)
            runCatching { socket.close() }
        }
    }

    private fun mediaExtension(): String = when {
        videoSource != null -> videoSource.format
        customBody != null -> extensionOf(customType.orEmpty())
        localFileUri != null -> extensionOf(context.contentResolver.getType(Uri.parse(localFileUri)).orEmpty())
        else -> "bin"
    }

    private fun extensionOf(mime: String): String = when {
        "matroska" in mime -> "mkv"
        "webm" in mime -> "webm"
        "mp2t" in mime -> "ts"
        "mpegurl" in mime.lowercase(Locale.US) -> "m3u8"
        else -> "mp4"
    }

    private fun contentTypeOf(ext: String): String = when (ext.lowercase(Locale.US)) {
        "m3u8" -> "application/x-mpegURL"
        "mpd" -> "application/dash+xml"
        "vtt" -> "text/vtt; charset=utf-8"
        "ts" -> "video/mp2t"
        "m4a" -> "audio/mp4"
        "aac" -> "audio/aac"
        "webm" -> "video/webm"
        "mkv" -> "video/x-matroska"
        "mp4", "m4s", "m4v", "cmfv", "cmfa" -> "video/mp4"
        else -> "application/octet-stream"
    }

    private fun writeHead(output: OutputStream, status: String, type: String, length: Long?, extra: List<String>) {
        val text = StringBuilder("HTTP/1.1 $status\r\nContent-Type: $type\r\n")
        if (length != null) text.append("Content-Length: $length\r\n") else text.append("Transfer-Encoding: chunked\r\n")
        extra.forEach { text.append(it).append("\r\n") }
        // The TV browser loads the page from WebCastServer's port, so the relay allows any origin.
        text.append("Access-Control-Allow-Origin: *\r\nCache-Control: no-store\r\nConnection: close\r\n\r\n")
        output.write(text.toString().toByteArray(Charsets.ISO_8859_1))
    }

    /** Serves [body] whole or the one byte range the request asks for. */
    private fun writeBody(output: OutputStream, type: String, body: ByteArray, headers: Map<String, String>, head: Boolean, extra: List<String>) {
        val range = headers["range"]?.let { Regex("bytes=(\\d*)-(\\d*)").matchEntire(it.trim()) }
        if (range != null && body.isNotEmpty()) {
            val (from, to) = range.destructured
            val start = if (from.isEmpty()) (body.size - (to.toLongOrNull() ?: 0L)).coerceAtLeast(0L) else from.toLong()
            val end = if (from.isEmpty() || to.isEmpty()) body.size - 1L else minOf(to.toLong(), body.size - 1L)
            if (start > end || start >= body.size) {
                writeHead(output, "416 Range Not Satisfiable", type, 0L, extra + "Content-Range: bytes */${body.size}")
                return
            }
            writeHead(output, "206 Partial Content", type, end - start + 1, extra + listOf("Accept-Ranges: bytes", "Content-Range: bytes $start-$end/${body.size}"))
            if (!head) output.write(body, start.toInt(), (end - start + 1).toInt())
            if (!head) bytesSent += end - start + 1
            return
        }
        writeHead(output, "200 OK", type, body.size.toLong(), extra + "Accept-Ranges: bytes")
        if (!head) {
            output.write(body)
            bytesSent += body.size
        }
    }

    private fun serveMedia(output: BufferedOutputStream, headers: Map<String, String>, head: Boolean, number: Int) {
        val dlna = listOf("transferMode.dlna.org: Streaming")
        val source = videoSource
        when {
            source != null -> {
                // DLNA time-seek: "npt=12.5-" or "npt=12.5-60"; without it the whole stream is sent.
                val seek = headers["timeseekrange.dlna.org"]?.let { Regex("npt=([0-9.:]+)-([0-9.:]*)").find(it) }
                val start = seek?.groupValues?.get(1)?.let(::parseNpt) ?: 0.0
                val end = seek?.groupValues?.get(2)?.takeIf { it.isNotEmpty() }?.let(::parseNpt) ?: source.duration
                val generation = source.nextGeneration()
                val window = source.findWindow(Range(start, end), generation)
                position = window.start.toLong()
                log("#$number ${source.name}: запрос с ${window.start.toLong()} с")
                val extra = dlna + "contentFeatures.dlna.org: DLNA.ORG_OP=10;DLNA.ORG_CI=0" +
                    (if (seek != null) listOf(String.format(Locale.US, "TimeSeekRange.dlna.org: npt=%.3f-%.3f/%.3f", window.start, window.end, source.duration)) else emptyList())
                writeHead(output, "200 OK", source.mimeType, null, extra)
                if (head) return
                val counter = Ref.LongRef()
                val writer = ChunkedWriter(this, generation, output, counter)
                try {
                    source.streamWindow(window, generation, writer, UiActionHandler(this, 0, Ref.IntRef().also { it.element = number }))
                } catch (e: Exception) {
                    // A newer seek replaced this request: the TV has already moved on to it.
                    if (source.isCurrent(generation)) throw e
                    log("#$number: заменён новым запросом после ${counter.element / 1024} КБ")
                    return
                }
                writer.write(ByteArray(0))
            }
            customBody != null -> {
                val type = customType ?: "video/mp4"
                if (customUrlDuration) {
                    // Sent as a live stream of unknown length, the way the muxed streams go out.
                    writeHead(output, "200 OK", type, null, dlna)
                    val writer = ChunkedWriter(this, 0, output, Ref.LongRef())
                    if (!head) {
                        writer.write(customBody)
                        writer.write(ByteArray(0))
                    }
                } else {
                    writeBody(output, type, customBody, headers, head, dlna)
                }
            }
            localFileUri != null -> {
                val uri = Uri.parse(localFileUri)
                val type = context.contentResolver.getType(uri) ?: "video/mp4"
                val descriptor = context.contentResolver.openAssetFileDescriptor(uri, "r") ?: throw FileNotFoundException(localFileUri)
                descriptor.use { file ->
                    val size = file.length
                    val range = headers["range"]?.let { Regex("bytes=(\\d+)-(\\d*)").matchEntire(it.trim()) }
                    val start = range?.groupValues?.get(1)?.toLong() ?: 0L
                    val end = range?.groupValues?.get(2)?.takeIf { it.isNotEmpty() }?.toLong()?.coerceAtMost(size - 1) ?: (size - 1)
                    if (range != null) {
                        writeHead(output, "206 Partial Content", type, end - start + 1, dlna + listOf("Accept-Ranges: bytes", "Content-Range: bytes $start-$end/$size"))
                    } else {
                        writeHead(output, "200 OK", type, size, dlna + "Accept-Ranges: bytes")
                    }
                    if (head) return
                    file.createInputStream().use { stream ->
                        var skip = start
                        while (skip > 0) skip -= stream.skip(skip).takeIf { it > 0 } ?: break
                        var left = end - start + 1
                        val buffer = ByteArray(65536)
                        while (left > 0 && !closed) {
                            val read = stream.read(buffer, 0, minOf(left, buffer.size.toLong()).toInt())
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            left -= read
                            bytesSent += read
                        }
                    }
                }
            }
            else -> throw FileNotFoundException("media")
        }
    }

    /** "12.5", "75" or "0:01:15.5" in seconds. */
    private fun parseNpt(value: String): Double =
        value.split(':').fold(0.0) { total, part -> total * 60 + (part.toDoubleOrNull() ?: 0.0) }

    private fun fetch(url: String): ByteArray {
        val loaded = when {
            offlineDownloadId != null -> DownloadRuntime.createPlayerDataSourceFactory(context).createDataSource().let { source ->
                try {
                    source.open(DataSpec(Uri.parse(url)))
                    DataSourceUtil.readToEnd(source)
                } finally {
                    source.close()
                }
            }
            torrentStreamSource != null -> torrentStreamSource.downloadSegment(url, 33554432, null).bytes
            else -> DefaultHttpDataSource.Factory().setConnectTimeoutMs(8000).setReadTimeoutMs(15000).createDataSource().let { source ->
                try {
                    source.open(DataSpec(Uri.parse(url)))
                    DataSourceUtil.readToEnd(source)
                } finally {
                    source.close()
                }
            }
        }
        UiActionHandler(Ref.LongRef(), this).invoke(loaded.size)
        return loaded
    }

    private fun serveRemote(output: OutputStream, url: String, headers: Map<String, String>, head: Boolean) {
        check(!closed) { "Трансляция остановлена" }
        val body = fetch(url)
        val ext = typeHints[url] ?: URI(url).path.orEmpty().substringAfterLast('/').substringAfterLast('.', "")
        val text = if (body.size < 8388608) String(body, Charsets.UTF_8).trimStart('\uFEFF') else ""
        // The offline copy holds only the downloaded variants, so no quality is forced on it.
        val chosen = if (offlineDownloadId != null) CastSelection() else selection ?: CastSelection()
        when {
            text.trimStart().startsWith("#EXTM3U") -> {
                val kept = streamKeys?.takeIf { it.isNotEmpty() }?.let { DownloadCleanup.filterHlsVariants(text, it) } ?: text
                val rewritten = DownloadCleanup.rewriteHlsPlaylist(kept, url, chosen, { hlsLinks.invoke(it) as String })
                writeBody(output, contentTypeOf("m3u8"), rewritten.toByteArray(), headers, head, emptyList())
            }
            ext.equals("mpd", true) || text.trimStart().let { it.startsWith("<?xml") || it.startsWith("<MPD") } && "<MPD" in text -> {
                val kept = streamKeys?.takeIf { it.isNotEmpty() }?.let { DownloadCleanup.filterDashRepresentations(text, it) } ?: text
                val rewritten = DownloadCleanup.rewriteDashManifest(kept, url, chosen, { dashLinks.invoke(it) as String })
                writeBody(output, contentTypeOf("mpd"), rewritten.toByteArray(), headers, head, emptyList())
            }
            else -> writeBody(output, contentTypeOf(ext), body, headers, head, emptyList())
        }
    }

    override fun close() {
        if (closed) return
        closed = true
        runCatching { serverSocket.close() }
        sockets.forEach { runCatching { it.close() } }
        executor.shutdownNow()
        runCatching { videoSource?.close() }
        runCatching { torrentStreamSource?.close() }
    }
}
