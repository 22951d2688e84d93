/*
 * Inspects the device's Media3 decoder list to label decoders, test hardware support for a format
 * and pick a video codec. describeDecoders and supportsFormat memoize their answers in two shared
 * concurrent maps, keyed by MIME type or by a joined format key, while hasHardwareDecoder queries
 * the library on every call. isHardwareDecoder first rules out decoders that isSoftwareDecoder
 * matches or that are software-only, then accepts hardware-accelerated, vendor or known chipset
 * names. selectCodec builds on hasHardwareDecoder to step down from AV1 to VP9 to H264.
 */
package app.playback;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class CodecUtils {
   /**
    * MIME type to "name [kind]" lines; a failed lookup is stored as a one-item error list, so it
    * is not retried for that MIME type.
    */
   public static final ConcurrentHashMap<String, List<String>> decoderInfoCache = new ConcurrentHashMap<>();
   /**
    * Keyed by the pipe-joined format key built in supportsFormat; the value says whether some
    * hardware decoder accepted that format.
    */
   public static final ConcurrentHashMap<String, Boolean> hardwareDecoderCache = new ConcurrentHashMap<>();

   /**
    * Returns one line per decoder in the library's order, e.g. "c2.android.vp9.decoder [software]"
    * because the "c2.android." prefix makes isHardwareDecoder false and isSoftwareDecoder true.
    */
   public static List<String> describeDecoders(String mime) {
      List<String> cached = decoderInfoCache.get(mime);
      if (cached != null) {
         return cached;
      }

      List result;
      try {
         // Lists non-secure, non-tunneling decoders only, the same query hasHardwareDecoder and
         // supportsFormat use.
         Iterable decoderInfos = androidx.media3.exoplayer.mediacodec.MediaCodecUtil.getDecoderInfos(mime, false, false);
         Intrinsics.checkNotNullExpressionValue(decoderInfos, "getDecoderInfos(...)");
         ArrayList descriptions = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(decoderInfos, 10));
         result = descriptions;
         for (androidx.media3.exoplayer.mediacodec.MediaCodecInfo decoder : (Iterable<androidx.media3.exoplayer.mediacodec.MediaCodecInfo>) decoderInfos) {
            Intrinsics.checkNotNull(decoder);
            String kind = classifyDecoder(decoder);
            descriptions.add(decoder.name + " [" + kind + "]");
         }
      } catch (Throwable error) {
         // Any throwable, library errors included, becomes a single "error: SimpleName" entry that
         // is cached like a normal result.
         result = java.util.Collections.singletonList("error: " + error.getClass().getSimpleName());
      }

      decoderInfoCache.put(mime, result);
      return result;
   }

   /**
    * Order decides ties: the hardware test runs first, then software-only or a software name, then
    * the vendor flag; anything else is "unknown".
    */
   public static String classifyDecoder(androidx.media3.exoplayer.mediacodec.MediaCodecInfo decoder) {
      String name = decoder.name;
      Intrinsics.checkNotNullExpressionValue(name, "name");
      String lowerName = name.toLowerCase(Locale.ROOT);
      Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
      String kind;
      if (isHardwareDecoder(decoder)) {
         kind = "hardware";
      } else if (decoder.softwareOnly || isSoftwareDecoder(lowerName)) {
         kind = "software";
      } else if (decoder.vendor) {
         kind = "vendor";
      } else {
         kind = "unknown";
      }

      return kind;
   }

   /**
    * Returns true at the first qualifying decoder; an empty list or any exception gives false, and
    * nothing is cached.
    */
   public static boolean hasHardwareDecoder(String mime) {
      try {
         List decoderInfos = androidx.media3.exoplayer.mediacodec.MediaCodecUtil.getDecoderInfos(mime, false, false);
         Intrinsics.checkNotNullExpressionValue(decoderInfos, "getDecoderInfos(...)");
         if (!decoderInfos.isEmpty()) {
            for (androidx.media3.exoplayer.mediacodec.MediaCodecInfo decoder : (List<androidx.media3.exoplayer.mediacodec.MediaCodecInfo>) decoderInfos) {
               Intrinsics.checkNotNull(decoder);
               if (isHardwareDecoder(decoder)) {
                  return true;
               }
            }
         }
      } catch (Throwable ignored) {
         // A failed lookup counts as no hardware decoder
      }

      return false;
   }

   /**
    * True only when some hardware decoder's isFormatSupported accepts the format; a format without
    * a sample MIME type returns false before the cache is touched.
    */
   public static boolean supportsFormat(Context context, androidx.media3.common.Format format) {
      Intrinsics.checkNotNullParameter(context, "context");
      boolean supported = false;
      String mime = format.sampleMimeType;
      if (mime == null) {
         return false;
      }

      String codecs = format.codecs;
      if (codecs == null) {
         codecs = "";
      }

      // Unset numeric fields still enter the key as their raw values, so formats differing only
      // there get separate cache entries.
      String width = String.valueOf(format.width);
      String height = String.valueOf(format.height);
      String frameRate = String.valueOf(format.frameRate);
      androidx.media3.common.ColorInfo colorInfo = format.colorInfo;
      String colorKey;
      if (colorInfo != null) {
         colorKey = Integer.valueOf(colorInfo.colorTransfer).toString();
      } else {
         colorKey = null;
      }

      // With no limit, all six parts are joined; e.g. "video/avc", null codecs, 1920x1080, 30.0
      // fps and no color info give "video/avc||1920|1080|30.0|".
      String key = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.listOf(new String[]{mime, codecs, width, height, frameRate, colorKey == null ? "" : colorKey}), "|", "", "", -1, "...", null);
      Boolean cached = hardwareDecoderCache.get(key);
      if (cached != null) {
         return cached;
      }

      try {
         List decoderInfos = androidx.media3.exoplayer.mediacodec.MediaCodecUtil.getDecoderInfos(mime, false, false);
         Intrinsics.checkNotNullExpressionValue(decoderInfos, "getDecoderInfos(...)");
         if (!decoderInfos.isEmpty()) {
            for (androidx.media3.exoplayer.mediacodec.MediaCodecInfo decoder : (List<androidx.media3.exoplayer.mediacodec.MediaCodecInfo>) decoderInfos) {
               Intrinsics.checkNotNull(decoder);
               if (isHardwareDecoder(decoder)) {
                  Object formatSupported;
                  // A throwing check is wrapped as a failure and then read as false, so the loop
                  // moves on to the next hardware decoder instead of aborting.
                  try {
                     formatSupported = decoder.isFormatSupported(format);
                  } catch (Throwable error) {
                     formatSupported = kotlin.ResultKt.createFailure(error);
                  }

                  // A failed check counts as unsupported
                  if (formatSupported instanceof kotlin.Result.Failure) {
                     formatSupported = Boolean.FALSE;
                  }

                  // The first hardware decoder that accepts the format ends the search.
                  if ((Boolean) formatSupported) {
                     supported = true;
                     break;
                  }
               }
            }
         }
      } catch (Throwable ignored) {
         // A failed lookup counts as unsupported
      }

      // False results are cached too, including after a failed decoder lookup, so the same key is
      // never queried again.
      hardwareDecoderCache.put(key, supported);
      return supported;
   }

   /**
    * Software names and software-only decoders are rejected before any hardware signal is checked;
    * otherwise the library's hardware-accelerated or vendor flag, or a chipset substring in the
    * lowercased name, makes it hardware. E.g. "C2.QTI.AVC.DECODER" is lowered to contain "qti" and
    * counts as hardware even with both flags false.
    */
   public static boolean isHardwareDecoder(androidx.media3.exoplayer.mediacodec.MediaCodecInfo decoder) {
      String name = decoder.name;
      Intrinsics.checkNotNullExpressionValue(name, "name");
      String decoderName = name.toLowerCase(Locale.ROOT);
      Intrinsics.checkNotNullExpressionValue(decoderName, "toLowerCase(...)");
      boolean hardware;
      if (!isSoftwareDecoder(decoderName) && !decoder.softwareOnly) {
         // Matching is case-sensitive, which works only because decoderName was already
         // lowercased.
         if (!decoder.hardwareAccelerated && !decoder.vendor && !kotlin.text.StringsKt.contains(decoderName, "qti", false) && !kotlin.text.StringsKt.contains(decoderName, "qcom", false) && !kotlin.text.StringsKt.contains(decoderName, "exynos", false) && !kotlin.text.StringsKt.contains(decoderName, "mtk", false) && !kotlin.text.StringsKt.contains(decoderName, "mediatek", false) && !kotlin.text.StringsKt.contains(decoderName, "amlogic", false) && !kotlin.text.StringsKt.contains(decoderName, "realtek", false) && !kotlin.text.StringsKt.contains(decoderName, "broadcom", false) && !kotlin.text.StringsKt.contains(decoderName, "nvidia", false) && !kotlin.text.StringsKt.contains(decoderName, "rockchip", false) && !kotlin.text.StringsKt.contains(decoderName, "hisilicon", false) && !kotlin.text.StringsKt.contains(decoderName, "allwinner", false)) {
            hardware = false;
            return hardware;
         }

         hardware = true;
      } else {
         hardware = false;
      }

      return hardware;
   }

   /**
    * Expects an already lowercased name: "omx.google.h264.decoder" matches, but
    * "OMX.google.h264.decoder" passed unchanged does not.
    */
   public static boolean isSoftwareDecoder(String name) {
      boolean software;
      if (!kotlin.text.StringsKt.startsWith(name, "omx.google.", false) && !kotlin.text.StringsKt.startsWith(name, "c2.android.", false) && !kotlin.text.StringsKt.startsWith(name, "c2.google.", false) && !kotlin.text.StringsKt.contains(name, "ffmpeg", false) && !kotlin.text.StringsKt.contains(name, "software", false) && !kotlin.text.StringsKt.contains(name, ".sw.", false)) {
         software = false;
      } else {
         software = true;
      }

      return software;
   }

   // Picks AV1, VP9 or H264. When AV1 is not allowed, AV1 and no preference fall back to VP9.
   // VP9 is dropped for H264 only when hardware is required, no hardware VP9 decoder exists,
   // the SDK is below 29 and VP9 was not the explicit preference.
   public static VideoCodec selectCodec(VideoCodec preference, boolean requireHardware, boolean allowAv1) {
      // Captured before the AV1 fallback rewrites codec. With preference AV1, allowAv1 false,
      // requireHardware true, SDK 28 and no hardware VP9 decoder, codec becomes VP9 but
      // preferredVp9 is false, so the result is H264.
      boolean preferredVp9 = preference == VideoCodec.VP9;
      VideoCodec codec = preference;
      // A null preference with AV1 allowed stays null and goes to the automatic choice below.
      if (!allowAv1 && (codec == null || codec == VideoCodec.AV1)) {
         codec = VideoCodec.VP9;
      }

      if (codec != null) {
         switch (codec) {
            case AV1:
               // Leaves the switch and joins the automatic path, so an explicit AV1 preference
               // yields AV1 only when a hardware AV1 decoder exists, otherwise VP9 or H264.
               break;
            case VP9:
               if (hasHardwareDecoder("video/x-vnd.on2.vp9") || Build.VERSION.SDK_INT >= 29 || preferredVp9 || !requireHardware) {
                  return VideoCodec.VP9;
               }

               return VideoCodec.H264;
            case H264:
               return VideoCodec.H264;
            default:
               // Only AV1, VP9 and H264 are handled; any other constant throws here.
               throw new NoWhenBranchMatchedException();
         }
      }

      // Automatic choice: hardware AV1 first, then VP9 under the same conditions as above minus
      // the explicit-preference case, else H264.
      if (hasHardwareDecoder("video/av01")) {
         return VideoCodec.AV1;
      }

      if (hasHardwareDecoder("video/x-vnd.on2.vp9") || Build.VERSION.SDK_INT >= 29 || !requireHardware) {
         return VideoCodec.VP9;
      }

      return VideoCodec.H264;
   }
}
