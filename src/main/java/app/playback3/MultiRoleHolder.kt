/*
 * Bundles many small helpers behind one class: an integer kind picks a role at construction, and
 * the two untyped slots primary and secondary hold that role's state. Most instance methods cast
 * those slots to the types their role needs, so each method only works on an instance built by the
 * matching constructor. The roles include wake and Wi-Fi lock control, atomic file writing with a
 * backup file, image request option tuning, audio offload checks, timestamp search in program
 * streams, program association parsing, WebVTT parsing with embedded ::cue style rules, event
 * serialization, data source factories and watch history assembly. Several roles fill secondary
 * lazily on first use and reuse it afterwards: getCachedMap, getOffloadSupport, addListener and
 * the lock helpers. Only createDataSource and toString look at kind after construction.
 */
package app.playback3

import android.animation.Animator
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaCodec
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.animation.Animation
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.analytics.EventSnapshot
import app.api.ApiClient
import app.audio.Support
import app.bitmap.BitmapConfigs
import app.cancel.CancelListener
import app.check.Checks
import app.collect.FrozenList
import app.collection.SmallArrayMap
import app.compat.ContentRepository
import app.cues.CueTrack
import app.datasource.ContextDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSource.Factory as DataSourceFactory
import app.datasource.WrappedDataSource
import app.drm.DrmSession
import app.drm.RequestTask
import app.emsg.Event
import app.extract.InputSource
import app.extract.OutputSink
import app.extract.SearchResult
import app.extract.TimestampProbe
import app.favorites.FavoriteSyncPrefs
import app.favorites2.FavoriteListKind
import app.func.Transform
import androidx.media3.datasource.DefaultHttpDataSource
import app.image.Extras
import app.image.RequestExtras
import app.image.SdkHolder
import app.imagerequest.ImageExtras
import app.imagerequest.ImageOptions
import app.imagerequest.ImageRequest
import app.imagerequest.Transforms
import app.imagesize.Size
import app.imageutil.MapUtil
import app.load.LoadIds
import app.media.ByteSlice
import app.media.ByteStream
import app.media.ColorParser
import app.media.MediaLog
import app.media.MediaUtil
import app.media.SafeFileOutputStream
import app.media.Sink
import app.media.TimeAdjuster
import app.media3.Attributes
import app.media3.Format
import app.media3.FormatList
import app.media3.MimeTypes
import app.media3.ParseFailureException
import app.menu.MenuItem
import app.menu.MenuWrapper
import app.metadata.SubtitleSet
import app.offload.SupportBuilder
import app.playback2.FragmentHolder
import app.pool.Descriptor
import app.pool.DescriptorException
import app.pool.DescriptorInfo
import app.pool.Pool
import app.psutil.PsBytes
import app.sound.AudioParams
import app.stream.SourceResolver
import app.subtitle.CssRuleParser
import app.subtitle.CueBlockParser
import app.subtitle.CueInfo
import app.subtitle.CueStyle
import app.subtitle.WebvttHeader
import app.subtitleout.SubtitleOutputs
import app.tables.ProgramTableReader
import app.text.OutputOptions
import app.text.TextFormatParser
import app.transform.TransformHolder
import app.ts.PackReader
import app.ts.SectionConsumer
import app.ts.SectionReader
import app.ts.TextParser
import app.ts.TrackIds
import app.ui.ClickListener
import app.ui.ViewHolder
import app.upstream.UpstreamFactory
import app.util.view.ConfigSets
import app.util.view.Flags
import app.util.view.HardwareSupport
import app.util.view.Legacy
import app.watch.WatchHistoryEntry
import app.watch.WatchHistoryPage
import app.watch.WatchProgress
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Holder that plays one of several small roles; [kind] tells which one, [primary] and [secondary] hold its state.
class MultiRoleHolder : CancelListener, Transform, DataSourceFactory, TextFormatParser, TimestampProbe, SectionConsumer {
    /**
     * Role tag set by every constructor. After construction only createDataSource and toString
     * branch on it, so every other method depends on the caller having picked an instance of the
     * matching role.
     */
    var kind: Int = 0
    /**
     * First state slot. Its runtime type depends on the role, for example a Context, a HashMap, a
     * HashSet, a File, a ByteStream or a ContentRepository, and most methods cast it with a plain
     * as, which throws ClassCastException on a mismatch.
     */
    var primary: Any? = null
    /**
     * Second state slot. Several roles start it as null and fill it on first use: a wake or Wi-Fi
     * lock, the cached map snapshot, the offload variable-rate flag, or the session currently
     * provisioning in addListener. For those roles, null means the value has not been created yet.
     */
    var secondary: Any? = null

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Keeps the caller's Context itself in primary. By contrast, kinds 15, 22 and 28 of the
     * (Context?, Int) constructor store the application context.
     */
    constructor(context: Context, kind: Int, value: Boolean) {
        this.kind = kind
        this.primary = context
    }

    /**
     * Generic form for roles whose two state objects are built by the caller. Both values are
     * stored as given, with no checks.
     */
    constructor(primary: Any?, kind: Int, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Chooses the state by kind. Kind 15 pairs the application context with a default HTTP data
     * source factory, which createDataSource wraps. Kind 22 keeps only the application context and
     * is the one branch that accepts a null context. Kind 28 holds a ContentRepository, which
     * fetchWatchHistory reads, plus the favorites store. Any other kind keeps the context itself
     * together with an ApiClient, which is the pair sendStats and sendStatsUrl cast to. Each
     * branch except 22 throws NullPointerException when the context is null.
     */
    constructor(context: Context?, kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> {
                // Storing the application context rather than the given one means the holder does
                // not keep a shorter-lived context such as an activity alive.
                this.primary = context!!.applicationContext
                this.secondary = DefaultHttpDataSource.Factory()
            }
            22 -> this.primary = context?.applicationContext
            28 -> {
                this.primary = ContentRepository(context!!.applicationContext, "mobile")
                this.secondary = FavoriteSyncPrefs.INSTANCE.getFavoriteStore(context.applicationContext)
            }
            else -> {
                this.primary = context!!
                this.secondary = ApiClient(context.applicationContext)
            }
        }
    }

    /**
     * Allocates role-specific buffers or collections by kind. Kind 7 gets a 500-byte direct buffer
     * and kind 16 an empty map, the shape getCachedMap copies. Kind 19 gets an empty map plus
     * SubtitleSet.EMPTY for applySubtitleSet, and kind 23 a byte stream with a CSS rule parser for
     * parse. Kind 29 gets a set for addListener and notifyError. Any other kind gets the in-memory
     * stream pair that serializeEvent writes through.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> this.primary = ByteBuffer.allocateDirect(500)
            16 -> this.primary = HashMap<Any, Any>()
            19 -> {
                this.primary = HashMap<Any, Any>()
                this.secondary = SubtitleSet.EMPTY
            }
            23 -> {
                this.primary = ByteStream()
                this.secondary = CssRuleParser()
            }
            29 -> this.primary = HashSet<Any>()
            else -> {
                // Both slots share one buffer: the DataOutputStream writes into this
                // ByteArrayOutputStream, so serializeEvent can reset the buffer and read back
                // exactly what it just wrote.
                val byteArrayOutputStream = ByteArrayOutputStream(512)
                this.primary = byteArrayOutputStream
                this.secondary = DataOutputStream(byteArrayOutputStream)
            }
        }
    }

    /**
     * Chooses the hardware-bitmap policy object by platform level. Below API 26, or whenever
     * Flags.DEBUG is set, it uses Pool(false). On API 26 and 27 it uses a Legacy instance, and
     * from API 28 on it uses Pool(true). createRequest and adjustOptions later read this object as
     * HardwareSupport.
     */
    constructor(sdkHolder: SdkHolder) {
        this.kind = 27
        this.primary = sdkHolder
        this.secondary = when {
            Build.VERSION.SDK_INT < 26 || Flags.DEBUG -> Pool(false)
            Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27 -> Legacy()
            else -> Pool(true)
        }
    }

