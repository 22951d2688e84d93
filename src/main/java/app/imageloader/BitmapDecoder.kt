package app.imageloader

import android.graphics.ImageDecoder
import coil3.decode.BitmapFactoryDecoder
import coil3.decode.ExifOrientationStrategy as DecoderConfig
import coil3.decode.ImageSource as DecodeSource
import coil3.decode.StaticImageDecoder
import app.imagerequest.ImageOptions
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

// kind 0 decodes a DecodeSource, kind 1 decodes an ImageDecoder.Source
class BitmapDecoder {
    val kind: Int
    val scope: ImageOptions
    val block: Semaphore
    val source: Any
    val resource: Any

    constructor(source: DecodeSource, scope: ImageOptions, event: Semaphore, pass: DecoderConfig) {
        this.kind = 0
        this.source = source
        this.scope = scope
        this.block = event
        this.resource = pass
    }

    constructor(source: ImageDecoder.Source, resource: AutoCloseable, flags: ImageOptions, pass: Semaphore) {
        this.kind = 1
        this.source = source
        this.resource = resource
        this.scope = flags
        this.block = pass
    }

    /**
     * The semaphore permit is held for the whole decode, so its permit count caps how many decodes
     * run at once.
     */
    suspend fun decode(): Any? {
        if (kind == 0) {
            // coil's BitmapFactory decoder (kind 0's source, options, semaphore and EXIF strategy)
            // takes the permit and decodes interruptibly.
            return BitmapFactoryDecoder(source as DecodeSource, scope, block, resource as DecoderConfig).decode()
        } else {
            // coil's ImageDecoder decoder: the permit, then the decode; the resource is closed
            // once decoding is done.
            return StaticImageDecoder(source as ImageDecoder.Source, resource as AutoCloseable, scope, block).decode()
        }
    }
}
