/*
 * Picks which MediaCodec decoders Media3 may use, and builds the data source used for loading. AV1
 * is limited to hardware decoders. VP9 depends on two flags on the shared `PlaybackController`,
 * checked in a fixed order. Other MIME types keep the full platform list.
 */
package app.playback;

import java.util.ArrayList;
import java.util.List;

public final class CodecInfoFilter implements androidx.media3.datasource.DataSource.Factory, androidx.media3.exoplayer.mediacodec.MediaCodecSelector {
    /**
     * The flags are read again on every decoder query, not captured at construction.
     */
    public final PlaybackController options;

    public CodecInfoFilter(PlaybackController options) {

        this.options = options;
    }

    @Override
    public List getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws androidx.media3.exoplayer.mediacodec.MediaCodecUtil.DecoderQueryException {

        // Every branch below returns either this full platform list or a subset of it.
        List infos = androidx.media3.exoplayer.mediacodec.MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling);

        // AV1 keeps only hardware decoders whatever the options say, so a device without one gets
        // an empty list.
        if (mimeType.equals("video/av01")) {
            ArrayList filtered = new ArrayList();

            for (Object element : infos) {
                if (CodecUtils.isHardwareDecoder((androidx.media3.exoplayer.mediacodec.MediaCodecInfo) element)) {
                    filtered.add(element);
                }
            }

            return (List) filtered;
        } else if (!mimeType.equals("video/x-vnd.on2.vp9")) {
            return infos;
        } else if (options.forceExtensionDecoder) {
            return (List) kotlin.collections.CollectionsKt.emptyList();
        } else if (options.enableFloatOutput) {
            ArrayList filtered = new ArrayList();

            for (Object element : infos) {
                if (CodecUtils.isHardwareDecoder((androidx.media3.exoplayer.mediacodec.MediaCodecInfo) element)) {
                    filtered.add(element);
                }
            }

            return (List) filtered;
        } else {
            return infos;
        }
    }

    @Override
    public androidx.media3.datasource.DataSource createDataSource() {

        // Each call builds a new data source around the controller's factory.
        return new DashProxyDataSource(options.dataSourceFactory, new SwitchSupplier(options, 1));
    }
}
