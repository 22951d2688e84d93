package app.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.media.PesSample;
import app.media.TrackBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** The MPEG-TS reading and writing that turns HLS segments into one stream. */
public class ChoiceDialogsTsTest {
    /** A PES unit with a PTS, in one packet on pid. */
    private static byte[] pesPacket(int pid, int streamId, long pts, byte[] payload) {
        byte[] pes = new byte[14 + payload.length];
        pes[2] = 1;
        pes[3] = (byte) streamId;
        int length = pes.length - 6;
        pes[4] = (byte) (length >> 8);
        pes[5] = (byte) length;
        pes[6] = (byte) 0x80;
        pes[7] = (byte) 0x80;
        pes[8] = 5;
        pes[9] = (byte) (0x21 | ((pts >> 29) & 0x0E));
        pes[10] = (byte) (pts >> 22);
        pes[11] = (byte) (((pts >> 14) & 0xFE) | 1);
        pes[12] = (byte) (pts >> 7);
        pes[13] = (byte) (((pts << 1) & 0xFE) | 1);
        System.arraycopy(payload, 0, pes, 14, payload.length);
        // Stuffing in an adaptation field fills the packet up to 188 bytes.
        byte[] packet = new byte[188];
        int stuffing = 188 - 4 - pes.length;
        packet[0] = 0x47;
        packet[1] = (byte) (0x40 | (pid >> 8));
        packet[2] = (byte) pid;
        packet[3] = 0x30;
        packet[4] = (byte) (stuffing - 1);
        if (stuffing > 1) {
            packet[5] = 0;
            Arrays.fill(packet, 6, 4 + stuffing, (byte) 0xFF);
        }
        System.arraycopy(pes, 0, packet, 4 + stuffing, pes.length);
        return packet;
    }

    /** A segment with PAT, PMT (stream type on PID 0x100 or 0x101) and one PES unit per time. */
    private static byte[] segment(int streamType, long... times) throws Exception {
        int pid = streamType == 27 ? 0x100 : 0x101;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HashMap<Integer, Integer> counters = new HashMap<>();
        ChoiceDialogs.writePacket(out, ChoiceDialogs.psiPacket(0), 0, counters);
        ChoiceDialogs.writePacket(out, ChoiceDialogs.psiPacket(2), 0x1000, counters);
        for (long time : times) {
            ChoiceDialogs.writePacket(out, pesPacket(pid, streamType == 27 ? 0xE0 : 0xC0, time, new byte[]{1, 2, (byte) time}), pid, counters);
        }
        return out.toByteArray();
    }

    @Test
    public void readsUnitsAndMergesAudioIntoTheVideoSpan() throws Exception {
        byte[] video = segment(27, 900_000, 903_600);
        ArrayList<byte[]> packets = ChoiceDialogs.parsePackets(video);
        assertEquals(0x100, ChoiceDialogs.findStreamPid(packets, 27));
        List<PesSample> samples = ChoiceDialogs.extractSamples(27, video);
        assertEquals(2, samples.size());
        assertEquals(903_600, samples.get(1).pts);
        assertArrayEquals(new byte[]{1, 2, (byte) 903_600}, samples.get(1).data);

        // Audio before the video, inside its 0.1 s, and after it: only the middle two stay.
        byte[] audio = segment(15, 899_000, 901_000, 905_000, 990_000);
        byte[] merged = ChoiceDialogs.mergeAudio(video, List.of(audio), 0.1);
        ArrayList<byte[]> mergedPackets = ChoiceDialogs.parsePackets(merged);
        List<TrackBuilder> audioUnits = ChoiceDialogs.readSamples(mergedPackets, ChoiceDialogs.findStreamPid(mergedPackets, 15), 0x101);
        assertEquals(2, audioUnits.size());
        assertEquals(901_000, audioUnits.get(0).timeUs);
        assertEquals(2, ChoiceDialogs.readSamples(mergedPackets, ChoiceDialogs.findStreamPid(mergedPackets, 27), 0x100).size());
        // Across the 33-bit wrap a time just past it is 10 ticks after one just before it.
        assertEquals(10, ChoiceDialogs.timestampDelta(5, (1L << 33) - 5));
        assertEquals(-10, ChoiceDialogs.timestampDelta((1L << 33) - 5, 5));
    }
}
