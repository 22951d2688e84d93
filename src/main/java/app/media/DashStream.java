/*
 * Serves a movie whose video and Opus audio come as separate WebM segment lists, remuxing them on
 * demand into one Matroska or fragmented MP4 byte stream. open() must run first to parse both
 * tracks' headers and build the init bytes. findWindow then maps a time range to a run of video
 * segments and muxes the first one, and streamWindow writes the init bytes, that fragment and
 * every later one. Parsed samples are cached per segment index and trimmed to the segments in use.
 * A generation counter, bumped by nextGeneration, and the closed flag make a stale download or mux
 * throw instead of returning data.
 */
package app.media;

import app.playback.ResourceLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class DashStream implements VideoSource {
    /**
     * Set only by open() in Matroska mode; muxSegment uses it whenever it is non-null.
     */
    public MatroskaWriter matroskaWriter;
    /**
     * Volatile because close() may run on another thread while download() is waiting on the
     * network.
     */
    public volatile boolean closed;
    public Track videoTrack;
    public Track audioTrack;
    /**
     * Set only by open() when matroska is false.
     */
    public FlagUpdater mux;
    /**
     * Null until open() runs; streamWindow throws if it is still unset.
     */
    public byte[] init;
    /** Timestamp of the first Opus frame in 48 kHz samples; later frames are aligned to it. */
    public Long opusOrigin;
    public final MovieTrackPair tracks;
    public final boolean matroska;
    public final ResourceLoader downloader;
    public final double duration;
    public final String audioWarning;
    public final String codecs;
    /**
     * Bumped by nextGeneration; every download and mux step compares against the value its caller
     * captured.
     */
    public final AtomicInteger generation;
    /**
     * Maps a video segment index to its parsed sample list; findWindow and muxSegment keep at most
     * the current and next index here.
     */
    public final LinkedHashMap videoCache;
    /**
     * Maps an audio segment index to its parsed Opus samples; trimmed to the segments the current
     * fragment overlaps.
     */
    public final LinkedHashMap audioCache;
    /** Real start times of the video segments read from WebM; NaN until a segment is loaded. */
    public final double[] segmentStarts;

    public DashStream(MovieTrackPair tracks, boolean matroska, ResourceLoader downloader) {
        this.tracks = tracks;
        this.matroska = matroska;
        this.downloader = downloader;
        this.duration = tracks.duration;
        // Warns only when audio ends more than one second early. For example, duration 600 and
        // audio end 597.3 give a 2.7 s gap, reported as ceil 3 s; otherwise the suffix is the
        // empty string.
        this.audioWarning = this.duration - tracks.getAudioEnd() > 1.0d ? "Озвучка заканчивается раньше видео на " + ((long) Math.ceil(this.duration - tracks.getAudioEnd())) + " с. Конец видео будет без звука." : "";
        String id = tracks.video.codec;
        // The prefix test is case-sensitive, and any codec not starting with av01 is labelled VP9.
        this.codecs = (kotlin.text.StringsKt.startsWith(id, "av01", false) ? "AV1" : "VP9") + " + Opus";
        this.generation = new AtomicInteger(0);
        this.videoCache = new LinkedHashMap<>();
        this.audioCache = new LinkedHashMap<>();
        int size = tracks.video.segments.size();
        double[] starts = new double[size];
        for (int i = 0; i < size; i++) {
            // NaN marks a segment whose WebM start has not been read yet; segmentStart falls back
            // to the MPD value for it.
            starts[i] = Double.NaN;
        }
        this.segmentStarts = starts;
    }

    /** FlagUpdater.buildSegment, with its IOException unchecked as Mp4Source does for its muxer. */
    public static byte[] buildMp4Segment(ArrayList videoFrames, List audioFrames, int sequenceNumber) {
        try {
            return FlagUpdater.buildSegment(videoFrames, audioFrames, sequenceNumber);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Reads both tracks' WebM headers and builds the header every window starts with: Matroska
     * for Samsung TVs, fragmented MP4 otherwise. Runs once, before the first window is found.
     */
    public final void open() {
        // Going through download() means a close or a new generation during header fetch throws
        // here.
        this.videoTrack = DownloadCleanup.INSTANCE.parseWebmTrack(download(this.tracks.video.initUrl));
        this.audioTrack = DownloadCleanup.INSTANCE.parseWebmTrack(download(this.tracks.audio.initUrl));
        if (this.matroska) {
            this.matroskaWriter = new MatroskaWriter(this.videoTrack, this.audioTrack, this.duration);
            this.init = this.matroskaWriter.buildHeader();
        } else {
            this.mux = new FlagUpdater(this.videoTrack, this.audioTrack, this.duration);
            this.init = this.mux.initSegment();
        }
    }

    /**
     * Throws when the stream is closed or generation is no longer the current one, so a superseded
     * request stops before writing anything.
     */
    public static final void requireCurrent(DashStream stream, int generation) {
        if (!stream.isCurrent(generation)) {
            throw new IllegalStateException("Запрос перемотки заменён");
        }
    }

    /**
     * Applies the same check as requireCurrent on the findWindow path.
     */
    public static final void requireCurrentSeek(DashStream stream, int generation) {
        if (!stream.isCurrent(generation)) {
            throw new IllegalStateException("Запрос перемотки заменён");
        }
    }

    public final byte[] download(String url) {
        // The generation is captured before the request, so a seek that happens during the
        // download is detected afterwards.
        int current = this.generation.get();
        if (this.closed) {
            throw new IllegalStateException("Загрузка остановлена");
        }
        byte[] bytes = this.downloader.downloadSegment(url, 33554432, null).bytes;
        // Bytes that arrive after close or after a new generation are discarded by throwing
        // instead of being returned.
        if (this.closed || current != this.generation.get()) {
            throw new IllegalStateException("Запрос перемотки заменён");
        }
        return bytes;
    }

    public final List loadVideoSegment(int index) {
        // Returns the cached list as is, so a segment is downloaded and parsed once while its
        // index stays in the cache.
        List cached = (List) this.videoCache.get(index);
        if (cached != null) {
            return cached;
        }
        byte[] bytes = download(((Segment) this.tracks.video.segments.get(index)).url);
        DownloadCleanup parser = DownloadCleanup.INSTANCE;
        Track track = this.videoTrack;
        // videoTrack stays null until open() has run.
        if (track == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("videoTrack");
            throw null;
        }
        List samples = parser.parseWebmFrames(bytes, track);
        // Each segment must open with a key frame so it can be decoded alone; the message numbers
        // segments from 1.
        if (!((Sample) kotlin.collections.CollectionsKt.first(samples)).key) {
            throw new IllegalArgumentException("DASH: сегмент " + (index + 1) + " без ключевого кадра");
        }
        double start = ((Sample) kotlin.collections.CollectionsKt.first(samples)).timeUs / 1000000.0d;
        // The WebM time must lie within one second of the MPD start. For example, MPD 10.0 with
        // WebM 10.04 is accepted and 10.04 is recorded; 11.2 throws.
        if (!(Math.abs(start - ((Segment) this.tracks.video.segments.get(index)).start) < 1.0d)) {
            throw new IllegalArgumentException("DASH: временная шкала WebM не совпадает с MPD");
        }
        this.segmentStarts[index] = start;
        this.videoCache.put(index, samples);
        return samples;
    }

    /** Start of a video segment: the time read from WebM when known, otherwise the MPD value. */
    public final double segmentStart(int index) {
        Double start = this.segmentStarts[index];
        // Math.abs of NaN fails the comparison, as infinities would, so those cases use the MPD
        // start.
        if (!(Math.abs(start) <= Double.MAX_VALUE)) {
            start = null;
        }
        return start != null ? start : ((Segment) this.tracks.video.segments.get(index)).start;
    }

    /** Index of the last video segment starting at or before the given time, or 0. */
    public final int indexAt(double time) {
        ArrayList segments = this.tracks.video.segments;
        ListIterator listIterator = segments.listIterator(segments.size());
        int found = -1;
        while (listIterator.hasPrevious()) {
            if (((Segment) listIterator.previous()).start <= time) {
                // After previous(), nextIndex() is the index of the element just returned. Starts
                // [0, 4, 8] with time 5 give 1; a time before the first start, or an empty list,
                // gives 0.
                found = listIterator.nextIndex();
                break;
            }
        }
        return found < 0 ? 0 : found;
    }

    @Override
    public final synchronized SegmentWindow findWindow(Range range, int generation) {
        requireCurrentSeek(this, generation);
        Integer[] keep = new Integer[2];
        // The index is chosen by MPD starts; the real start is known only after the load below.
        int index = indexAt(range.start);
        Set keys = this.videoCache.keySet();
        keep[0] = index;
        keep[1] = index + 1;
        // Keeps only this segment and the next one cached, dropping anything left over from a
        // previous position.
        keys.retainAll(kotlin.collections.ArraysKt.toSet(keep));
        loadVideoSegment(index);
        requireCurrentSeek(this, generation);
        // If the real start of the segment lies after the requested time, step back so the first
        // frame is not later than range.start.
        while (index > 0 && segmentStart(index) > range.start) {
            index--;
            this.videoCache.clear();
            loadVideoSegment(index);
            requireCurrentSeek(this, generation);
        }
        int first;
        while (true) {
            first = index;
            index = first + 1;
            // For an unloaded next segment segmentStart still gives its MPD start, so the forward
            // step is judged before the segment is fetched.
            if (index >= this.tracks.video.segments.size() || !(segmentStart(index) <= range.start)) {
                break;
            }
            this.videoCache.clear();
            loadVideoSegment(index);
            requireCurrentSeek(this, generation);
        }
        double end = range.end;
        int last;
        // A range that reaches the duration always runs to the last segment.
        if (end >= this.duration) {
            last = kotlin.collections.CollectionsKt.getLastIndex(this.tracks.video.segments);
        } else {
            // Subtracting one microsecond keeps a range ending exactly on a segment start from
            // including that segment. Starts [0, 4, 8] with end 8 give index 1.
            last = indexAt(end - 1.0E-6d);
            if (last < first) {
                last = first;
            }
        }
        // seek=true lets the first fragment begin with up to 80 ms of earlier audio; muxSegment
        // invokes the callback between its steps.
        byte[] firstData = muxSegment(first, true, new DashStreamAction(this, generation, 0));
        // The end is the MPD start of the following segment, or the full duration when the window
        // reaches the final segment.
        double endTime = last == kotlin.collections.CollectionsKt.getLastIndex(this.tracks.video.segments) ? this.duration : ((Segment) this.tracks.video.segments.get(last + 1)).start;
        return new SegmentWindow(first, last, firstData, segmentStart(first), endTime);
    }

    @Override
    public final String getCodecs() {
        return this.codecs;
    }

    @Override
    public final double getDuration() {
        return this.duration;
    }

    @Override
    public final String getFormat() {
        return this.matroska ? "mkv" : "mp4";
    }

    @Override
    public final String getMimeType() {
        return this.matroska ? "video/x-matroska" : "video/mp4";
    }

    @Override
    public final String getName() {
        return this.matroska ? "MKV" : "MP4";
    }

    @Override
    public final String getSuffix() {
        // The suffix is the early-audio warning, or the empty string when audio covers the video.
        return this.audioWarning;
    }

    @Override
    public final boolean isCurrent(int generation) {
        // Both conditions must hold; once closed, no generation counts as current.
        return !this.closed && this.generation.get() == generation;
    }

    @Override
    public final void close() {
        // The flag is set before the downloader closes, so a download returning afterwards throws
        // instead of delivering bytes.
        this.closed = true;
        this.downloader.close();
    }

    /**
     * Muxes video segment index, with the audio that overlaps it, into one fragment: a Matroska
     * cluster from the writer or an MP4 segment. The callback runs between stages, and the segment
     * leaves the video cache only after a fragment is built.
     */
    public final synchronized byte[] muxSegment(int index, boolean seek, kotlin.jvm.functions.Function0 callback) {
        callback.invoke();
        Set keys = this.videoCache.keySet();
        Integer[] keep = new Integer[2];
        keep[0] = index;
        int next = index + 1;
        keep[1] = next;
        // Keeping index+1 means the next segment, loaded below to find this one's end, is already
        // cached for the following call.
        keys.retainAll(kotlin.collections.ArraysKt.toSet(keep));
        List videoSamples = loadVideoSegment(index);
        callback.invoke();
        long videoEnd;
        if (next < this.tracks.video.segments.size()) {
            // The video end is the first timestamp of the next segment, in microseconds; the final
            // segment ends at duration. For example, 600.0 s gives 600000000.
            videoEnd = ((Sample) kotlin.collections.CollectionsKt.first(loadVideoSegment(next))).timeUs;
        } else {
            videoEnd = kotlin.math.MathKt.roundToLong(this.duration * 1000000);
        }
        callback.invoke();
        // Requires the end to be after the last frame so every computed frame duration below is
        // positive.
        if (videoEnd <= ((Sample) kotlin.collections.CollectionsKt.last(videoSamples)).timeUs) {
            throw new IllegalArgumentException("DASH: неверная граница видеосегмента");
        }
        ArrayList videoFrames = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(videoSamples, 10));
        Iterator samples = videoSamples.iterator();
        int position = 0;
        while (samples.hasNext()) {
            Sample sample = (Sample) samples.next();
            int nextPosition = position + 1;
            // Each frame lasts until the next one; the last lasts until the segment end
            Sample following = (Sample) kotlin.collections.CollectionsKt.getOrNull(videoSamples, nextPosition);
            long nextTime = following != null ? following.timeUs : videoEnd;
            // Duration is the gap to the following frame, so frames tile the segment with no
            // holes.
            videoFrames.add(new Frame2(sample.data, sample.timeUs, nextTime - sample.timeUs, sample.key));
            position = nextPosition;
        }
        long audioStart;
        if (seek) {
            // Take some audio before the first video frame when starting after a seek
            audioStart = ((Sample) kotlin.collections.CollectionsKt.first(videoSamples)).timeUs - 80000;
            if (audioStart < 0L) {
                audioStart = 0L;
            }
        } else {
            audioStart = ((Sample) kotlin.collections.CollectionsKt.first(videoSamples)).timeUs;
        }
        kotlin.ranges.IntRange audioRange = kotlin.collections.CollectionsKt.getIndices(this.tracks.audio.segments);
        ArrayList audioIndices = new ArrayList<>();
        Iterator rangeIterator = audioRange.iterator();
        while (rangeIterator.hasNext()) {
            Object item = rangeIterator.next();
            int audioIndex = ((Number) item).intValue();
            Segment segment = (Segment) this.tracks.audio.segments.get(audioIndex);
            double start = segment.start;
            double scale = 1000000;
            long margin = 100000;
            // Picks audio segments overlapping [audioStart - 100 ms, videoEnd + 100 ms], using MPD
            // seconds scaled to microseconds; the margin tolerates small MPD-vs-WebM drift.
            if (start * scale < videoEnd + margin && (start + segment.duration) * scale > audioStart - margin) {
                audioIndices.add(item);
            }
        }
        double microsPerSecond = 1000000;
        long audioEnd = kotlin.math.MathKt.roundToLong(this.tracks.getAudioEnd() * microsPerSecond);
        boolean pastAudioEnd = audioStart >= audioEnd;
        int size = audioIndices.size();
        // At most 32 audio segments may overlap one fragment, and none are allowed only once
        // audioStart is past the audio end.
        if (size < 0 || size >= 33 || (audioIndices.isEmpty() && !pastAudioEnd)) {
            throw new IllegalArgumentException("DASH: неверное разбиение Opus");
        }
        // Audio segments outside the current set are dropped before any new ones are fetched.
        this.audioCache.keySet().retainAll(kotlin.collections.CollectionsKt.toSet(audioIndices));
        int indexCount = audioIndices.size();
        for (int k = 0; k < indexCount; k++) {
            int audioIndex = ((Number) audioIndices.get(k)).intValue();
            callback.invoke();
            if (!this.audioCache.containsKey(audioIndex)) {
                Map cache = this.audioCache;
                Integer key = audioIndex;
                DownloadCleanup parser = DownloadCleanup.INSTANCE;
                byte[] bytes = download(((Segment) this.tracks.audio.segments.get(audioIndex)).url);
                Track track = this.audioTrack;
                if (track == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioTrack");
                    throw null;
                }
                cache.put(key, parser.parseWebmFrames(bytes, track));
            }
            long bufferedBytes = 0L;
            for (Object value : this.audioCache.values()) {
                long segmentBytes = 0L;
                for (Sample sample : (List<Sample>) value) {
                    segmentBytes += (long) sample.data.length;
                }
                bufferedBytes += segmentBytes;
            }
            // After each fetch the bytes of all cached audio samples are summed; more than 8388608
            // bytes throws.
            if (bufferedBytes > 8388608L) {
                throw new IllegalArgumentException("DASH: аудиобуфер превышает 8 MiB");
            }
        }
        callback.invoke();
        ArrayList allAudio = new ArrayList<>();
        for (int k = 0; k < indexCount; k++) {
            int audioIndex = ((Number) audioIndices.get(k)).intValue();
            // Segments are concatenated in ascending index order, since audioIndices was filled by
            // iterating the index range.
            kotlin.collections.CollectionsKt.addAll(allAudio, (Iterable) kotlin.collections.MapsKt.getValue(this.audioCache, audioIndex));
        }
        ArrayList windowAudio = new ArrayList<>();
        int allCount = allAudio.size();
        for (int k = 0; k < allCount; k++) {
            Object item = allAudio.get(k);
            long time = ((Sample) item).timeUs;
            // The interval is half-open, so a frame stamped exactly at videoEnd goes to the next
            // fragment instead of both.
            if (time >= audioStart && time < videoEnd) {
                windowAudio.add(item);
            }
        }
        // Kind 5 sorts Sample objects by timeUs.
        List audioSamples = kotlin.collections.CollectionsKt.sortedWith(windowAudio, new KeyComparator(5));
        // Past the end of the audio track the fragment carries video only; the MP4 sequence number
        // is index+1 in this case as well.
        if (audioSamples.isEmpty() && pastAudioEnd) {
            this.videoCache.remove(Integer.valueOf(index));
            MatroskaWriter writer = this.matroskaWriter;
            byte[] result;
            if (writer != null) {
                result = writer.interleave(videoFrames, kotlin.collections.CollectionsKt.emptyList());
            } else {
                if (this.mux == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mux");
                    throw null;
                }
                result = buildMp4Segment(videoFrames, kotlin.collections.CollectionsKt.emptyList(), next);
            }
            return result;
        }
        // Reaching here with no audio means the track claims to continue but supplied nothing for
        // this span.
        if (audioSamples.isEmpty()) {
            throw new IllegalArgumentException("DASH: пустая аудиодорожка до конца заявленной шкалы");
        }
        if (this.opusOrigin == null) {
            // The origin can only be set from segment 0, so a stream whose first mux is a later
            // segment fails here.
            if (index != 0) {
                throw new IllegalStateException("DASH: сначала требуется начало Opus");
            }
            // Converts microseconds to 48 kHz samples: 20000 µs gives 960.
            this.opusOrigin = kotlin.math.MathKt.roundToLong(((Sample) kotlin.collections.CollectionsKt.first(audioSamples)).timeUs * 48000.0 / microsPerSecond);
        }
        long origin = this.opusOrigin;
        ArrayList audioFrames = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(audioSamples, 10));
        for (Sample sample : (List<Sample>) audioSamples) {
            // Opus timestamps are counted in 48 kHz samples
            long time = kotlin.math.MathKt.roundToLong(sample.timeUs * 48000.0 / microsPerSecond);
            if (!this.matroska) {
                // MP4 needs times on the 120-sample grid of the first frame
                time = 120 * kotlin.math.MathKt.roundToLong((time - origin) / 120.0) + origin;
            }
            byte[] data = sample.data;
            // The frame length in samples comes from the Opus packet itself, not from timestamps.
            long frameSamples = DownloadCleanup.opusFrameSamples(data);
            audioFrames.add(new Frame2(data, time, frameSamples, true));
        }
        Iterator pairs = kotlin.collections.CollectionsKt.zipWithNext(audioFrames).iterator();
        Object found;
        long gap;
        do {
            if (!pairs.hasNext()) {
                found = null;
                break;
            }
            found = pairs.next();
            kotlin.Pair pair = (kotlin.Pair) found;
            gap = ((Frame2) pair.getSecond()).time - ((Frame2) pair.getFirst()).time - ((Frame2) pair.getFirst()).duration;
        } while (this.matroska ? gap >= -48L && gap <= 5760L : Math.abs(gap) <= 48L);
        kotlin.Pair gapPair = (kotlin.Pair) found;
        if (gapPair != null) {
            Frame2 before = (Frame2) gapPair.getFirst();
            // The message gives the expected and actual start in seconds, dividing sample counts
            // by 48000.
            throw new IllegalArgumentException("DASH: разрыв Opus: ожидается " + (before.time + before.duration) / 48000.0 + " с, начало " + ((Frame2) gapPair.getSecond()).time / 48000.0 + " с");
        }
        // Last audio end in microseconds: the last sample time plus its duration converted from
        // samples, for example 960 samples adds 20000 µs.
        long audioLast = ((Sample) kotlin.collections.CollectionsKt.last(audioSamples)).timeUs + ((Frame2) kotlin.collections.CollectionsKt.last(audioFrames)).duration * 1000000 / 48000;
        long coverEnd = Math.min(videoEnd, audioEnd);
        // Audio must begin within 120 ms of audioStart and reach within 120 ms of whichever ends
        // first, the video segment or the audio track.
        if (((Sample) kotlin.collections.CollectionsKt.first(audioSamples)).timeUs - audioStart >= 120000L || coverEnd - audioLast >= 120000L) {
            throw new IllegalArgumentException("DASH: Opus не покрывает видео до конца аудиодорожки");
        }
        // Contiguous copy of the audio frames for the MP4 muxer
        ArrayList contiguousFrames = new ArrayList<>();
        // Restamps frames back to back from the first frame's time, absorbing the small gaps
        // tolerated above; Matroska keeps the original times.
        long time = ((Frame2) kotlin.collections.CollectionsKt.first(audioFrames)).time;
        int frameCount = audioFrames.size();
        for (int k = 0; k < frameCount; k++) {
            Frame2 frame = (Frame2) audioFrames.get(k);
            contiguousFrames.add(new Frame2(frame.data, time, frame.duration, frame.key));
            time += frame.duration;
        }
        MatroskaWriter writer = this.matroskaWriter;
        byte[] result;
        if (writer != null) {
            // matroskaWriter is non-null only in Matroska mode, so this branch and the mux branch
            // split by the mode chosen in open().
            result = writer.interleave(videoFrames, audioFrames);
        } else {
            if (this.mux == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mux");
                throw null;
            }
            // Passes index+1 as the sequence number, so MP4 fragments are numbered from 1.
            result = buildMp4Segment(videoFrames, contiguousFrames, next);
        }
        // The segment is removed only on success; a failed mux leaves it cached for a retry.
        this.videoCache.remove(Integer.valueOf(index));
        return result;
    }

    @Override
    public final int nextGeneration() {
        // Any call still holding the older value now fails its next isCurrent check.
        int next = this.generation.incrementAndGet();
        this.downloader.cancelOperations();
        return next;
    }

    @Override
    public final void streamWindow(SegmentWindow segmentWindow, int generation, ChunkedWriter chunkedWriter, UiActionHandler handler) {
        // Writes the init bytes and then one fragment per segment from first to last, reusing the
        // fragment findWindow already built for the first index.
        requireCurrent(this, generation);
        byte[] initData = this.init;
        if (initData == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("init");
            throw null;
        }
        chunkedWriter.write(initData);
        int first = segmentWindow.first;
        int last = segmentWindow.last;
        if (first <= last) {
            int index = first;
            while (true) {
                requireCurrent(this, generation);
                // Later segments use seek=false, so their audio starts exactly at their first
                // video frame.
                byte[] data = index == first ? segmentWindow.firstData : muxSegment(index, false, new DashStreamAction(this, generation, 1));
                // Checking again after the mux keeps a fragment built for a superseded request
                // from reaching the writer.
                requireCurrent(this, generation);
                chunkedWriter.write(data);
                // Progress numbers segments from 1 out of the total video segment count.
                handler.invoke("DASH " + getName() + ": фрагмент " + (index + 1) + '/' + this.tracks.video.segments.size() + " · " + this.codecs);
                if (index != last) {
                    index++;
                } else {
                    break;
                }
            }
        }
        handler.invoke("DASH " + getName() + ": интервал передан полностью");
    }
}
