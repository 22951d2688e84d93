/*
 * Builds one MPEG-TS file from an init file and a list of segment files, run as a Function0. It
 * first requires enough free space and a segment duration within (0, 60]. Samples of stream type
 * 27 from the init file set the time origin. Samples of stream type 15 from the segments are added
 * when they fall inside one duration of that origin, keeping only the first sample per timestamp.
 * All samples are then sorted and written out, with table packets re-inserted every 20 samples.
 * Every opened source is closed on any exit, and any error is rethrown unchanged.
 */
package app.media;

import kotlin.Unit;
import app.helpers.ChoiceDialogs;
import androidx.core.util.Preconditions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/** Склейка MPEG-TS сегментов в один файл */
public final class SegmentConcatTask implements kotlin.jvm.functions.Function0 {
    /**
     * Inputs fixed at construction. segmentDuration is in seconds and sets both the accepted range
     * and the audio time window.
     */
    public final File initFile; public final ArrayList<File> segmentFiles; public final double segmentDuration; public final File outputFile;

    public SegmentConcatTask(File initFile, ArrayList<File> segmentFiles, double segmentDuration, File outputFile) {
        this.initFile = initFile; this.segmentFiles = segmentFiles; this.segmentDuration = segmentDuration; this.outputFile = outputFile;
    }

    @Override
    public final Object invoke() {
        try {
            // Запас 512 МиБ сверх размера исходных файлов
            long requiredSpace = this.initFile.length() + 536870912L;
            // For example, a 10 MB init file and two 50 MB segments require 110 MB plus 512 MiB
            // free in the output directory.
            for (File segmentFile : this.segmentFiles) {
                requiredSpace += segmentFile.length();
            }
            // checkArgument throws IllegalArgumentException when the output directory has less
            // usable space than required.
            Preconditions.checkArgument(this.outputFile.getParentFile().getUsableSpace() >= requiredSpace, "");
            double duration = this.segmentDuration;
            // Rejects NaN, infinities, zero, negative values and anything above 60 seconds.
            Preconditions.checkArgument(Double.isFinite(duration) && duration > 0.0 && duration <= 60.0,
                    "\u043d\u0435\u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u043c\u0430\u044f \u0434\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c \u0441\u0435\u0433\u043c\u0435\u043d\u0442\u0430");
            // Each source is recorded as soon as it is opened, so the finally block closes it even
            // when a later open or read fails.
            ArrayList<TsPacketFile> sources = new ArrayList<>();
            try {
                TsPacketFile init = new TsPacketFile(this.initFile);
                sources.add(init);
                ArrayList<TrackBuilder> videoPackets = ChoiceDialogs.readSamples(init, ChoiceDialogs.findStreamPid(init, 27), 256);
                // The first init sample's time is the origin for the window and the sort. An init
                // file with no such samples makes get(0) throw and aborts the task.
                long startTimestamp = videoPackets.get(0).timeUs;
                // Часы MPEG-TS идут с частотой 90 кГц
                long maxDuration = Math.round(duration * 90000.0);
                HashSet<Long> seen = new HashSet<>();
                int added = 0;
                for (File segmentFile : this.segmentFiles) {
                    TsPacketFile segmentSource = new TsPacketFile(segmentFile);
                    sources.add(segmentSource);
                    ArrayList<TrackBuilder> segmentPackets = ChoiceDialogs.readSamples(segmentSource, ChoiceDialogs.findStreamPid(segmentSource, 15), 257);
                    for (TrackBuilder packet : segmentPackets) {
                        long diff = ChoiceDialogs.timestampDelta(packet.timeUs, startTimestamp);
                        // A sample is kept only if its delta is in [0, maxDuration) and its
                        // timestamp was not seen before. Earlier segment files in list order win
                        // over duplicates in later ones.
                        if (diff >= 0 && diff < maxDuration && seen.add(packet.timeUs)) {
                            videoPackets.add(packet);
                            added++;
                        }
                    }
                }
                // Fails when no segment contributed a sample inside the window.
                Preconditions.checkArgument(added > 0, "\u043d\u0435\u0442 \u0437\u0432\u0443\u043a\u0430 \u0432 \u0438\u043d\u0442\u0435\u0440\u0432\u0430\u043b\u0435 \u0432\u0438\u0434\u0435\u043e");
                // Init and segment samples are merged into one order by the key TimestampExtractor
                // derives relative to startTimestamp.
                videoPackets.sort(Comparator.comparingLong(new TimestampExtractor(startTimestamp, 1)));
                byte[] videoTail = ChoiceDialogs.psiPacket(0);
                byte[] audioTail = ChoiceDialogs.psiPacket(2);
                // try-with-resources flushes and closes the 32 KiB buffered stream before the Unit
                // result is returned.
                try (OutputStream output = new BufferedOutputStream(new FileOutputStream(this.outputFile), 32768)) {
                    // One counter map is passed to every writePacket call, so whatever state it
                    // holds carries across the whole output file.
                    HashMap<Integer, Integer> videoCounters = new HashMap<>();
                    int frameCount = 0;
                    for (TrackBuilder packet2 : videoPackets) {
                        int frameCount2 = frameCount + 1;
                        // Каждые 20 кадров служебные пакеты пишутся заново
                        if (frameCount % 20 == 0) {
                            ChoiceDialogs.writePacket(output, videoTail, 0, videoCounters);
                            ChoiceDialogs.writePacket(output, audioTail, 4096, videoCounters);
                        }
                        Iterator<byte[]> it = packet2.packets.iterator();
                        while (it.hasNext()) {
                            // Every packet of a sample is written under that sample's own pid, in
                            // stored order.
                            ChoiceDialogs.writePacket(output, it.next(), packet2.pid, videoCounters);
                        }
                        frameCount = frameCount2;
                    }
                }
                return Unit.INSTANCE;
            } finally {
                for (TsPacketFile packetFile : sources) {
                    packetFile.close();
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable, checked or not, without wrapping, so callers of
            // invoke see the real cause.
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T is erased, so the same object is thrown without a checked-exception
     * declaration. The RuntimeException return type only lets callers write throw sneakyThrow(t);
     * the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