    /**
     * The backup path is the original path with .bak appended; for example, data/state.json gets
     * data/state.json.bak. openAtomicFile moves the current file there before a rewrite.
     */
    constructor(file: File) {
        this.kind = 11
        this.primary = file
        this.secondary = File("${file.path}.bak")
    }

    /**
     * The listener list starts empty. The holder goes into secondary, where the on...Changed
     * methods read its parent.
     */
    constructor(holder: FragmentHolder) {
        this.kind = 5
        this.primary = CopyOnWriteArrayList<Any>()
        this.secondary = holder
    }

    /**
     * Pairs the time adjuster with a scratch ByteStream. searchForTimestamp fills that stream with
     * peeked input, and onSeekFinished empties it.
     */
    constructor(timeAdjuster: TimeAdjuster) {
        this.kind = 25
        this.primary = timeAdjuster
        this.secondary = ByteStream()
    }

    /**
     * Same role as kind 15 of the (Context?, Int) constructor, but the caller supplies the
     * upstream factory instead of getting a default HTTP one. createDataSource wraps whatever
     * source this factory creates.
     */
    constructor(context: Context, service: DataSourceFactory) {
        this.kind = 15
        this.primary = context.applicationContext
        this.secondary = service
    }

    /**
     * Keeps only the snapshots whose keys are flags present in sessionFormats, in the order flagAt
     * yields them. The !! makes construction fail with NullPointerException if sparseArray lacks
     * any of those keys. For example, flags {3, 7} with snapshots stored at 1, 3 and 7 keep only
     * the entries for 3 and 7.
     */
    constructor(sessionFormats: FormatList, sparseArray: SparseArray<EventSnapshot>) {
        this.kind = 20
        this.primary = sessionFormats
        // Sized to the flag count, since the loop appends one entry per flag.
        val sparseArray2 = SparseArray<EventSnapshot>(sessionFormats.flags.size())
        for (i2 in 0 until sessionFormats.flags.size()) {
            val key = sessionFormats.flagAt(i2)
            val value = sparseArray.get(key)!!
            // SparseArray.append still places a key correctly if it arrives out of order, and it
            // is cheapest when keys arrive in increasing order.
            sparseArray2.append(key, value)
        }
        this.secondary = sparseArray2
    }

    /**
     * Keeps a reusable pattern of 0 encrypted and 0 clear blocks beside the codec's CryptoInfo.
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        this.kind = 18
        this.primary = cryptoInfo
        this.secondary = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    /**
     * Kind 4 holds either an Animation in primary or, in the next constructor, an Animator in
     * secondary. The slot that is not used stays null.
     */
    constructor(animation: Animation) {
        this.kind = 4
        this.primary = animation
        this.secondary = null
    }

    constructor(animator: Animator) {
        this.kind = 4
        this.primary = null
        this.secondary = animator
    }

