package app.playback;

import java.util.ArrayList;
import java.util.List;

/**
 * AV1 keeps only hardware decoders, so its list can be empty. VP9 gets none when
 * forceExtensionDecoder is set and only hardware decoders when enableFloatOutput is set. Other
 * types pass through.
 */
public final class CodecInfoFilter implements l0.h_2, A0.B_2 {
    public final PlaybackController options;

    public CodecInfoFilter(PlaybackController options) {

        this.options = options;
    }

    @Override
    public List a(String mimeType, boolean secure, boolean tunneling) {

        List infos = A0.I.e(mimeType, secure, tunneling);

        if (mimeType.equals("video/av01")) {
            ArrayList filtered = new ArrayList();

            for (Object element : infos) {
                if (CodecUtils.isHardwareDecoder((A0.x_2) element)) {
                    filtered.add(element);
                }
            }

            return (List) filtered;
        } else if (!mimeType.equals("video/x-vnd.on2.vp9")) {
            return infos;
        } else if (options.forceExtensionDecoder) {
            return (List) S3.u_2.i;
        } else if (options.enableFloatOutput) {
            ArrayList filtered = new ArrayList();

            for (Object element : infos) {
                if (CodecUtils.isHardwareDecoder((A0.x_2) element)) {
                    filtered.add(element);
                }
            }

            return (List) filtered;
        } else {
            return infos;
        }
    }

    @Override
    public l0.i_2 n() {

        return new ApprovalClient(options.listenerSet, new SwitchSupplier(options, 1));
    }
}
