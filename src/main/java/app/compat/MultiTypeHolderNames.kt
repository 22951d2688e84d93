package app.compat

import android.content.ClipData
import android.os.Bundle
import android.net.Uri
import android.view.ContentInfo
import androidx.core.view.ContentInfoCompat
import androidx.media3.decoder.CryptoInfo

// The roles of MultiTypeHolder whose library interface the library keeps to itself (androidx.core's
// ContentInfoCompat.Compat and BuilderCompat are private, media3's MediaCodecBufferEnqueuer is
// package-private): the members the holder implements, under the names it gives them.

/** ContentInfoCompat.Compat over a platform ContentInfo (type 23). */
interface ContentInfoRole {
    /** getFlags */
    fun d(): Int

    /** getClip */
    fun e(): ClipData

    /** getWrapped */
    fun m(): ContentInfo

    /** getSource */
    fun p(): Int
}

/** ContentInfoCompat.BuilderCompat over a platform ContentInfo.Builder (type 22). */
interface ContentInfoBuilderRole {
    /** build */
    fun a(): ContentInfoCompat

    /** setExtras */
    fun j(bundle: Bundle?)

    /** setLinkUri */
    fun n(uri: Uri?)

    /** setFlags */
    fun w(flags: Int)
}

/** MediaCodecBufferEnqueuer that queues straight into the codec (synchronous mode). */
interface CodecInputQueue {
    fun start()

    /** queueInputBuffer(index, size, flags, presentationTimeUs) */
    fun b(atIndex: Int, inputBufferIndex: Int, offset: Int, timestamp: Long)

    /** queueSecureInputBuffer(index, cryptoInfo, presentationTimeUs, flags) */
    fun c(atIndex: Int, info: CryptoInfo, timestamp: Long, offset: Int)

    fun setParameters(bundle: Bundle?)

    fun flush()

    fun shutdown()
}
