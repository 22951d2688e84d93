/*
 * Builds playable pieces of a segmented stream by pairing each entry of segments with the audio
 * entries of candidateSegments that overlap it in time, either in memory (mergeSegments) or
 * through temp files (mergeFiles). Both paths measure a segment's real start and length from the
 * first timestamps of it and of the next segment, check them against the playlist values, and
 * store them in segmentTimestamps and segmentDurations. Once those values are set, timestampAt and
 * durationAt return them instead of the playlist values. Index 0 must be merged first because it
 * fixes firstTimestamp, the origin for every later start, and once close sets closed, downloads
 * and merges are refused.
 */
package app.media;

import app.helpers.ChoiceDialogs;

import app.playback.ResourceLoader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.Semaphore;

public final class SegmentMerger implements Closeable, AutoCloseable {
    public final ResourceLoader downloader;
    public final ArrayList candidateSegments;
    public final ArrayList segments;
    /**
     * Volatile so that a close from another thread is seen by a merge in progress, which checks
     * the flag again after merging.
     */
    public volatile boolean closed;
    public final int streamId;
    /**
     * Raw segment bytes keyed by index, trimmed to the current and next index on each
     * mergeSegments call so the following call can reuse the lookahead.
     */
    public final LinkedHashMap segmentBytes;
    /**
     * Downloaded audio bytes keyed by URL, trimmed to the URLs the current merge needs.
     */
    public final LinkedHashMap mergedBytes;
    /**
     * Start and length in seconds for each segment, NaN until that segment has been merged and
     * measured.
     */
    public final double[] segmentTimestamps;
    public final double[] segmentDurations;
    public final int mediaSequence;
    /**
     * Timestamp of the first sample of segment 0, set once by whichever merge path handles index 0
     * first; every later start is measured from it.
     */
    public Long firstTimestamp;
    /**
     * Temp-file counterparts of segmentBytes and mergedBytes, filled and trimmed by mergeFiles.
     */
    public final LinkedHashMap tempFiles;
    public final LinkedHashMap tempFilesByUrl;

    /**
     * Index whose merged result is held in lastMergedBytes; -1 means nothing is memoized yet.
     */
    public int currentIndex;
    public byte[] lastMergedBytes;

    public SegmentMerger(ArrayList segments, ArrayList candidateSegments, int mediaSequence, int streamId, ResourceLoader downloader) {
        this.segments = segments;
        this.candidateSegments = candidateSegments;
        this.mediaSequence = mediaSequence;
        this.streamId = streamId;
        this.downloader = downloader;
        this.mergedBytes = new LinkedHashMap();
        this.segmentBytes = new LinkedHashMap();
        this.segmentTimestamps = new double[segments.size()];
        for (int i = 0; i < segments.size(); i++) {
            this.segmentTimestamps[i] = Double.NaN;
        }
        this.segmentDurations = new double[this.segments.size()];
        for (int i = 0; i < this.segments.size(); i++) {
            this.segmentDurations[i] = Double.NaN;
        }
        this.currentIndex = -1;
        this.tempFiles = new LinkedHashMap();
        this.tempFilesByUrl = new LinkedHashMap();
    }

    /**
     * Walks backward to the last segment whose playlist start is at or before targetTime. With
     * starts 0, 6 and 12, a time of 7 gives 1, while a time before every start, or an empty list,
     * gives 0.
     */
    public final int indexForTime(double targetTime) {
        ArrayList arrayList = this.segments;
        ListIterator listIterator = arrayList.listIterator(arrayList.size());
        int nextIndex = -1;
        while (true) {
            if (!listIterator.hasPrevious()) {
                break;
            }
            Segment2 segment = (Segment2) listIterator.previous();
            if (segment.start <= targetTime) {
                // After previous(), nextIndex() is the position of the element just returned.
                nextIndex = listIterator.nextIndex();
                break;
            }
        }
        return nextIndex < 0 ? 0 : nextIndex;
    }