    /**
     * Attaches a text watcher and installs a shared editable factory on the field. The factory is
     * created at most once, using double-checked locking on EditFactory.lock. Before publishing
     * it, the code tries to load the platform's DynamicLayout ChangeWatcher class by reflection.
     * Any Throwable from that lookup is swallowed, which leaves changeWatcherClass unset while the
     * factory is still published.
     */
    constructor(editText: EditText) {
        this.kind = 0
        this.primary = editText
        val editWatcher = EditWatcher(editText)
        this.secondary = editWatcher
        editText.addTextChangedListener(editWatcher)
        if (EditFactory.instance == null) {
            synchronized(EditFactory.lock) {
                if (EditFactory.instance == null) {
                    val editFactory = EditFactory()
                    try {
                        // Passing false for initialize means the platform class's static
                        // initializers do not run; only the Class object is needed here.
                        EditFactory.changeWatcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            EditFactory::class.java.classLoader,
                        )
                    } catch (unused: Throwable) {
                    }
                    // Assigned only after the lookup has finished. Inside the lock, the second
                    // null check stops a thread that waited on the lock from building another
                    // factory.
                    EditFactory.instance = editFactory
                }
            }
        }
        // Runs on every EditText passed to this constructor, whether or not this particular call
        // created the factory.
        editText.setEditableFactory(EditFactory.instance)
    }

    constructor(videoRenderer: Any) {
        this.kind = 8
        this.secondary = videoRenderer
    }

    /**
     * Kind 26 is read by consume. secondary is the parser whose readers that method updates, and
     * primary is a four-byte scratch slice that each program entry is copied into before its bits
     * are read.
     */
    constructor(textParser: TextParser) {
        this.kind = 26
        this.secondary = textParser
        this.primary = ByteSlice(4, ByteArray(4))
    }

    /**
     * Kind 14 serves prepareActionMode and destroyActionMode. primary supplies the wrap function,
     * the callback and the menu cache. secondary is the view holder whose popup, context view and
     * insets those methods manage.
     */
    constructor(viewHolder: ViewHolder, service: ContentRepository) {
        this.kind = 14
        this.secondary = viewHolder
        this.primary = service
    }

    companion object {
        /**
         * Finds the lifecycle that governs an image request. It starts from the target view's
         * context when the request has a target, and from the request's own context otherwise. It
         * then walks down ContextWrapper layers until it reaches a LifecycleOwner, whose lifecycle
         * it returns.
         */
        @JvmStatic
        fun findLifecycle(r3: ImageRequest): Lifecycle? {
            val target = r3.target
            var context: Context = if (target != null) target.view.context else r3.context
            // Each pass either stops at a LifecycleOwner or peels off one ContextWrapper layer.
            // Reaching a context that is neither ends the search with null. For example, a theme
            // wrapper around an owning activity resolves to that activity after one unwrap.
            while (context !is LifecycleOwner) {
                if (context !is ContextWrapper) {
                    return null
                }
                context = context.baseContext
            }
            return context.lifecycle
        }

        /**
         * Returns true for any non-hardware config. A hardware config needs the request's
         * ALLOW_HARDWARE extra to be true. It then also needs either no target at all, or a target
         * view that is not attached to a window yet or is hardware accelerated. An attached view
         * without hardware acceleration gives false.
         */
        @JvmStatic
        fun allowsHardware(request: ImageRequest, config: Bitmap.Config): Boolean {
            if (BitmapConfigs.isHardware(config)) {
                if (RequestExtras.fromRequest(request, ImageExtras.ALLOW_HARDWARE) as Boolean) {
                    val target = request.target ?: return true
                    val view = target.view
                    if (!view.isAttachedToWindow || view.isHardwareAccelerated) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        // Reads a millisecond value, falling back to a field given in seconds.
        @JvmStatic
        fun readMillis(json: JSONObject, millisKey: String, secondsKey: String): Long {
            // optDouble returns NaN when the millisecond key is missing or not numeric. A present
            // millisecond value is truncated toward zero and returned if it is not negative. The
            // seconds key is read only when the millisecond key is absent, so a negative
            // millisecond value gives 0 rather than falling back. Examples: {position: 12.5} gives
            // 12500, {positionMs: 1999.9} gives 1999, and {positionMs: -5, position: 3} gives 0.
            val optDouble = json.optDouble(millisKey, Double.NaN)
            if (!optDouble.isNaN()) {
                val millis = optDouble.toLong()
                if (millis >= 0L) {
                    return millis
                }
            } else {
                val millis = (json.optDouble(secondsKey, 0.0) * 1000.0).toLong()
                if (millis >= 0L) {
                    return millis
                }
            }
            return 0L
        }

        /** The name WatchedHistoryLoader calls [normalizeTimestamp] by. */
        @JvmStatic
        fun toMillis(value: Long): Long = normalizeTimestamp(value)

        // Values below 10^12 are taken as seconds and turned into milliseconds.
        @JvmStatic
        fun normalizeTimestamp(value: Long): Long {
            // Zero and negative inputs both give 0. For example, 5000 is treated as seconds and
            // becomes 5000000, while 2000000000000 is returned unchanged. Any value under the
            // cutoff times 1000 stays far inside the Long range, so the multiplication cannot
            // overflow.
            if (value <= 0L) {
                return 0L
            }
            return if (value < 1000000000000L) value * 1000L else value
        }

        /**
         * Synchronizes on the holder, so two concurrent callers cannot both create a lock. The
         * lock is held only when enabled and stayAwake are both true; every other combination
         * releases it. Disabling before any lock has been created does nothing.
         */
        @JvmStatic
        fun updateWakeLock(holder: MultiRoleHolder, enabled: Boolean, stayAwake: Boolean) {
            synchronized(holder) {
                if (enabled && (holder.secondary as PowerManager.WakeLock?) == null) {
                    // Permission and service checks run only while no lock exists. Any
                    // checkSelfPermission result other than 0 (granted), or a null PowerManager,
                    // logs a warning and returns with secondary still null, so the next enabling
                    // call tries again.
                    if ((holder.primary as Context).checkSelfPermission("android.permission.WAKE_LOCK") != 0) {
                        MediaLog.warn(
                            "WakeLockManager",
                            "WAKE_LOCK permission not granted, can't acquire wake lock for playback",
                        )
                        return
                    }
                    val powerManager = (holder.primary as Context).getSystemService("power") as PowerManager?
                    if (powerManager == null) {
                        MediaLog.warn("WakeLockManager", "PowerManager is null, therefore not creating the WakeLock.")
                        return
                    }
                    val lock = powerManager.newWakeLock(1, "ExoPlayer:WakeLockManager")
                    holder.secondary = lock
                    // With reference counting turned off, any number of acquire calls from
                    // repeated enable requests are undone by a single release.
                    lock.setReferenceCounted(false)
                }
                // This is null only when nothing was ever created, which means there is nothing to
                // acquire or release.
                val wakeLock = holder.secondary as PowerManager.WakeLock? ?: return
                if (enabled && stayAwake) {
                    wakeLock.acquire()
                } else {
                    wakeLock.release()
                }
            }
        }

        @JvmStatic
        fun applySubtitleSet(holder: MultiRoleHolder, set: SubtitleSet) {
            // Loops over a copy of the map, so changes to the map during the loop do not disturb
            // the iteration.
            for (entry in HashMap(holder.primary as HashMap<Any?, Any?>).entries) {
                if (entry.key != null) {
                    throw ClassCastException()
                }
                val value = entry.value as List<*>
                if (retainKeys(set, value) != retainKeys(holder.secondary as SubtitleSet, value)) {
                    throw NullPointerException()
                }
            }
            // The new set is stored only after the loop completes, so an exception thrown inside
            // the loop leaves the previous set in place.
            holder.secondary = set
        }

        /**
         * Returns a new SubtitleSet that keeps only the metadata entries whose keys appear in the
         * list; the original metadata map is copied, not changed. For example, metadata {a:1, b:2,
         * c:3} with list [a, c, x] gives {a:1, c:3}. A key that is in the list but not in the
         * metadata adds nothing, and an empty list gives an empty set.
         */
        @JvmStatic
        fun retainKeys(b: SubtitleSet, b2: List<*>): SubtitleSet {
            val original = b.metadata
            val hashMap = HashMap(original)
            // Putting the list into a set makes each membership test a hash lookup instead of a
            // scan of the list.
            val hashset = HashSet(b2)
            // The loop iterates the original's keys while removing from the copy, so the map being
            // iterated is never modified.
            for (commandAsString in original.keys) {
                if (!hashset.contains(commandAsString)) {
                    hashMap.remove(commandAsString)
                }
            }
            return SubtitleSet(hashMap)
        }
    }

    fun onAudioStateChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onAudioStateChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    /**
     * Writes the event as: scheme bytes, a 0 terminator, value bytes, a 0 terminator, duration and
     * id as 8-byte big-endian longs, then the raw data. For example, scheme "ab", value "c" and
     * empty data give 2+1+1+1+8+8 = 21 bytes. writeBytes keeps only the low byte of each char.
     */
    fun serializeEvent(displayEventRecord: Event): ByteArray {
        val byteArrayOutputStream = this.primary as ByteArrayOutputStream
        // Reset first so bytes from the previous event are not carried over. toByteArray then
        // returns a fresh copy holding only this event.
        byteArrayOutputStream.reset()
        val dataOutputStream = this.secondary as DataOutputStream
        try {
            dataOutputStream.writeBytes(displayEventRecord.scheme)
            dataOutputStream.writeByte(0)
            dataOutputStream.writeBytes(displayEventRecord.value)
            dataOutputStream.writeByte(0)
            dataOutputStream.writeLong(displayEventRecord.durationMs)
            dataOutputStream.writeLong(displayEventRecord.id)
            dataOutputStream.write(displayEventRecord.data)
            dataOutputStream.flush()
            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            // Writes to an in-memory stream do not throw, so the checked exception is wrapped in
            // an unchecked one instead of being declared.
            throw RuntimeException(e)
        }
    }

    /**
     * Returns NONE below API 29, for an unset (-1) sample rate, for an encoding this platform
     * level cannot handle, for a channel mask that resolves to 0, and when AudioFormat.Builder
     * rejects the values. In all other cases the answer comes from offloadFromAudioFormat, which
     * receives the cached variable-rate flag.
     */
    fun getOffloadSupport(format: Format, attributes: Attributes): Support {
        if (Build.VERSION.SDK_INT < 29) {
            return Support.NONE
        }
        val i = format.sampleRate
        if (i == -1) {
            return Support.NONE
        }
        // The variable-rate flag is looked up once and cached in secondary as a Boolean; a null
        // context in primary caches false. The audio parameter reply must equal the expected
        // string exactly, so any other reply, including one with extra text, counts as
        // unsupported.
        val z = if (this.secondary != null) this.secondary as Boolean else {
            this.secondary = if (this.primary != null) AudioParams.get(this.primary as Context).getParameters("offloadVariableRateSupported") == "offloadVariableRateSupported=1" else false
            this.secondary as Boolean
        }
        // An encoding of 0 is treated as unusable. A format with no sample MIME type throws
        // NullPointerException because of the !!.
        val d2 = MimeTypes.getEncoding(format.sampleMimeType!!, format.codecs)
        if (d2 != 0 && Build.VERSION.SDK_INT >= MediaUtil.minApiForEncoding(d2)) {
            val i2 = format.channelMask
            // A channel mask of -1 means unset, so a mask is derived from the channel count
            // instead. If that derived mask is also 0, offload is refused.
            val t = if (i2 == -1) MediaUtil.channelMaskFor(format.channelCount) else i2
            if (t == 0) {
                return Support.NONE
            }
            // AudioFormat.Builder throws IllegalArgumentException for values it rejects. That
            // exception becomes NONE instead of propagating to the caller.
            val channelMask = try {
                AudioFormat.Builder()
                    .setSampleRate(i)
                    .setChannelMask(t)
                    .setEncoding(d2)
                    .build()
            } catch (e: IllegalArgumentException) {
                return Support.NONE
            }
            return offloadFromAudioFormat(channelMask, attributes, z)
        }
        return Support.NONE
    }

    /**
     * Uses the newest platform query the device offers. API 33 and above read the direct-playback
     * bit flags, API 31 and 32 read an offload support level, and the lower levels that reach this
     * method get only a yes or no, so gapless support stays false there. Whenever support is
     * reported, speedChangeSupported copies the cached variable-rate flag.
     */
    private fun offloadFromAudioFormat(audioFormat: AudioFormat, attributes: Attributes, z: Boolean): Support {
        if (Build.VERSION.SDK_INT >= 33) {
            val directPlaybackSupport = AudioManager.getDirectPlaybackSupport(audioFormat, attributes.toPlatform())
            // If the lowest bit is clear there is no offload at all. Gapless is reported only when
            // both low bits are set: 3 gives offload with gapless, and 1 gives plain offload.
            if ((directPlaybackSupport and 1) == 0) {
                return Support.NONE
            }
            val z2 = (directPlaybackSupport and 3) == 3
            val builder = SupportBuilder()
            builder.formatSupported = true
            builder.gaplessSupported = z2
            builder.speedChangeSupported = z
            return builder.build()
        } else if (Build.VERSION.SDK_INT >= 31) {
            val intValue = AudioManager.getPlaybackOffloadSupport(audioFormat, attributes.toPlatform())
            // A level of 0 means offload is not supported for this format and these attributes.
            if (intValue == 0) {
                return Support.NONE
            }
            val builder = SupportBuilder()
            val z3 = Build.VERSION.SDK_INT > 32 && intValue == 2
            builder.formatSupported = true
            builder.gaplessSupported = z3
            builder.speedChangeSupported = z
            return builder.build()
        } else {
            if (!AudioManager.isOffloadedPlaybackSupported(audioFormat, attributes.toPlatform())) {
                return Support.NONE
            }
            val builder = SupportBuilder()
            builder.formatSupported = true
            builder.speedChangeSupported = z
            return builder.build()
        }
    }

    /**
     * Takes a lazy, synchronized snapshot. The first call copies primary into a new HashMap, wraps
     * it unmodifiable and stores it in secondary. Later calls return that same snapshot, so
     * changes made to primary after the first call never show up.
     */
    @Synchronized
    fun getCachedMap(): Map<Any?, Any?> {
        if (this.secondary == null) {
            this.secondary = Collections.unmodifiableMap(HashMap(this.primary as MutableMap<Any?, Any?>))
        }
        return this.secondary as Map<Any?, Any?>
    }

    /**
     * Loads one page of up to 20 history items from the repository. Then, on the IO dispatcher, it
     * loads local data through WatchedHistoryLoader: a map from item id to added-at time, and a
     * JSON object of stored progress records. Each item becomes a WatchHistoryEntry whose progress
     * comes from its matching record and whose added-at time comes from the map, defaulting to 0.
     * The page name, page number and page count are taken from the remote result.
     */
    suspend fun fetchWatchHistory(key: String?, page: Int): WatchHistoryPage {
        val result = (this.primary as ContentRepository).fetchList(FavoriteListKind.HISTORY, key, 20, page)
        val local = withContext(Dispatchers.IO) {
            app.ui2.WatchedHistoryLoader(this@MultiRoleHolder, null).invokeSuspend(Unit) as Pair<Map<String, Long>, JSONObject>
        }
        val entries = (result.items as List<app.catalog.CatalogItem>).map { item ->
            val progressJson = local.second
            // An item's record is first looked up directly by using the item id as a key.
            var entry = progressJson.optJSONObject(item.id)
            if (entry == null) {
                // No direct match: pick the newest stored record whose id resolves to this item.
                val keys = progressJson.keys()
                // Starts at the lowest Long so the first matching record is taken regardless of
                // its time. A later match replaces it only if its updatedAt is not older, so on a
                // tie the later key in iteration order wins.
                var newest = Long.MIN_VALUE
                while (keys.hasNext()) {
                    val storedKey = keys.next()
                    // Values that are not JSON objects are skipped.
                    val candidate = progressJson.optJSONObject(storedKey) ?: continue
                    // The record's id is the first non-blank value, after trimming, among
                    // franchiseId, franchise_id, contentId, id, and the part of the stored key
                    // after its last colon (the whole key if it has no colon). For example, key
                    // "show:42" with none of the id fields set resolves to "42".
                    val candidateId = sequenceOf(
                        candidate.optString("franchiseId", ""),
                        candidate.optString("franchise_id", ""),
                        candidate.optString("contentId", ""),
                        candidate.optString("id", ""),
                        storedKey.substringAfterLast(":", storedKey),
                    ).map { it.trim() }.firstOrNull { !it.isBlank() } ?: ""
                    if (candidateId == item.id) {
                        val updatedAt = normalizeTimestamp(candidate.optLong("updatedAt", 0L))
                        if (entry != null && updatedAt < newest) {
                            continue
                        }
                        newest = updatedAt
                        entry = candidate
                    }
                }
                // With no match at all, an empty record is used. That gives season 0, an empty
                // episode, and position, duration and updatedAt all 0.
                if (entry == null) {
                    entry = JSONObject()
                }
            }
            val optInt = entry.optInt("season", 0)
            // A negative season is clamped to 0.
            val season = if (optInt < 0) 0 else optInt
            val episode = entry.optString("episode", "").trim()
            val position = readMillis(entry, "positionMs", "position")
            val duration = readMillis(entry, "durationMs", "duration")
            val updatedAt = normalizeTimestamp(entry.optLong("updatedAt", 0L))
            val progress = WatchProgress(position, duration, episode, season, updatedAt)
            val addedAt = local.first[item.id] ?: 0L
            WatchHistoryEntry(item, progress, addedAt)
        }
        return WatchHistoryPage(result.name, ArrayList(entries), result.page, result.pageCount)
    }

    /**
     * Forwards destruction to the wrapped callback first and then tears down the UI. It removes
     * the pending popup-show runnable from the decor view and fades the context view to
     * transparent, with ClickListener(2, this) as the fade's listener. It then clears the current
     * action mode and requests new insets and a back-callback update.
     */
    fun destroyActionMode(actionMode: app.actionmode.ActionMode) {
        val actionMode2 = (this.primary as ContentRepository).wrap(actionMode)
        ((this.primary as ContentRepository).callback as ActionMode.Callback).onDestroyActionMode(actionMode2)
        if ((this.secondary as ViewHolder).popup != null) {
            (this.secondary as ViewHolder).window.decorView.removeCallbacks((this.secondary as ViewHolder).showPopup)
        }
        if ((this.secondary as ViewHolder).contextView != null) {
            (this.secondary as ViewHolder).fadeAnimator?.cancel()
            val e0Var = ViewAnimations.animate((this.secondary as ViewHolder).contextView)
            e0Var.alpha(0.0f)
            (this.secondary as ViewHolder).fadeAnimator = e0Var
            e0Var.setListener(ClickListener(2, this))
        }
        (this.secondary as ViewHolder).actionMode = null
        InsetsHelper.requestApplyInsets((this.secondary as ViewHolder).subDecor)
        (this.secondary as ViewHolder).updateBackCallback()
    }

    /**
     * Requests new insets before delegating, then passes the callback a wrapped menu. Wrappers are
     * cached per menu in the SmallArrayMap, so preparing the same menu again reuses one
     * MenuWrapper. The callback's result is returned unchanged.
     */
    fun prepareActionMode(actionMode: app.actionmode.ActionMode, menu: MenuItem): Boolean {
        InsetsHelper.requestApplyInsets((this.secondary as ViewHolder).subDecor)
        val actionMode2 = (this.primary as ContentRepository).wrap(actionMode)
        val r3 = (this.primary as ContentRepository).menus as SmallArrayMap<MenuItem, Menu>
        var getMenuItem = r3.get(menu)
        if (getMenuItem == null) {
            getMenuItem = MenuWrapper((this.primary as ContentRepository).context as Context, menu)
            r3.put(menu, getMenuItem)
        }
        return ((this.primary as ContentRepository).callback as ActionMode.Callback).onPrepareActionMode(actionMode2, getMenuItem)
    }

    /**
     * Clears the session currently provisioning, then copies and empties the waiting set before
     * notifying anyone. If a callback calls addListener, the session goes into the emptied set
     * and, because secondary is null, starts a new provisioning request. Each copied session
     * receives the exception with code 1 when value is true and 3 otherwise.
     */
    fun notifyError(exception: Exception, value: Boolean) {
        this.secondary = null
        val hashSet = this.primary as HashSet<Any?>
        val updateConfig = FrozenList.copyOf(hashSet)
        hashSet.clear()
        val listIterator = updateConfig.listIterator(0)
        while (listIterator.hasNext()) {
            (listIterator.next() as DrmSession).onProvisionError(exception, if (value) 1 else 3)
        }
    }

    /**
     * Chooses the bitmap config for a request at a given size. The requested config is kept only
     * if the transform check passes and, for a hardware config, both allowsHardware and the
     * HardwareSupport in secondary allow it at this size; otherwise ARGB_8888 is used. RGB_565
     * stays allowed only when it was requested, no transformations are set and the config is not
     * ALPHA_8.
     */
    fun createRequest(request: ImageRequest, size: Size): ImageOptions {
        var e = RequestExtras.fromRequest(request, ImageExtras.BITMAP_CONFIG) as Bitmap.Config?
        val z = RequestExtras.fromRequest(request, ImageExtras.ALLOW_RGB565) as Boolean
        // Passes when no transformations are requested, or when the requested config is in the set
        // that transformations accept.
        val z3 = (RequestExtras.fromRequest(request, Transforms.KEY) as List<*>).isEmpty() ||
            (RequestExtras.fromRequest(request, ImageExtras.BITMAP_CONFIG) as Bitmap.Config) in ConfigSets.transformable
        val z4 = !BitmapConfigs.isHardware(RequestExtras.fromRequest(request, ImageExtras.BITMAP_CONFIG) as Bitmap.Config) ||
            (allowsHardware(request, RequestExtras.fromRequest(request, ImageExtras.BITMAP_CONFIG) as Bitmap.Config) &&
                (this.secondary as HardwareSupport).allowsHardware(size))
        // For example, a hardware config whose target view is attached but not hardware
        // accelerated fails the second check and falls back to ARGB_8888.
        if (!z3 || !z4) {
            e = Bitmap.Config.ARGB_8888
        }
        val z5 = z && (RequestExtras.fromRequest(request, Transforms.KEY) as List<*>).isEmpty() && e != Bitmap.Config.ALPHA_8
        // Request extras are added after the defaults, so when both contain the same key, the
        // request's value wins.
        val mutableMapOf = (request.defaults.extras.values + request.extras.values).toMutableMap()
        // A key is written only when its value differs from what the request already resolves to.
        // A null config removes the key instead of storing null.
        if (e != (RequestExtras.fromRequest(request, ImageExtras.BITMAP_CONFIG) as Bitmap.Config?)) {
            if (e != null) {
                mutableMapOf[ImageExtras.BITMAP_CONFIG] = e
            } else {
                mutableMapOf.remove(ImageExtras.BITMAP_CONFIG)
            }
        }
        if (z5 != (RequestExtras.fromRequest(request, ImageExtras.ALLOW_RGB565) as Boolean)) {
            mutableMapOf[ImageExtras.ALLOW_RGB565] = z5
        }

        val a0 = Extras(MapUtil.toImmutable(mutableMapOf))

        return ImageOptions(
            request.context,
            size,
            request.scale,
            request.precision,
            request.cacheKey,
            request.fileSystem,
            request.memoryPolicy,
            request.diskPolicy,
            request.networkPolicy,
            a0,
        )
    }

    /**
     * Adds the session to the waiting set. It becomes the current session and starts provisioning
     * only if no session is already in progress. It fetches a provision request from the session's
     * MediaDrm, stores it on the session, and posts it as message 1 to the session's request
     * handler, stamped with a fresh load id and the current elapsed time. Sessions added while one
     * is in progress wait in the set, and notifyError delivers the failure to all of them.
     */
    fun addListener(cVar: DrmSession) {
        (this.primary as HashSet<Any>).add(cVar)
        if (this.secondary != null) {
            return
        }
        this.secondary = cVar
        val v2 = cVar.mediaDrm.provisionRequest()
        cVar.currentProvisionRequest = v2
        val handler = cVar.requestHandler
        // checkNotNull throws IllegalStateException if either value is null. By that point the
        // session has already been recorded as current.
        checkNotNull(v2)
        checkNotNull(handler)
        handler.obtainMessage(1, RequestTask(LoadIds.counter.getAndIncrement(), true, SystemClock.elapsedRealtime(), v2)).sendToTarget()
    }

    /**
     * Starts an atomic rewrite. If the file exists and no backup exists, the file is renamed to
     * the backup so the last good copy survives a failed write. If a backup already exists, the
     * backup is kept as the good copy and the current file, which may be half-written, is deleted.
     * A failed rename is logged, not thrown. The open is then retried once after creating any
     * missing parent directories.
     */
    @Throws(IOException::class)
    fun openAtomicFile(): SafeFileOutputStream {
        val file = this.primary as File
        if (file.exists()) {
            val file2 = this.secondary as File
            if (!file2.exists()) {
                if (!file.renameTo(file2)) {
                    MediaLog.warn("AtomicFile", "Couldn't rename file $file to backup file $file2")
                }
            } else {
                file.delete()
            }
        }
        try {
            return SafeFileOutputStream(file)
        } catch (e1: FileNotFoundException) {
            val parentFile = file.parentFile
            // mkdirs returns false when it cannot create the directories, and also when they
            // already exist. Either way this throws IOException wrapping the first error, as it
            // does when the path has no parent.
            if (parentFile == null || !parentFile.mkdirs()) {
                throw IOException("Couldn't create $file", e1)
            }
            try {
                return SafeFileOutputStream(file)
            } catch (e2: FileNotFoundException) {
                throw IOException("Couldn't create $file", e2)
            }
        }
    }

    /**
     * Builds a query URL from endpointUrl: hit and type come first, then the common API parameters
     * for the context, then params. A key in params replaces the value of the same common key but
     * keeps that key's position, because LinkedHashMap preserves insertion order. On failure it
     * logs the error text, or http_ followed by the status code (for example http_503), together
     * with the URL.
     */
    fun sendStats(endpointUrl: String, hit: String?, type: String, params: Map<String, String>) {
        val map = LinkedHashMap<Any?, Any?>()
        map.putAll(app.api.ApiParams.common(this.primary as Context) as Map<*, *>)
        map.putAll(params)
        val builder = Uri.parse(endpointUrl).buildUpon().appendQueryParameter("hit", hit)
            .appendQueryParameter("type", type)
        for (entry in map.entries) {
            // Every key and value is cast to String, so a common parameter that is not a String
            // throws ClassCastException.
            builder.appendQueryParameter(entry.key as String, entry.value as String)
        }
        val url = builder.build().toString()
        val result = (this.secondary as ApiClient).fetch(url)
        if (!result.ok) {
            val error = result.error
            Log.e("StatsReporter", "Stats send failed: " + (error ?: "http_" + result.code) + " url=" + url)
            return
        }
        Log.d("StatsReporter", "Stats sent: $url")
    }

    /**
     * Reports the same way as sendStats but sends only the caller's parameters, appended in their
     * insertion order, with no hit, type or common parameters.
     */
    fun sendStatsUrl(baseUrl: String, params: LinkedHashMap<String, String>) {
        val builder = Uri.parse(baseUrl).buildUpon()
        for (entry in params.entries) {
            builder.appendQueryParameter(entry.key, entry.value)
        }
        val url = builder.build().toString()
        val result = (this.secondary as ApiClient).fetch(url)
        if (!result.ok) {
            val error = result.error
            Log.e("StatsReporter", "Stats send failed: " + (error ?: "http_" + result.code) + " url=" + url)
            return
        }
        Log.d("StatsReporter", "Stats sent: $url")
    }

    /**
     * Downgrades a hardware bitmap config to ARGB_8888 when the HardwareSupport in secondary
     * reports allowsHardwareOnMain as false. In every other case it returns the same options
     * instance unchanged.
     */
    fun adjustOptions(options: ImageOptions): ImageOptions {
        var extras = options.extras
        val changed: Boolean
        if (BitmapConfigs.isHardware(RequestExtras.fromOptions(options, ImageExtras.BITMAP_CONFIG) as Bitmap.Config) &&
            !(this.secondary as HardwareSupport).allowsHardwareOnMain()
        ) {
            val map = extras.values.toMutableMap()
            val config: Bitmap.Config? = Bitmap.Config.ARGB_8888
            if (config != null) {
                map[ImageExtras.BITMAP_CONFIG] = config
            } else {
                map.remove(ImageExtras.BITMAP_CONFIG)
            }
            extras = Extras(MapUtil.toImmutable(map))
            changed = true
        } else {
            changed = false
        }
        if (changed) {
            // Every field is copied as it is except extras, which now holds the downgraded config.
            return ImageOptions(
                options.context,
                options.size,
                options.scale,
                options.precision,
                options.cacheKey,
                options.fileSystem,
                options.memoryPolicy,
                options.diskPolicy,
                options.networkPolicy,
                extras,
            )
        }
        return options
    }

    /**
     * Scans every descriptor and keeps the result for the last one of type 1. If the
     * DescriptorInfo constructor throws DescriptorException for that descriptor, null is stored,
     * replacing any earlier success. An empty list, or one without any type-1 entry, leaves
     * secondary untouched.
     */
    fun pickDescriptor(list: ArrayList<*>) {
        for (i1 in 0 until list.size) {
            if ((list[i1] as Descriptor).type == 1) {
                val descriptor = list[i1] as Descriptor
                var info: DescriptorInfo? = null
                try {
                    info = DescriptorInfo(descriptor)
                } catch (e: DescriptorException) {
                }
                this.secondary = info
            }
        }
    }

    /**
     * Uses the same create-once, hold-only-while-enabled-and-awake logic as updateWakeLock, but
     * for a Wi-Fi lock taken from the application context's WifiManager. A permission failure or a
     * null WifiManager logs a warning and leaves secondary null, so the next enabling call tries
     * again.
     */
    fun updateWifiLock(enabled: Boolean, stayAwake: Boolean) {
        if (enabled && (this.secondary as WifiManager.WifiLock?) == null) {
            val context = this.primary as Context
            if (context.checkSelfPermission("android.permission.WAKE_LOCK") != 0) {
                MediaLog.warn("WifiLockManager", "WAKE_LOCK permission not granted, can't acquire wake lock for playback")
                return
            }
            val wifiManager = context.applicationContext.getSystemService("wifi") as WifiManager?
            if (wifiManager == null) {
                MediaLog.warn("WifiLockManager", "WifiManager is null, therefore not creating the WifiLock.")
                return
            }
            val lock = wifiManager.createWifiLock(3, "ExoPlayer:WifiLockManager")
            this.secondary = lock
            // Turning off reference counting means a single release undoes any number of earlier
            // acquires.
            lock.setReferenceCounted(false)
        }
        val wifiLock = this.secondary as WifiManager.WifiLock? ?: return
        if (enabled && stayAwake) {
            wifiLock.acquire()
            return
        }
        // Reached when enabled is false, or when enabled is true but stayAwake is false; either
        // way the lock is released.
        wifiLock.release()
    }

    override fun init(
        l: TimeAdjuster,
        r6: OutputSink,
        e: TrackIds,
    ) {
    }

    /**
     * Passes obj to the delegate transform inside the TransformHolder in primary and returns that
     * delegate's result.
     */
    override fun apply(obj: Any?): Any? {
        return ((this.primary as TransformHolder).delegate as Transform).apply(obj)
    }

    // Scans pack headers (start code 0x1BA) for the system clock reference closest to the target.
    override fun searchForTimestamp(l1: InputSource, j4: Long): SearchResult {
        // Peeks at most 20000 bytes from the current position without consuming them. Every
        // position in the results is j5 plus an offset into this window.
        val j5 = l1.position
        val min = Math.min(20000L, l1.length - j5).toInt()
        val y2 = this.secondary as ByteStream
        y2.resize(min)
        l1.peekFully(y2.data, 0, min, false)
        var i2 = -1
        var j2 = -1
        // -9223372036854775807 marks that no pack timestamp has been read yet. j2 holds the offset
        // just after the timestamp of the last pack found below the target.
        var j6 = -9223372036854775807L
        while (y2.remaining() >= 4) {
            val i3 = y2.data
            val i4 = y2.position
            // If the next word is not the pack start code, the scan advances one byte and tries
            // again, which lets it resynchronize after unrelated bytes.
            if (PsBytes.peekInt(i4, i3) != 442) {
                y2.skip(1)
            } else {
                y2.skip(4)
                val w4 = PackReader.readScr(y2)
                if (w4 != -9223372036854775807L) {
                    val adjustTsTimestamp = (this.primary as TimeAdjuster).adjust(w4)
                    // This is the first timestamp above the target. If it is also the first
                    // timestamp seen, the result carries that timestamp with type -1 at the window
                    // start. Otherwise the result has type 0 and points at the last pack before
                    // it.
                    if (adjustTsTimestamp > j4) {
                        return if (j6 == -9223372036854775807L) SearchResult(adjustTsTimestamp, -1, j5) else SearchResult(-9223372036854775807L, 0, j5 + j2)
                    }
                    // A timestamp at or below the target but within 100000 of it ends the search.
                    // For example, target 1000000 and timestamp 950000 return type 0 at the
                    // position right after this pack's timestamp.
                    if (adjustTsTimestamp + 100000L > j4) {
                        return SearchResult(-9223372036854775807L, 0, j5 + y2.position)
                    }
                    j2 = y2.position
                    j6 = adjustTsTimestamp
                }
                // Skips the rest of the pack: 9 more header bytes, then as many bytes as the low 3
                // bits of the next byte say. Next comes an optional block that begins with 443 and
                // carries a 16-bit length, then each following start-code packet, skipped by its
                // own 16-bit length. Whenever the window runs out partway through, the stream
                // seeks to the window end.
                val i5 = y2.limit
                run packBody@{
                    if (y2.remaining() < 10) {
                        y2.seek(i5)
                    } else {
                        y2.skip(9)
                        val a2 = y2.readUnsignedByte() and 7
                        if (y2.remaining() < a2) {
                            y2.seek(i5)
                        } else {
                            y2.skip(a2)
                            if (y2.remaining() >= 4) {
                                val i6 = y2.data
                                val i7 = y2.position
                                if (PsBytes.peekInt(i7, i6) == 443) {
                                    y2.skip(4)
                                    val h = y2.readUnsignedShort()
                                    if (y2.remaining() < h) {
                                        y2.seek(i5)
                                        return@packBody
                                    }
                                    y2.skip(h)
                                }
                                while (true) {
                                    if (y2.remaining() < 4) {
                                        break
                                    }
                                    val i8 = y2.data
                                    val i9 = y2.position
                                    val a3 = PsBytes.peekInt(i9, i8)
                                    // Stops at the next pack start (442), at 441, or at any word
                                    // whose upper three bytes are not 00 00 01.
                                    if (a3 == 442 || a3 == 441 || (a3 ushr 8) != 1) {
                                        break
                                    }
                                    y2.skip(4)
                                    if (y2.remaining() < 2) {
                                        y2.seek(i5)
                                        break
                                    }
                                    val length = y2.readUnsignedShort()
                                    // Clamped to the window end, so a length that runs past the
                                    // peeked bytes ends the loop on its next check instead of
                                    // reading past the limit.
                                    y2.seek(Math.min(y2.limit, y2.position + length))
                                }
                            } else {
                                y2.seek(i5)
                            }
                        }
                    }
                }
                // i2 records where the most recently parsed pack ended. It becomes the result
                // position when no timestamp crosses the target.
                i2 = y2.position
            }
        }
        // The window ran out without crossing the target. If a timestamp was seen, the result is
        // the last one with type -2, positioned after the last pack; otherwise it is
        // NO_TIMESTAMP_IN_RANGE_RESULT.
        return if (j6 != -9223372036854775807L) SearchResult(j6, -2, j5 + i2) else SearchResult.NO_TIMESTAMP_IN_RANGE_RESULT
    }

    // Reads the program entries of a program association section.
    override fun consume(y2: ByteStream) {
        // The second byte is read only when the first is 0, and the section is parsed only when
        // that second byte has its top bit set.
        if (y2.readUnsignedByte() != 0 || (y2.readUnsignedByte() and 0x80) == 0) return
        // Skips six more header bytes, then reads everything that is left as four-byte entries.
        // Integer division means a trailing partial entry is ignored; for example, 18 remaining
        // bytes give 4 entries.
        y2.skip(6)
        val a2 = y2.remaining() / 4
        for (i2 in 0 until a2) {
            val w2 = this.primary as ByteSlice
            y2.readInto(w2.data, 0, 4)
            w2.seek(0)
            // Each entry is a 16-bit number, 3 skipped bits and a 13-bit id. When the number is 0,
            // the id bits are skipped without registering anything.
            val g = w2.readBits(16)
            w2.skipBits(3)
            if (g == 0) {
                w2.skipBits(13)
            } else {
                val g2 = w2.readBits(13)
                // A SectionReader is registered only once per id, and only a newly registered one
                // increases pendingTables, so a repeated section does not count the same table
                // twice.
                if ((this.secondary as TextParser).readers.get(g2) == null) {
                    val dVar = this.secondary as TextParser
                    dVar.readers.put(g2, SectionReader(ProgramTableReader(dVar, g2)))
                    (this.secondary as TextParser).pendingTables++
                }
            }
        }
        // Unless the parser's mode is 2, the reader for id 0 is removed after this section.
        if ((this.secondary as TextParser).mode == 2) return
        (this.secondary as TextParser).readers.remove(0)
    }

    /**
     * Ends the animator in primary at once. When FragmentHolder logging level 2 is enabled, it
     * also logs secondary as the cancelled operation.
     */
    override fun onCancel() {
        (this.primary as Animator).end()
        if (FragmentHolder.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animator from operation ${this.secondary} has been canceled.")
        }
    }

    /**
     * Parses a WebVTT byte range. After validating the header and skipping the header block, it
     * repeatedly classifies the next block by its first line: end of input emits every collected
     * cue through SubtitleOutputs, NOTE blocks are skipped, STYLE blocks become cue styles, and
     * anything else is tried as a cue. An invalid header throws IllegalArgumentException, as does
     * a STYLE block that appears after the first cue.
     */
    override fun parse(bArr: ByteArray, i2: Int, i3: Int, nVar: OutputOptions, kVar: Sink) {
        val y2 = this.primary as ByteStream
        // Sets the stream's limit to i2 + i3 and its position to i2, so only that range is read.
        // For example, offset 10 with length 90 reads bytes 10 up to 100.
        y2.wrap(i2 + i3, bArr)
        y2.seek(i2)
        val parseBackupCollections = ArrayList<CueStyle>()
        try {
            WebvttHeader.validate(y2)
        } catch (e2: ParseFailureException) {
            throw IllegalArgumentException(e2)
        }
        // Consumes the header line and every following line up to and including the first empty
        // line, or up to the end of input, where readLine returns null.
        do {
        } while (!TextUtils.isEmpty(y2.readLine(StandardCharsets.UTF_8)))
        val arrayList = ArrayList<CueInfo>()
        while (true) {
            var b4 = 0
            var i4 = -1
            // Every branch sets i4 to a value other than -1, so this loop body runs once per
            // block. Only a line that equals STYLE exactly counts as a style block, while any line
            // starting with NOTE counts as a note.
            while (i4 == -1) {
                b4 = y2.position
                val line = y2.readLine(StandardCharsets.UTF_8)
                i4 = if (line == null) {
                    0
                } else if ("STYLE" == line) {
                    2
                } else if (line.startsWith("NOTE")) {
                    1
                } else {
                    3
                }
            }
            // Rewinds to the block's first line so the chosen branch reads it again.
            y2.seek(b4)
            when (i4) {
                0 -> {
                    SubtitleOutputs.emitCues(CueTrack(arrayList), nVar, kVar)
                    return
                }
                1 -> {
                    do {
                    } while (!TextUtils.isEmpty(y2.readLine(StandardCharsets.UTF_8)))
                }
                2 -> {
                    if (arrayList.isNotEmpty()) {
                        throw IllegalArgumentException("A style block was found after the first cue.")
                    }
                    // Consumes the STYLE line itself.
                    y2.readLine(StandardCharsets.UTF_8)
                    val cssParser = this.secondary as CssRuleParser
                    val sb = cssParser.builder
                    sb.setLength(0)
                    // The CSS buffer is pointed at the same bytes as the stream, with its limit at
                    // the end of the style block, so the rule parser cannot read past that block.
                    val blockStart = y2.position
                    do {
                    } while (!TextUtils.isEmpty(y2.readLine(StandardCharsets.UTF_8)))
                    val css = cssParser.buffer
                    css.wrap(y2.position, y2.data)
                    css.seek(blockStart)
                    val parsedStyles = ArrayList<CueStyle>()
                    // Each pass parses one rule. A rule with an unreadable selector or a missing {
                    // ends the whole block; rules after it are dropped, while rules already parsed
                    // are kept.
                    rules@ while (true) {
                        CssRuleParser.skipWhitespace(css)
                        var selector: String?
                        if (css.remaining() >= 5 && "::cue" == css.readString(5, StandardCharsets.UTF_8)) {
                            val mark = css.position
                            val token = CssRuleParser.nextToken(css, sb)
                            if (token != null) {
                                if ("{" == token) {
                                    css.seek(mark)
                                    selector = ""
                                } else {
                                    if ("(" == token) {
                                        var pos = css.position
                                        val end = css.limit
                                        var found = false
                                        while (pos < end && !found) {
                                            // Scans byte by byte for the closing parenthesis; pos
                                            // ends one past it, which is why the length is pos - 1
                                            // - position. If no ) is found, pos reaches the limit
                                            // and the read stops one byte before it.
                                            found = css.data[pos].toInt().toChar() == ')'
                                            pos++
                                        }
                                        selector = css.readString(pos - 1 - css.position, StandardCharsets.UTF_8).trim()
                                    } else {
                                        selector = null
                                    }
                                    if (")" != CssRuleParser.nextToken(css, sb)) {
                                        selector = null
                                    }
                                }
                            } else {
                                selector = null
                            }
                        } else {
                            selector = null
                        }
                        if (selector == null || "{" != CssRuleParser.nextToken(css, sb)) {
                            break@rules
                        }
                        // Every target and style field gets an explicit starting value. -1 marks a
                        // style attribute that this rule has not set.
                        val style = CueStyle()
                        style.targetId = ""
                        style.targetTag = ""
                        style.targetClasses = Collections.emptySet()
                        style.targetVoice = ""
                        style.fontFamily = null
                        style.hasColor = false
                        style.hasBackgroundColor = false
                        style.lineThrough = -1
                        style.underline = -1
                        style.bold = -1
                        style.italic = -1
                        style.fontSizeUnit = -1
                        style.rubyPosition = -1
                        style.combineUpright = false
                        // Splits the selector into tag, id, classes and voice. For example,
                        // v#intro.loud.red gives tag v, id intro and classes {loud, red}. A
                        // bracket part sets the voice from VOICE_PATTERN's first group when it
                        // matches, and is dropped from the rest of the selector either way.
                        if (selector.isNotEmpty()) {
                            var target: String = selector
                            val indexOf = target.indexOf('[')
                            if (indexOf != -1) {
                                val matcher = CssRuleParser.VOICE_PATTERN.matcher(target.substring(indexOf))
                                if (matcher.matches()) {
                                    val voice = matcher.group(1)!!
                                    style.targetVoice = voice
                                }
                                target = target.substring(0, indexOf)
                            }
                            // A negative split limit keeps trailing empty strings, so a selector
                            // ending in a dot adds an empty class name.
                            val parts = Pattern.compile("\\.").split(target, -1)
                            val first = parts[0]
                            val hashIndex = first.indexOf('#')
                            if (hashIndex != -1) {
                                style.targetTag = first.substring(0, hashIndex)
                                style.targetId = first.substring(hashIndex + 1)
                            } else {
                                style.targetTag = first
                            }
                            if (parts.size > 1) {
                                val length = parts.size
                                Checks.checkArgument(length <= parts.size)
                                val classes = Arrays.copyOfRange(parts, 1, length)
                                style.targetClasses = HashSet(Arrays.asList(*classes))
                            }
                        }
                        var blockDone = false
                        var token: String? = null
                        // Reads declarations until } or the end of input. token keeps the last
                        // token read, and the style is kept only when that token was }, so a rule
                        // cut off by the end of the block is dropped.
                        while (!blockDone) {
                            val mark = css.position
                            token = CssRuleParser.nextToken(css, sb)
                            blockDone = token == null || "}" == token
                            if (!blockDone) {
                                css.seek(mark)
                                CssRuleParser.skipWhitespace(css)
                                val property = CssRuleParser.propertyName(css, sb)
                                // A declaration needs a non-empty property name followed by a
                                // colon; anything else is ignored.
                                if (property.isNotEmpty() && ":" == CssRuleParser.nextToken(css, sb)) {
                                    CssRuleParser.skipWhitespace(css)
                                    val builder = StringBuilder()
                                    var valueEnded = false
                                    var value: String? = null
                                    // Joins value tokens until ; or }, then rewinds so that
                                    // terminator is read again below. Reaching the end of input
                                    // yields null, and the declaration is dropped.
                                    while (true) {
                                        if (!valueEnded) {
                                            val valueMark = css.position
                                            val part = CssRuleParser.nextToken(css, sb)
                                            if (part != null) {
                                                if ("}" != part && ";" != part) {
                                                    builder.append(part)
                                                } else {
                                                    css.seek(valueMark)
                                                    valueEnded = true
                                                }
                                                continue
                                            }
                                            value = null
                                        } else {
                                            value = builder.toString()
                                        }
                                        break
                                    }
                                    if (value != null && value.isNotEmpty()) {
                                        val endMark = css.position
                                        val terminator = CssRuleParser.nextToken(css, sb)
                                        var apply = true
                                        // A value ending in ; consumes the semicolon. A value
                                        // ending in } is rewound so the block loop sees the brace.
                                        // Any other terminator discards the declaration.
                                        if (";" != terminator) {
                                            if ("}" != terminator) {
                                                apply = false
                                            } else {
                                                css.seek(endMark)
                                            }
                                        }
                                        if (apply) {
                                            // Unknown properties are ignored, and so are
                                            // unrecognised values of known properties; for
                                            // example, font-weight: normal leaves bold at -1.
                                            when (property) {
                                                "color" -> {
                                                    style.color = ColorParser.parse(value, true)
                                                    style.hasColor = true
                                                }
                                                "background-color" -> {
                                                    style.backgroundColor = ColorParser.parse(value, true)
                                                    style.hasBackgroundColor = true
                                                }
                                                "ruby-position" -> {
                                                    if ("over" == value) {
                                                        style.rubyPosition = 1
                                                    } else if ("under" == value) {
                                                        style.rubyPosition = 2
                                                    }
                                                }
                                                "text-combine-upright" -> {
                                                    // True for all, or for any value starting with
                                                    // digits such as digits 2. Any other value sets it
                                                    // to false.
                                                    style.combineUpright = "all" == value || value.startsWith("digits")
                                                }
                                                "text-decoration" -> {
                                                    if ("underline" == value) {
                                                        style.underline = 1
                                                    }
                                                }
                                                "font-family" -> {
                                                    style.fontFamily = com.google.common.base.Ascii.toLowerCase(value)
                                                }
                                                "font-weight" -> {
                                                    if ("bold" == value) {
                                                        style.bold = 1
                                                    }
                                                }
                                                "font-style" -> {
                                                    if ("italic" == value) {
                                                        style.italic = 1
                                                    }
                                                }
                                                "font-size" -> {
                                                    val lower = com.google.common.base.Ascii.toLowerCase(value)
                                                    // Group 1 is the number and group 2 the unit: % maps
                                                    // to 3, em to 2 and px to 1. For example, 80% gives
                                                    // size 80.0 with unit 3. A size that does not match
                                                    // only logs a warning.
                                                    val matcher = CssRuleParser.FONT_SIZE_PATTERN.matcher(lower)
                                                    if (!matcher.matches()) {
                                                        MediaLog.warn("WebvttCssParser", "Invalid font-size: '$value'.")
                                                    } else {
                                                        val unit = matcher.group(2)!!
                                                        style.fontSizeUnit = when (unit) {
                                                            "%" -> 3
                                                            "em" -> 2
                                                            "px" -> 1
                                                            else -> throw IllegalStateException()
                                                        }
                                                        val size = matcher.group(1)!!
                                                        style.fontSize = size.toFloat()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if ("}" == token) {
                            parsedStyles.add(style)
                        }
                    }
                    // Styles from this block are added after those from earlier STYLE blocks, and
                    // the whole list is passed to each cue parsed later.
                    parseBackupCollections.addAll(parsedStyles)
                }
                // A cue starts with either a timing line, or an identifier line followed by a
                // timing line; the identifier is passed on trimmed. If neither of the first two
                // lines matches, no cue is added and parsing continues after those lines.
                3 -> {
                    val charset = StandardCharsets.UTF_8
                    val line = y2.readLine(charset)
                    var cue: CueInfo?
                    if (line == null) {
                        cue = null
                    } else {
                        val pattern = CueBlockParser.TIMING_PATTERN
                        val matcher = pattern.matcher(line)
                        if (matcher.matches()) {
                            cue = CueBlockParser.parseCue(null, matcher, y2, parseBackupCollections)
                        } else {
                            cue = null
                            val next = y2.readLine(charset)
                            if (next != null) {
                                val matcher1 = pattern.matcher(next)
                                if (matcher1.matches()) {
                                    cue = CueBlockParser.parseCue(line.trim(), matcher1, y2, parseBackupCollections)
                                }
                            }
                        }
                    }
                    if (cue != null) {
                        arrayList.add(cue)
                    }
                }
            }
        }
    }

    /**
     * Returns 1 no matter what was parsed.
     */
    override fun getCueReplacementBehavior(): Int {
        return 1
    }

    /**
     * Empties the scratch stream by wrapping the shared empty array, which also drops its
     * reference to the previously peeked bytes.
     */
    override fun onSeekFinished() {
        val bArr = MediaUtil.EMPTY_BYTES
        (this.secondary as ByteStream).wrap(bArr.size, bArr)
    }

    /**
     * True when the event's flag is set in the FormatList held in primary.
     */
    fun containsEvent(event: Int): Boolean {
        return (this.primary as FormatList).flags.get(event)
    }

    /**
     * Kind 15 wraps a new upstream source from the factory in secondary, together with the stored
     * application context. Every other kind expects an UpstreamFactory in primary and a
     * SourceResolver in secondary. Each call creates a new upstream source.
     */
    override fun createDataSource(): DataSource {
        return when (this.kind) {
            15 -> {
                val upstream = (this.secondary as DataSourceFactory).createDataSource()
                ContextDataSource(this.primary as Context, upstream)
            }
            else -> {
                val upstream = (this.primary as UpstreamFactory).createDataSource()
                WrappedDataSource(upstream, this.secondary as SourceResolver)
            }
        }
    }

    fun onMuteChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onMuteChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onPauseChanged(z: Boolean) {
        val holder = this.secondary as FragmentHolder
        val hostContext = holder.host.context
        val parent = holder.parent
        if (parent != null) {
            parent.parentManager().callbacks.onPauseChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onPrepareChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onPrepareChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onQueueChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onQueueChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onRepeatChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onRepeatChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onSeekChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onSeekChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onTrackChanged(z: Boolean) {
        val holder = this.secondary as FragmentHolder
        val hostContext = holder.host.context
        val parent = holder.parent
        if (parent != null) {
            parent.parentManager().callbacks.onTrackChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onVolumeChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onVolumeChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onVideoChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onVideoChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onWindowChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onWindowChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onEngineChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onEngineChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onStopChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onStopChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    fun onRendererChanged(z: Boolean) {
        val parent = (this.secondary as FragmentHolder).parent
        if (parent != null) {
            parent.parentManager().callbacks.onRendererChanged(true)
        }
        val it = (this.primary as CopyOnWriteArrayList<*>).iterator()
        if (it.hasNext()) {
            val next = it.next()
            if (next != null) {
                throw ClassCastException()
            } else if (z) {
                throw NullPointerException()
            } else {
                throw NullPointerException()
            }
        }
    }

    /**
     * Kind 24 prints both slots as "primary, secondary" using their own toString, with null shown
     * as null, for example "3, null". All other kinds fall back to the default Object form.
     */
    override fun toString(): String {
        return when (this.kind) {
            24 -> "${this.primary}, ${this.secondary}"
            else -> super.toString()
        }
    }
}
