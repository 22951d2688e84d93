package app.pool

import androidx.media3.common.util.ParsableBitArray
import java.nio.ByteBuffer

// AV1 bitstream units as MultiRoleHolder.pickDescriptor reads them (media3 1.6's ObuParser, which
// media3 1.4 lacks): a unit of type 1 is a sequence header, which DescriptorInfo parses.

/** One OBU (open bitstream unit): its [type] (1 = sequence header) and its [payload] without the header. */
class Descriptor(@JvmField val type: Int, @JvmField val payload: ByteBuffer)

/** A sequence header that could not be read (a unit of another type, or one that ends early). */
class DescriptorException(message: String) : Exception(message)

/**
 * The fields of an AV1 sequence header (AV1 spec 5.5) that tell how the frames that follow
 * depend on each other. The constructor throws [DescriptorException] when [descriptor] is not a
 * sequence header or its payload ends before these fields.
 */
class DescriptorInfo(descriptor: Descriptor) {
    val reducedStillPictureHeader: Boolean
    val decoderModelInfoPresent: Boolean
    val frameIdNumbersPresent: Boolean
    /** 0 or 1, or 2 when each frame selects it (SELECT_SCREEN_CONTENT_TOOLS). */
    val seqForceScreenContentTools: Int
    /** 0 or 1, or 2 when each frame selects it (SELECT_INTEGER_MV). */
    val seqForceIntegerMv: Int
    /** Bits of a frame's order hint; 0 when order hints are off. */
    val orderHintBits: Int

    init {
        if (descriptor.type != 1) {
            throw DescriptorException("not a sequence header: OBU type ${descriptor.type}")
        }
        val data = ByteArray(descriptor.payload.remaining())
        descriptor.payload.asReadOnlyBuffer().get(data)
        val bits = ParsableBitArray(data)
        fun read(count: Int): Int {
            if (bits.bitsLeft() < count) {
                throw DescriptorException("sequence header ends early")
            }
            return if (count == 0) 0 else bits.readBits(count)
        }
        read(3) // seq_profile
        read(1) // still_picture
        reducedStillPictureHeader = read(1) == 1
        var bufferDelayLength = 0
        var decoderModel = false
        if (reducedStillPictureHeader) {
            read(5) // seq_level_idx[0]
        } else {
            if (read(1) == 1) { // timing_info_present_flag
                read(32) // num_units_in_display_tick
                read(32) // time_scale
                if (read(1) == 1) { // equal_picture_interval: num_ticks_per_picture_minus_1 as uvlc
                    var leadingZeros = 0
                    while (read(1) == 0) {
                        leadingZeros++
                    }
                    if (leadingZeros < 32) {
                        read(leadingZeros)
                    }
                }
                decoderModel = read(1) == 1
                if (decoderModel) {
                    bufferDelayLength = read(5) + 1
                    read(32) // num_units_in_decoding_tick
                    read(5) // buffer_removal_time_length_minus_1
                    read(5) // frame_presentation_time_length_minus_1
                }
            }
            val initialDisplayDelayPresent = read(1) == 1
            val operatingPoints = read(5) + 1
            for (i in 0 until operatingPoints) {
                read(12) // operating_point_idc
                if (read(5) > 7) { // seq_level_idx
                    read(1) // seq_tier
                }
                if (decoderModel && read(1) == 1) { // decoder_model_present_for_this_op
                    read(bufferDelayLength) // decoder_buffer_delay
                    read(bufferDelayLength) // encoder_buffer_delay
                    read(1) // low_delay_mode_flag
                }
                if (initialDisplayDelayPresent && read(1) == 1) {
                    read(4) // initial_display_delay_minus_1
                }
            }
        }
        decoderModelInfoPresent = decoderModel
        val widthBits = read(4) + 1
        val heightBits = read(4) + 1
        read(widthBits) // max_frame_width_minus_1
        read(heightBits) // max_frame_height_minus_1
        frameIdNumbersPresent = !reducedStillPictureHeader && read(1) == 1
        if (frameIdNumbersPresent) {
            read(4) // delta_frame_id_length_minus_2
            read(3) // additional_frame_id_length_minus_1
        }
        read(3) // use_128x128_superblock, enable_filter_intra, enable_intra_edge_filter
        if (reducedStillPictureHeader) {
            seqForceScreenContentTools = 2
            seqForceIntegerMv = 2
            orderHintBits = 0
        } else {
            read(4) // enable_interintra_compound, enable_masked_compound, enable_warped_motion, enable_dual_filter
            val enableOrderHint = read(1) == 1
            if (enableOrderHint) {
                read(2) // enable_jnt_comp, enable_ref_frame_mvs
            }
            seqForceScreenContentTools = if (read(1) == 1) 2 else read(1)
            seqForceIntegerMv = if (seqForceScreenContentTools > 0) {
                if (read(1) == 1) 2 else read(1)
            } else {
                2
            }
            orderHintBits = if (enableOrderHint) read(3) + 1 else 0
        }
    }
}