    public final double timestampAt(int index) {
        double d = this.segmentTimestamps[index];
        // Only finite values count: NaN and the infinities fail the comparison, so an unmeasured
        // segment falls back to its playlist start.
        Double valueOf = !(Math.abs(d) <= Double.MAX_VALUE) ? null : d;
        return valueOf != null ? valueOf.doubleValue() : ((Segment2) this.segments.get(index)).start;
    }

    public final File downloadSegment(File tempRoot, String segmentUrl) throws IOException {
        File file = File.createTempFile("segment-", ".ts", tempRoot);
        try {
            this.downloader.downloadSegment(segmentUrl, 16777216, file);
            return file;
        } catch (Exception e) {
            // The temp file is removed when the download fails, so no partial file stays in
            // tempRoot, and the exception propagates unchanged.
            file.delete();
            throw e;
        }
    }

    @Override
    public final void close() {
        this.closed = true;
        this.downloader.close();
    }

    public final byte[] fetchBytes(String url) {
        if (this.closed) {
            throw new IllegalStateException("Загрузка остановлена");
        }
        return this.downloader.downloadSegment(url, 16777216, null).bytes;
    }

    /**
     * Sums the playlist durations, giving 0 for an empty list; measured durations are not used.
     */
    public final double totalDuration() {
        Iterator it = this.segments.iterator();
        double totalSeconds = 0.0;
        while (it.hasNext()) {
            totalSeconds += ((Segment2) it.next()).duration;
        }
        return totalSeconds;
    }

