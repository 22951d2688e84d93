/*
 * Stand-in for the app's bundled AC-3 encoder library (liblift_ac3_encoder.so, an Aften build), which
 * is not in the tree. It keeps NativeAftenBridge's contract and hands the work to Debian's libavcodec
 * AC-3 encoder: 48 kHz 5.1, 16-bit interleaved PCM in (native byte order), up to 1536 samples a call
 * (a short call is padded with silence), one AC-3 frame out. Returns the frame's size, 0 when the
 * encoder held the frame back, or a negative libavcodec error.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>

#define CHANNELS 6
#define FRAME_SAMPLES 1536

typedef struct {
    AVCodecContext *context;
    AVFrame *frame;
    AVPacket *packet;
} Encoder;

static void release(Encoder *encoder) {
    if (encoder == NULL) return;
    av_packet_free(&encoder->packet);
    av_frame_free(&encoder->frame);
    avcodec_free_context(&encoder->context);
    free(encoder);
}

static int open_context(Encoder *encoder, int kbps) {
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AC3);
    if (codec == NULL) return -1;
    encoder->context = avcodec_alloc_context3(codec);
    encoder->context->bit_rate = (int64_t) kbps * 1000;
    encoder->context->sample_rate = 48000;
    encoder->context->sample_fmt = AV_SAMPLE_FMT_FLTP;
    av_channel_layout_default(&encoder->context->ch_layout, CHANNELS);
    return avcodec_open2(encoder->context, codec, NULL);
}

JNIEXPORT jlong JNICALL
Java_io_lift_app_player_core_NativeAftenBridge_nativeCreate(JNIEnv *env, jobject self, jint kbps) {
    Encoder *encoder = calloc(1, sizeof(Encoder));
    if (open_context(encoder, kbps) < 0) {
        release(encoder);
        return 0;
    }
    encoder->frame = av_frame_alloc();
    encoder->frame->nb_samples = FRAME_SAMPLES;
    encoder->frame->format = AV_SAMPLE_FMT_FLTP;
    av_channel_layout_copy(&encoder->frame->ch_layout, &encoder->context->ch_layout);
    if (av_frame_get_buffer(encoder->frame, 0) < 0) {
        release(encoder);
        return 0;
    }
    encoder->packet = av_packet_alloc();
    return (jlong) (intptr_t) encoder;
}

JNIEXPORT jint JNICALL
Java_io_lift_app_player_core_NativeAftenBridge_nativeEncode(JNIEnv *env, jobject self, jlong handle,
                                                         jobject input, jint samples, jobject output) {
    Encoder *encoder = (Encoder *) (intptr_t) handle;
    const int16_t *pcm = (*env)->GetDirectBufferAddress(env, input);
    uint8_t *out = (*env)->GetDirectBufferAddress(env, output);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, output);
    int ret = av_frame_make_writable(encoder->frame);
    if (ret < 0) return ret;
    for (int ch = 0; ch < CHANNELS; ch++) {
        float *plane = (float *) encoder->frame->data[ch];
        for (int i = 0; i < FRAME_SAMPLES; i++) {
            plane[i] = i < samples ? pcm[i * CHANNELS + ch] / 32768.0f : 0.0f;
        }
    }
    ret = avcodec_send_frame(encoder->context, encoder->frame);
    if (ret < 0) return ret;
    ret = avcodec_receive_packet(encoder->context, encoder->packet);
    if (ret == AVERROR(EAGAIN)) return 0;
    if (ret < 0) return ret;
    int size = encoder->packet->size;
    if (size <= capacity) memcpy(out, encoder->packet->data, size);
    av_packet_unref(encoder->packet);
    return size;
}

JNIEXPORT jboolean JNICALL
Java_io_lift_app_player_core_NativeAftenBridge_nativeReset(JNIEnv *env, jobject self, jlong handle) {
    Encoder *encoder = (Encoder *) (intptr_t) handle;
    int kbps = (int) (encoder->context->bit_rate / 1000);
    avcodec_free_context(&encoder->context);
    return open_context(encoder, kbps) >= 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_io_lift_app_player_core_NativeAftenBridge_nativeClose(JNIEnv *env, jobject self, jlong handle) {
    release((Encoder *) (intptr_t) handle);
}
