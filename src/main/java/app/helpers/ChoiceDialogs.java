package app.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.media.PacketIndexView;
import app.media.PesSample;
import app.media.TrackBuilder;
import app.media.TsPacketFile;
import app.update.UiMode;

import androidx.core.util.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Helpers the app's screens share: the choice dialogs and their rows, the UI-mode switch, dp
 * conversions, and the MPEG-TS reading used to turn downloaded HLS segments into MP4 (packets of
 * 188 bytes, PAT/PMT lookup, PES units and their 90 kHz timestamps).
 */
public final class ChoiceDialogs {
    /** TS packet size. */
    public static final int PACKET_SIZE = 188;

    private ChoiceDialogs() {
    }

    // ---- sizes ----

    /** Truncating dp to px, the same conversion as the screens' own dpToPx. */
    public static int dpToPx(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /** dp to px through TypedValue, as the popups measure their rows. */
    public static int dipToPx(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * The TV focus background: a light fill with a white outline when focused, a dark fill when
     * not; rounded corners of 12 dp when asked, and a darker rim standing for the shadow.
     */
    public static Drawable focusBackground(Context context, boolean rounded, boolean shadow, boolean focused) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(focused ? Color.rgb(35, 120, 209) : Color.rgb(36, 52, 76));
        background.setCornerRadius(rounded ? dpToPx(context, 12) : 0);
        if (focused || shadow) {
            background.setStroke(dpToPx(context, 2), focused ? Color.WHITE : Color.rgb(12, 18, 28));
        }
        return background;
    }

    // ---- choice dialogs ----

    /**
     * A single-choice list of (value, label) pairs with the current value checked. A tap closes
     * the dialog and hands the picked value to onSelect.
     */
    public static void showChoice(Activity activity, Object selected, List options, Function1 onSelect) {
        if (activity.isFinishing() || activity.isDestroyed() || options.isEmpty()) {
            return;
        }
        String[] labels = new String[options.size()];
        int checked = -1;
        for (int i = 0; i < options.size(); i++) {
            Pair option = (Pair) options.get(i);
            labels[i] = String.valueOf(option.getSecond());
            if (option.getFirst().equals(selected)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    onSelect.invoke(((Pair) options.get(which)).getFirst());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The same dialog for list-valued choices (sort orders of the library screen). */
    public static void showChoices(Activity activity, Object selected, List options, Function1 onSelect) {
        showChoice(activity, selected, options, onSelect);
    }

    /**
     * Redraws the rows of a multi-choice dialog from the checked flags: the row's selected state,
     * its text colour, its check mark and its spoken description.
     */
    public static void updateChecks(ArrayList buttons, Button confirmButton, boolean[] checked, List options) {
        for (int index = 0; index < buttons.size(); index++) {
            View button = (View) buttons.get(index);
            boolean isChecked = checked[index];
            TextView optionTextView = button.findViewById(2131362432);
            TextView optionMarkView = button.findViewById(2131362431);
            button.setSelected(isChecked);
            optionTextView.setTextColor(isChecked ? -5351169 : Color.WHITE);
            optionMarkView.setText(isChecked ? "\u2713" : "");
            optionMarkView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            button.setContentDescription(isChecked ? options.get(index) + ", \u0432\u044b\u0431\u0440\u0430\u043d\u043e" : String.valueOf(options.get(index)));
        }
    }

    /**
     * The same dialog for a filter button (its text is the title), opened on the checked positions;
     * confirming passes the checked positions (a Set of Integer) to onPick. leadingAll: row 0 is an
     * "all" row, which the callers' listeners map to no value.
     */
    public static void showMultiChoiceDialog(Activity activity, List labels, java.util.Set selected, View anchor, boolean leadingAll, Function1 onPick) {
        boolean[] checked = new boolean[labels.size()];
        for (Object position : selected) checked[(Integer) position] = true;
        showMultiChoiceDialog(activity, String.valueOf(((TextView) anchor).getText()), labels, checked, anchor, (Function1<Object, Object>) flags -> {
            java.util.Set<Integer> positions = new java.util.LinkedHashSet<>();
            for (int i = 0; i < ((boolean[]) flags).length; i++) if (((boolean[]) flags)[i]) positions.add(i);
            return onPick.invoke(positions);
        });
    }

    /**
     * The TV multi-choice dialog of the settings page (layout 2131558473, one 2131558578 row per
     * label): every row toggles its flag, the confirm button hands a copy of the flags to onConfirm
     * and closes the dialog; close, cancel and Back close it unchanged. Focus returns to anchor
     * when the dialog goes away.
     */
    public static void showMultiChoiceDialog(Activity activity, String title, List labels, boolean[] checked, View anchor, Function1 onConfirm) {
        if (labels.isEmpty() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        boolean[] flags = Arrays.copyOf(checked, labels.size());
        android.app.Dialog dialog = new android.app.Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(2131558473);
        ((TextView) dialog.findViewById(2131362436)).setText(title);
        dialog.findViewById(2131362430).setVisibility(View.GONE);
        android.widget.LinearLayout container = dialog.findViewById(2131362433);
        Button confirmButton = dialog.findViewById(2131362429);
        ArrayList rows = new ArrayList();
        for (int i = 0; i < labels.size(); i++) {
            View row = android.view.LayoutInflater.from(activity).inflate(2131558578, container, false);
            row.setId(View.generateViewId());
            ((TextView) row.findViewById(2131362432)).setText(String.valueOf(labels.get(i)));
            final int index = i;
            row.setOnClickListener(v -> {
                flags[index] = !flags[index];
                updateChecks(rows, confirmButton, flags, labels);
            });
            container.addView(row, new android.widget.LinearLayout.LayoutParams(-1, dpToPx(activity, 72)));
            rows.add(row);
        }
        updateChecks(rows, confirmButton, flags, labels);
        dialog.findViewById(2131362428).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(2131362427).setOnClickListener(v -> dialog.dismiss());
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm.invoke(Arrays.copyOf(flags, flags.length));
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnDismissListener(d -> {
            if (anchor != null) {
                anchor.requestFocus();
            }
        });
        dialog.setOnShowListener(d -> ((View) rows.get(0)).requestFocus());
        dialog.show();
    }

    /**
     * Stores the UI mode (and that the mode question was answered) in lift_ui_mode_prefs, then
     * restarts the launcher in a new task so that it opens the chosen UI.
     */
    public static void applyUiMode(Activity activity, UiMode mode) {
        activity.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("ui_mode_override", mode.identifier)
                .putBoolean("ui_mode_onboarding_seen", true)
                .apply();
        Intent intent = new Intent().setClassName(activity, "io.lift.app.LauncherActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // ---- MPEG-TS ----

    /** Splits a TS buffer into its 188-byte packets, checking each header as TsPacketFile does. */
    public static ArrayList<byte[]> parsePackets(byte[] bytes) {
        if (bytes.length == 0 || bytes.length % PACKET_SIZE != 0) {
            throw new IllegalArgumentException("\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u0440\u0430\u0437\u043c\u0435\u0440 TS");
        }
        ArrayList<byte[]> packets = new ArrayList<>(bytes.length / PACKET_SIZE);
        for (int offset = 0; offset < bytes.length; offset += PACKET_SIZE) {
            byte[] packet = Arrays.copyOfRange(bytes, offset, offset + PACKET_SIZE);
            Preconditions.checkArgument((packet[0] & 0xFF) == 0x47 && (packet[1] & 0x80) == 0 && (packet[3] & 0xC0) == 0, "\u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0451\u043d/\u0437\u0430\u0448\u0438\u0444\u0440\u043e\u0432\u0430\u043d TS");
            packets.add(packet);
        }
        return packets;
    }

    private static int pidOf(byte[] packet) {
        return ((packet[1] & 0x1F) << 8) | (packet[2] & 0xFF);
    }

    private static boolean unitStart(byte[] packet) {
        return (packet[1] & 0x40) != 0;
    }

    /**
     * Where the payload of a packet starts: after the 4-byte header and the adaptation field.
     * 188 means the packet carries no payload.
     */
    public static int payloadOffset(byte[] packet) {
        int control = (packet[3] >> 4) & 3;
        if ((control & 1) == 0) {
            return PACKET_SIZE;
        }
        if ((control & 2) == 0) {
            return 4;
        }
        return Math.min(PACKET_SIZE, 5 + (packet[4] & 0xFF));
    }

    /** The start of the PSI section in a unit-start packet (after the pointer field). */
    private static int sectionStart(byte[] packet) {
        int offset = payloadOffset(packet);
        return offset >= PACKET_SIZE ? PACKET_SIZE : offset + 1 + (packet[offset] & 0xFF);
    }

    /**
     * The elementary PID of the first stream of the given stream type (27 H.264, 15 AAC ADTS) in
     * the first program of the PAT.
     */
    public static int findStreamPid(List<byte[]> packets, int streamType) {
        int pmtPid = -1;
        int size = packets.size();
        for (int i = 0; i < size && pmtPid < 0; i++) {
            byte[] packet = packets.get(i);
            if (pidOf(packet) != 0 || !unitStart(packet)) {
                continue;
            }
            int s = sectionStart(packet);
            if (s + 8 > PACKET_SIZE || packet[s] != 0) {
                continue;
            }
            int end = Math.min(PACKET_SIZE, s + 3 + (((packet[s + 1] & 0x0F) << 8) | (packet[s + 2] & 0xFF)) - 4);
            for (int p = s + 8; p + 4 <= end; p += 4) {
                int program = ((packet[p] & 0xFF) << 8) | (packet[p + 1] & 0xFF);
                if (program != 0) {
                    pmtPid = ((packet[p + 2] & 0x1F) << 8) | (packet[p + 3] & 0xFF);
                    break;
                }
            }
        }
        Preconditions.checkArgument(pmtPid >= 0, "\u043d\u0435\u0442 PAT");
        for (int i = 0; i < size; i++) {
            byte[] packet = packets.get(i);
            if (pidOf(packet) != pmtPid || !unitStart(packet)) {
                continue;
            }
            int s = sectionStart(packet);
            if (s + 12 > PACKET_SIZE || packet[s] != 2) {
                continue;
            }
            int end = Math.min(PACKET_SIZE, s + 3 + (((packet[s + 1] & 0x0F) << 8) | (packet[s + 2] & 0xFF)) - 4);
            int p = s + 12 + (((packet[s + 10] & 0x0F) << 8) | (packet[s + 11] & 0xFF));
            while (p + 5 <= end) {
                int type = packet[p] & 0xFF;
                int pid = ((packet[p + 1] & 0x1F) << 8) | (packet[p + 2] & 0xFF);
                if (type == streamType) {
                    return pid;
                }
                p += 5 + (((packet[p + 3] & 0x0F) << 8) | (packet[p + 4] & 0xFF));
            }
        }
        throw new IllegalArgumentException("\u043d\u0435\u0442 \u043f\u043e\u0442\u043e\u043a\u0430 " + streamType);
    }

    /** A 33-bit PES timestamp (PTS or DTS) from the five bytes at offset. */
    public static long readTimestamp(int offset, byte[] bytes) {
        return (((long) (bytes[offset] >> 1) & 0x07) << 30)
                | ((long) (bytes[offset + 1] & 0xFF) << 22)
                | ((long) ((bytes[offset + 2] & 0xFF) >> 1) << 15)
                | ((long) (bytes[offset + 3] & 0xFF) << 7)
                | ((long) (bytes[offset + 4] & 0xFF) >> 1);
    }

    /**
     * Groups the packets of one PID into PES units. Each unit holds its packets, the decode time
     * (the DTS, else the PTS) at 90 kHz, the PES length with its 6 header bytes (0 when the PES
     * leaves it open), the payload byte count, and outPid, the PID the unit is written under.
     * Packets before the first unit start are skipped.
     */
    public static ArrayList<TrackBuilder> readSamples(List<byte[]> packets, int pid, int outPid) {
        ArrayList<TrackBuilder> units = new ArrayList<>();
        ArrayList<Integer> indices = null;
        TrackBuilder current = null;
        int size = packets.size();
        for (int i = 0; i < size; i++) {
            byte[] packet = packets.get(i);
            if (pidOf(packet) != pid) {
                continue;
            }
            int offset = payloadOffset(packet);
            if (unitStart(packet)) {
                if (current != null) {
                    current.packets = packetsOf(packets, indices);
                    units.add(current);
                }
                Preconditions.checkArgument(offset + 14 <= PACKET_SIZE && packet[offset] == 0 && packet[offset + 1] == 0 && packet[offset + 2] == 1, "\u043a\u043e\u0440\u043e\u0442\u043a\u0438\u0439 PES");
                current = new TrackBuilder();
                current.pid = outPid;
                int length = ((packet[offset + 4] & 0xFF) << 8) | (packet[offset + 5] & 0xFF);
                current.pesLength = length == 0 ? 0 : length + 6;
                int flags = (packet[offset + 7] >> 6) & 3;
                current.timeUs = flags == 3 && offset + 19 <= PACKET_SIZE
                        ? readTimestamp(offset + 14, packet) : readTimestamp(offset + 9, packet);
                indices = new ArrayList<>();
            }
            if (current == null) {
                continue;
            }
            indices.add(i);
            current.payloadSize += PACKET_SIZE - offset;
        }
        if (current != null) {
            current.packets = packetsOf(packets, indices);
            units.add(current);
        }
        return units;
    }

    /** The unit's packets: read again from the file on access for a file, copied for a buffer. */
    private static AbstractList<byte[]> packetsOf(List<byte[]> packets, ArrayList<Integer> indices) {
        if (packets instanceof TsPacketFile) {
            PacketIndexView view = new PacketIndexView((TsPacketFile) packets);
            view.indices.addAll(indices);
            return view;
        }
        ArrayList<byte[]> list = new ArrayList<>(indices.size());
        for (Integer index : indices) {
            list.add(packets.get(index));
        }
        return list;
    }

    /**
     * The difference of two 90 kHz timestamps across the 33-bit wrap, signed: a value just past
     * the wrap counts as later than one just before it.
     */
    public static long timestampDelta(long time, long base) {
        long diff = (time - base + (1L << 33)) % (1L << 33);
        return diff > (1L << 32) ? diff - (1L << 33) : diff;
    }

    /** The decode time of the first H.264 PES unit of a TS file. */
    public static long readFirstTimestamp(File file) throws IOException {
        try (TsPacketFile packets = new TsPacketFile(file)) {
            return readSamples(packets, findStreamPid(packets, 27), 0x100).get(0).timeUs;
        }
    }

    /**
     * The PES samples of one stream type in a TS buffer: (decode time, presentation time, the
     * bytes after the PES header), as PesStreamList reads them from a file.
     */
    public static ArrayList<PesSample> extractSamples(int streamType, byte[] tsBuffer) {
        ArrayList<byte[]> packets = parsePackets(tsBuffer);
        ArrayList<TrackBuilder> units = readSamples(packets, findStreamPid(packets, streamType), streamType == 0x1B ? 0x100 : 0x101);
        ArrayList<PesSample> samples = new ArrayList<>(units.size());
        for (TrackBuilder unit : units) {
            Preconditions.checkArgument(unit.payloadSize <= 4_194_304, "PES \u043f\u0440\u0435\u0432\u044b\u0448\u0430\u0435\u0442 4 MiB");
            ByteArrayOutputStream payload = new ByteArrayOutputStream(unit.payloadSize);
            for (byte[] packet : unit.packets) {
                int offset = payloadOffset(packet);
                if (offset < PACKET_SIZE) payload.write(packet, offset, PACKET_SIZE - offset);
            }
            byte[] bytes = payload.toByteArray();
            int pesLength = unit.pesLength == 0 ? bytes.length : unit.pesLength;
            Preconditions.checkArgument(pesLength >= 9 && pesLength <= bytes.length, "\u043a\u043e\u0440\u043e\u0442\u043a\u0438\u0439 PES");
            int payloadStart = 9 + (bytes[8] & 0xFF);
            Preconditions.checkArgument(payloadStart < pesLength, "\u043f\u0443\u0441\u0442\u043e\u0439 PES");
            samples.add(new PesSample(unit.timeUs, readTimestamp(9, bytes), Arrays.copyOfRange(bytes, payloadStart, pesLength)));
        }
        return samples;
    }

    // ---- MPEG-TS writing ----

    private static final int PMT_PID = 0x1000;
    private static final int VIDEO_PID = 0x100;
    private static final int AUDIO_PID = 0x101;

    /** MPEG-2 CRC-32 (polynomial 0x04C11DB7, no reflection) over bytes [from, to). */
    private static int crc32(byte[] bytes, int from, int to) {
        int crc = 0xFFFFFFFF;
        for (int i = from; i < to; i++) {
            crc ^= (bytes[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    /**
     * One PSI packet of the merged stream: the PAT (table 0, program 1 on PID 0x1000) or the PMT
     * (table 2: H.264 on PID 0x100, which also carries the PCR, and AAC ADTS on PID 0x101).
     */
    public static byte[] psiPacket(int tableId) {
        byte[] section = tableId == 0
                ? new byte[]{0x00, (byte) 0xB0, 13, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                        0x00, 0x01, (byte) (0xE0 | (PMT_PID >> 8)), (byte) PMT_PID, 0, 0, 0, 0}
                : new byte[]{0x02, (byte) 0xB0, 23, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                        (byte) (0xE0 | (VIDEO_PID >> 8)), (byte) VIDEO_PID, (byte) 0xF0, 0x00,
                        0x1B, (byte) (0xE0 | (VIDEO_PID >> 8)), (byte) VIDEO_PID, (byte) 0xF0, 0x00,
                        0x0F, (byte) (0xE0 | (AUDIO_PID >> 8)), (byte) AUDIO_PID, (byte) 0xF0, 0x00,
                        0, 0, 0, 0};
        int crc = crc32(section, 0, section.length - 4);
        section[section.length - 4] = (byte) (crc >>> 24);
        section[section.length - 3] = (byte) (crc >>> 16);
        section[section.length - 2] = (byte) (crc >>> 8);
        section[section.length - 1] = (byte) crc;
        int pid = tableId == 0 ? 0 : PMT_PID;
        byte[] packet = new byte[PACKET_SIZE];
        Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = (byte) (0x40 | (pid >> 8));
        packet[2] = (byte) pid;
        packet[3] = 0x10;
        packet[4] = 0x00;
        System.arraycopy(section, 0, packet, 5, section.length);
        return packet;
    }

    /**
     * Writes a copy of the packet under pid, with that PID's next continuity counter when the
     * packet carries a payload.
     */
    public static void writePacket(OutputStream output, byte[] packet, int pid, Map<Integer, Integer> counters) throws IOException {
        byte[] copy = Arrays.copyOf(packet, PACKET_SIZE);
        copy[1] = (byte) ((copy[1] & 0xE0) | ((pid >> 8) & 0x1F));
        copy[2] = (byte) pid;
        if ((copy[3] & 0x10) != 0) {
            Integer last = counters.get(pid);
            int counter = last == null ? 0 : (last + 1) & 0x0F;
            counters.put(pid, counter);
            copy[3] = (byte) ((copy[3] & 0xF0) | counter);
        }
        output.write(copy);
    }

    /**
     * One TS segment with its video and the audio of the separate audio segments that falls in its
     * span: the video's H.264 units and every AAC unit whose decode time lies within duration
     * seconds of the first video unit, each unit once, in decode order, under PIDs 0x100 and 0x101,
     * with the PAT and PMT before every 20 units.
     */
    public static byte[] mergeAudio(byte[] videoTs, List audioSegments, double duration) {
        ArrayList<byte[]> videoPackets = parsePackets(videoTs);
        ArrayList<TrackBuilder> units = readSamples(videoPackets, findStreamPid(videoPackets, 27), VIDEO_PID);
        long start = units.get(0).timeUs;
        long maxDuration = Math.round(duration * 90000.0);
        HashSet<Long> seen = new HashSet<>();
        int added = 0;
        for (Object segment : audioSegments) {
            ArrayList<byte[]> audioPackets = parsePackets((byte[]) segment);
            for (TrackBuilder unit : readSamples(audioPackets, findStreamPid(audioPackets, 15), AUDIO_PID)) {
                long delta = timestampDelta(unit.timeUs, start);
                if (delta >= 0 && delta < maxDuration && seen.add(unit.timeUs)) {
                    units.add(unit);
                    added++;
                }
            }
        }
        Preconditions.checkArgument(added > 0, "\u043d\u0435\u0442 \u0437\u0432\u0443\u043a\u0430 \u0432 \u0438\u043d\u0442\u0435\u0440\u0432\u0430\u043b\u0435 \u0432\u0438\u0434\u0435\u043e");
        units.sort((a, b) -> Long.compare(timestampDelta(a.timeUs, start), timestampDelta(b.timeUs, start)));
        byte[] pat = psiPacket(0);
        byte[] pmt = psiPacket(2);
        ByteArrayOutputStream output = new ByteArrayOutputStream(videoTs.length * 2);
        HashMap<Integer, Integer> counters = new HashMap<>();
        try {
            int count = 0;
            for (TrackBuilder unit : units) {
                if (count++ % 20 == 0) {
                    writePacket(output, pat, 0, counters);
                    writePacket(output, pmt, PMT_PID, counters);
                }
                for (byte[] packet : unit.packets) {
                    writePacket(output, packet, unit.pid, counters);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return output.toByteArray();
    }
}