    public final synchronized byte[] mergeSegments(int index) {
        byte[] mergedSegment;
        double d;
        if (this.closed) {
            throw new IllegalStateException("Трансляция остановлена");
        }
        // A repeated request for the same index returns the memoized result without downloading or
        // merging again.
        if (index == this.currentIndex) {
            byte[] mergedBytes = this.lastMergedBytes;
            return mergedBytes;
        }
        Segment2 segment = (Segment2) kotlin.collections.CollectionsKt.getOrNull(this.segments, index);
        if (segment == null) {
            throw new IllegalStateException(("Нет сегмента " + index).toString());
        }
        // Drops cached bytes for every index except this one and the next before any lookup.
        this.segmentBytes.keySet().retainAll(kotlin.collections.ArraysKt.toSet(new Integer[]{Integer.valueOf(index), Integer.valueOf(index + 1)}));
        byte[] bytes = (byte[]) this.segmentBytes.get(Integer.valueOf(index));
        if (bytes == null) {
            bytes = fetchBytes(segment.url);
            this.segmentBytes.put(Integer.valueOf(index), bytes);
        }
        ArrayList videoTrackAndWebmSamples = ChoiceDialogs.parsePackets(bytes);
        List<TrackBuilder> mp4Samples = ChoiceDialogs.readSamples(videoTrackAndWebmSamples, ChoiceDialogs.findStreamPid(videoTrackAndWebmSamples, 27), 256);
        List samplesList = mp4Samples;
        // The first sample read from the parsed packets gives this segment's start timestamp.
        long startTimestamp = ((TrackBuilder) samplesList.get(0)).timeUs;
        // A later index cannot be placed until index 0 has set the origin timestamp, so merging
        // has to begin at 0.
        if (this.firstTimestamp == null) {
            if (index == 0) {
                this.firstTimestamp = Long.valueOf(startTimestamp);
            } else {
                throw new IllegalStateException("MP4: сначала требуется первый сегмент");
            }
        }
        Segment2 segment2 = (Segment2) kotlin.collections.CollectionsKt.getOrNull(this.segments, index + 1);
        if (segment2 != null) {
            mergedSegment = (byte[]) this.segmentBytes.get(Integer.valueOf(index + 1));
            if (mergedSegment == null) {
                mergedSegment = fetchBytes(segment2.url);
                this.segmentBytes.put(Integer.valueOf(index + 1), mergedSegment);
            }
        } else {
            mergedSegment = null;
        }
        if (mergedSegment != null) {
            ArrayList mp4VideoSamplesList2 = ChoiceDialogs.parsePackets(mergedSegment);
            List<TrackBuilder> mp4Samples2 = ChoiceDialogs.readSamples(mp4VideoSamplesList2, ChoiceDialogs.findStreamPid(mp4VideoSamplesList2, 27), 256);
            List mp4SamplesList2 = mp4Samples2;
            // The length is the tick gap between this segment's first sample and the next one's,
            // so a gap of 540000 ticks gives 6.0 s. The last segment uses its playlist duration
            // instead.
            long nextStartTimestamp = ((TrackBuilder) mp4SamplesList2.get(0)).timeUs;
            // timestamps tick at 90 kHz
            d = ChoiceDialogs.timestampDelta(nextStartTimestamp, startTimestamp) / 90000.0;
        } else {
            d = segment.duration;
        }
        // The measured length must be above 0, at most 60 s and within 1 s of the playlist value.
        // With EXTINF 6.0, a measurement of 6.4 passes and 7.2 throws.
        if (!(d > 0.0 && d <= 60.0 && Math.abs(d - segment.duration) < 1.0)) {
            throw new IllegalArgumentException(("MP4: стык сегментов " + (index + 1) + "/" + (index + 2) + ": DTS " + d + "s, EXTINF " + segment.duration + "s").toString());
        }
        this.segmentDurations[index] = d;
        Long first = this.firstTimestamp;
        // Start in seconds relative to the first sample of segment 0.
        this.segmentTimestamps[index] = ChoiceDialogs.timestampDelta(startTimestamp, first.longValue()) / 90000.0;
        ArrayList candidateSegments = this.candidateSegments;
        double start = this.segmentTimestamps[index];
        ArrayList audioSegments = new ArrayList();
        Iterator it = candidateSegments.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            Segment2 segment3 = (Segment2) next;
            // Keeps the audio segments that overlap this segment's span widened by 0.5 s on each
            // side. For a start of 12 and a length of 6, that means starting before 18.5 and
            // ending after 11.5.
            if (segment3.start < (start + d) + 0.5d && segment3.start + segment3.duration > start - 0.5d) {
                audioSegments.add(next);
            }
        }
        int size = audioSegments.size();
        // Accepts between 1 and 12 overlapping audio segments; none, or 13 and more, throws.
        if (1 > size || size >= 13) {
            throw new IllegalArgumentException("Объединение: неподдерживаемое разбиение звука");
        }
        ArrayList audioUrls = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(audioSegments, 10));
        Iterator urlIt = audioSegments.iterator();
        while (urlIt.hasNext()) {
            audioUrls.add(((Segment2) urlIt.next()).url);
        }
        Set retainUrls = kotlin.collections.CollectionsKt.toSet(audioUrls);
        // Drops cached audio that no longer overlaps this segment before any new download.
        this.mergedBytes.keySet().retainAll(retainUrls);
        ArrayList audioBytes = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(audioSegments, 10));
        long totalSize = 0;
        for (Object item : audioSegments) {
            Segment2 audioSegment = (Segment2) item;
            byte[] bytes2 = (byte[]) this.mergedBytes.get(audioSegment.url);
            if (bytes2 == null) {
                bytes2 = fetchBytes(audioSegment.url);
                // Before a newly fetched piece is cached, it plus all audio already cached must
                // stay within the cap; otherwise nothing is cached and the merge throws.
                long newTotalAfter = totalSize;
                Iterator cachedIt = this.mergedBytes.values().iterator();
                while (cachedIt.hasNext()) {
                    newTotalAfter += ((byte[]) cachedIt.next()).length;
                }
                // 24 MiB cap on buffered audio
                if (newTotalAfter + bytes2.length > 25165824L) {
                    throw new IllegalArgumentException("Объединение: слишком большой объём звука");
                }
                this.mergedBytes.put(audioSegment.url, bytes2);
            }
            audioBytes.add(bytes2);
        }
        Iterator sizeIt = audioBytes.iterator();
        while (sizeIt.hasNext()) {
            totalSize += ((byte[]) sizeIt.next()).length;
        }
        // The audio chosen for this segment is then checked as a whole against the same cap,
        // including pieces reused from the cache.
        if (totalSize > 25165824L) {
            throw new IllegalArgumentException("Объединение: слишком большой объём звука");
        }
        byte[] mergedBytesArr = ChoiceDialogs.mergeAudio(bytes, audioBytes, d);
        // A close during the merge discards the result and leaves currentIndex and lastMergedBytes
        // unchanged.
        if (this.closed) {
            throw new IllegalStateException("Трансляция остановлена");
        }
        this.currentIndex = index;
        this.lastMergedBytes = mergedBytesArr;
        return mergedBytesArr;
    }

    /** Mp4Source's names: the segment at a time, a merged segment, a segment's start and length. */
    public final int segmentIndexAt(double time) {
        return indexForTime(time);
    }

    public final byte[] loadSegment(int index) {
        return mergeSegments(index);
    }

    public final double segmentStart(int index) {
        return timestampAt(index);
    }

    public final double segmentDuration(int index) {
        return durationAt(index);
    }

    public final double durationAt(int index) {
        double d = this.segmentDurations[index];
        // Uses the same finite check as timestampAt, falling back to the playlist duration when
        // the segment is unmeasured.
        Double valueOf = !(Math.abs(d) <= Double.MAX_VALUE) ? null : d;
        return valueOf != null ? valueOf.doubleValue() : ((Segment2) this.segments.get(index)).duration;
    }

    /**
     * File-based counterpart of mergeSegments with the same measuring and checks. It caches temp
     * files in tempRoot and deletes any it drops. It keeps no memo, so every call merges again.
     */
    public final synchronized File mergeFiles(int index, File tempRoot) throws IOException, InterruptedException {
        File workingTSFile;
        long nextTimestamp;
        double segmentDurationSeconds;
        if (this.closed) {
            throw new IllegalStateException("Трансляция остановлена");
        }
        Segment2 segmentInfo = (Segment2) kotlin.collections.CollectionsKt.getOrNull(this.segments, index);
        if (segmentInfo == null) {
            throw new IllegalStateException(("Нет сегмента " + index).toString());
        }
        // Temp files for every index except this one and the next are removed from the map and
        // deleted from disk.
        Collection keysToDelete = this.tempFiles.keySet();
        Collection indexesToDelete = new ArrayList();
        for (Object key : keysToDelete) {
            if (!kotlin.collections.ArraysKt.toSet(new Integer[]{index, index + 1}).contains((Integer) key)) {
                indexesToDelete.add(key);
            }
        }
        for (Object key : kotlin.collections.CollectionsKt.toList((Collection) indexesToDelete)) {
            int staleIndex = ((Integer) key).intValue();
            File temp = (File) this.tempFiles.remove(Integer.valueOf(staleIndex));
            if (temp != null) {
                temp.delete();
            }
        }
        File workingTSFileValue = (File) this.tempFiles.get(Integer.valueOf(index));
        if (workingTSFileValue == null) {
            workingTSFileValue = downloadSegment(tempRoot, segmentInfo.url);
            this.tempFiles.put(Integer.valueOf(index), workingTSFileValue);
        }
        // Read from the file on disk; used as this segment's start and, for index 0, as the
        // origin.
        long firstTimestampValue = ChoiceDialogs.readFirstTimestamp(workingTSFileValue);
        if (this.firstTimestamp == null) {
            if (index == 0) {
                this.firstTimestamp = Long.valueOf(firstTimestampValue);
            } else {
                throw new IllegalStateException("MP4: сначала требуется первый сегмент");
            }
        }
        Segment2 segmentInfoNextSegmentValue = (Segment2) kotlin.collections.CollectionsKt.getOrNull(this.segments, index + 1);
        if (segmentInfoNextSegmentValue != null) {
            workingTSFile = (File) this.tempFiles.get(Integer.valueOf(index + 1));
            if (workingTSFile == null) {
                workingTSFile = downloadSegment(tempRoot, segmentInfoNextSegmentValue.url);
                this.tempFiles.put(Integer.valueOf(index + 1), workingTSFile);
            }
        } else {
            workingTSFile = null;
        }
        if (workingTSFile != null) {
            nextTimestamp = ChoiceDialogs.readFirstTimestamp(workingTSFile);
            // timestamps tick at 90 kHz
            segmentDurationSeconds = ChoiceDialogs.timestampDelta(nextTimestamp, firstTimestampValue) / 90000.0;
        } else {
            segmentDurationSeconds = segmentInfo.duration;
        }
        double segmentDuration = segmentDurationSeconds;
        if (!(segmentDuration > 0.0 && segmentDuration <= 60.0 && Math.abs(segmentDuration - segmentInfo.duration) < 1.0)) {
            throw new IllegalArgumentException(("MP4: стык сегментов " + (index + 1) + "/" + (index + 2) + ": DTS " + segmentDuration + "s, EXTINF " + segmentInfo.duration + "s").toString());
        }
        this.segmentDurations[index] = segmentDuration;
        Long first = this.firstTimestamp;
        this.segmentTimestamps[index] = ChoiceDialogs.timestampDelta(firstTimestampValue, first.longValue()) / 90000.0;
        double segmentTimestamp2 = this.segmentTimestamps[index];
        ArrayList audioSegments = new ArrayList();
        for (Object candidate : this.candidateSegments) {
            Segment2 segment = (Segment2) candidate;
            if (segment.start < (segmentTimestamp2 + segmentDuration) + 0.5d && segment.start + segment.duration > segmentTimestamp2 - 0.5d) {
                audioSegments.add(candidate);
            }
        }
        int size = audioSegments.size();
        if (1 > size || size >= 13) {
            throw new IllegalArgumentException("Объединение: неподдерживаемое разбиение звука");
        }
        ArrayList youtubeAudioSegments = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(audioSegments, 10));
        for (Object item : audioSegments) {
            youtubeAudioSegments.add(((Segment2) item).url);
        }
        Set retainAudioUrls = kotlin.collections.CollectionsKt.toSet((Iterable) youtubeAudioSegments);
        // Audio temp files whose URL this segment no longer needs are deleted before any new
        // download.
        Collection cachedUrls = this.tempFilesByUrl.keySet();
        Collection urlsToDelete = new ArrayList();
        for (Object cachedUrl : cachedUrls) {
            if (!retainAudioUrls.contains((String) cachedUrl)) {
                urlsToDelete.add(cachedUrl);
            }
        }
        for (Object key : kotlin.collections.CollectionsKt.toList((Collection) urlsToDelete)) {
            String url = (String) key;
            File tempFileByUrl = (File) this.tempFilesByUrl.remove(url);
            if (tempFileByUrl != null) {
                tempFileByUrl.delete();
            }
        }
        Collection audioFiles = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(audioSegments, 10));
        long totalSize = 0;
        for (Object item : audioSegments) {
            Segment2 youtubeSegment = (Segment2) item;
            File tempFileValue = (File) this.tempFilesByUrl.get(youtubeSegment.url);
            if (tempFileValue == null) {
                tempFileValue = downloadSegment(tempRoot, youtubeSegment.url);
                long newTotalAfter = totalSize;
                for (Object cachedFile : this.tempFilesByUrl.values()) {
                    newTotalAfter += ((File) cachedFile).length();
                }
                // 24 MiB cap on buffered audio
                if (newTotalAfter + tempFileValue.length() > 25165824L) {
                    // A new file that would exceed the cap is deleted before throwing, since it
                    // was never put in the map.
                    tempFileValue.delete();
                    throw new IllegalArgumentException("Объединение: слишком большой объём звука");
                }
                this.tempFilesByUrl.put(youtubeSegment.url, tempFileValue);
            }
            audioFiles.add(tempFileValue);
        }
        Iterator it2 = ((Iterable) audioFiles).iterator();
        while (it2.hasNext()) {
            totalSize += ((File) it2.next()).length();
        }
        if (totalSize > 25165824L) {
            throw new IllegalArgumentException("Объединение: слишком большой объём звука");
        }
        // The output path is the same merged.ts in tempRoot on every call.
        File output = new File(tempRoot, "merged.ts");
        Semaphore limiter = WebmParser.loadSemaphore;
        // closed is checked only after runLimited returns, so a close during the concat makes the
        // call throw instead of returning output.
        WebmParser.runLimited(new SegmentConcatTask(workingTSFileValue, (ArrayList) audioFiles, segmentDuration, output));
        if (this.closed) {
            throw new IllegalStateException("Трансляция остановлена");
        }
        return output;
    }
}
