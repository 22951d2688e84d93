/*
 * Serves an MP4 stream built from the MPEG-TS segments of a SegmentMerger, in answer to seek
 * requests over a time range. findWindow maps a range to an inclusive span of segment indices.
 * streamWindow writes the init segment, then one muxed fragment per segment, to a ChunkedWriter. A
 * generation counter ties each request to the latest seek: nextGeneration bumps it and cancels
 * downloads. Both methods throw IllegalStateException once their generation is stale or the source
 * is closed.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicInteger;
import app.helpers.ChoiceDialogs;

public final class Mp4Source implements VideoSource {
    public final SegmentMerger merger;
    /**
     * Bytes of segment 0, kept in memory so index 0 is never loaded through the merger. Each
     * Mp4Muxer is also built from them.
     */
    public final byte[] firstSegment;
    public final byte[] initSegment;
    public final double duration;
    public final AtomicInteger generation;
    public volatile boolean closed;

    public Mp4Source(SegmentMerger merger, byte[] firstSegment, byte[] initSegment, double duration) {
        this.merger = merger;
        this.firstSegment = firstSegment;
        this.initSegment = initSegment;
        this.duration = duration;
        this.generation = new AtomicInteger(0);
    }

    @Override
    public final double getDuration() { return duration; }
    @Override
    public final String getName() { return "MP4"; }
    @Override
    public final String getSuffix() { return ""; }
    @Override
    public final String getMimeType() { return "video/mp4"; }
    @Override
    public final String getFormat() { return "mp4"; }
    @Override
    public final String getCodecs() { return "H.264 + AAC"; }

    @Override
    public final int nextGeneration() {
        // Increments before cancelling, so a load that ends because of the cancel is already stale
        // by the time isCurrent checks it.
        int next = generation.incrementAndGet();
        merger.downloader.cancelOperations();
        return next;
    }

    @Override
    public final boolean isCurrent(int requestGeneration) { return !closed && generation.get() == requestGeneration; }
    @Override
    public final void close() { closed = true; merger.close(); }

    @Override
    public final SegmentWindow findWindow(Range range, int requestGeneration) {
        SegmentMerger segmentMerger = this.merger;
        double start = range.getStart();
        int first = segmentMerger.segmentIndexAt(start);
        byte[] firstData = first == 0 ? this.firstSegment : segmentMerger.loadSegment(first);
        // Steps back while the candidate segment starts after the seek time, loading data at each
        // step. It stops at index 0 at the latest.
        while(first > 0 && segmentMerger.segmentStart(first) > start) {
            if(!this.isCurrent(requestGeneration)) {
                throw new IllegalStateException("Запрос перемотки заменён");
            }
            first += -1;
            firstData = first == 0 ? this.firstSegment : segmentMerger.loadSegment(first);
        }
        int index = first;
        // Steps forward while a segment ends at or before the seek time, but never past the last
        // segment. Example: with 10-second segments and start 20, index 1 moves to 2, because
        // segment 1 ends exactly at 20.
        while(index + 1 < segmentMerger.segments.size() && segmentMerger.segmentStart(index) + segmentMerger.segmentDuration(index) <= start) {
            if(!this.isCurrent(requestGeneration)) {
                throw new IllegalStateException("Запрос перемотки заменён");
            }
            ++index;
            firstData = segmentMerger.loadSegment(index);
        }
        // The end is moved back slightly so that an end on a segment boundary stays in the earlier segment
        int last = range.getEnd() >= this.duration ? segmentMerger.segments.size() - 1 : Math.max(index, segmentMerger.segmentIndexAt(Math.max(start, range.getEnd() - 1.0E-6)));
        // Loads a later last segment before streaming starts, unless it is the first or the final
        // one. The returned bytes are not kept.
        if(last != index && last != segmentMerger.segments.size() - 1) {
            if(!this.isCurrent(requestGeneration)) {
                throw new IllegalStateException("Запрос перемотки заменён");
            }
            segmentMerger.loadSegment(last);
        }
        // The final segment always ends at the source duration. Other segments end at their own
        // end, capped by the duration.
        double end = last == segmentMerger.segments.size() - 1 ? this.duration : Math.min(this.duration, segmentMerger.segmentStart(last) + segmentMerger.segmentDuration(last));
        if(!this.isCurrent(requestGeneration)) {
            throw new IllegalStateException("Запрос перемотки заменён");
        }
        return new SegmentWindow(index, last, firstData, segmentMerger.segmentStart(index), end);
    }

    @Override
    public final void streamWindow(SegmentWindow window, int requestGeneration, ChunkedWriter writer, UiActionHandler handler) {
        if(!this.isCurrent(requestGeneration)) {
            throw new IllegalStateException("Запрос перемотки заменён");
        }
        Mp4Muxer muxer = new Mp4Muxer(this.firstSegment, this.merger.mediaSequence, this.merger.streamId, this.merger.totalDuration());
        // Written on every call, even when the window holds no segments.
        writer.write(this.initSegment);
        for(int index = window.first; index <= window.last; ++index) {
            if(this.isCurrent(requestGeneration)) {
                // The first segment reuses the bytes findWindow already fetched instead of loading
                // them again.
                byte[] data = index == window.first ? window.firstData : this.merger.loadSegment(index);
                // Checked again after the load, which may take long enough for a newer seek to
                // arrive.
                if(!this.isCurrent(requestGeneration)) {
                    throw new IllegalStateException("Запрос перемотки заменён");
                }
                double segmentDuration = this.merger.segmentDuration(index);
                byte[] fragment;
                try {
                    // MPEG-TS stream types: 27 is H.264 video, 15 is AAC audio
                    fragment = muxer.buildFragment(ChoiceDialogs.extractSamples(27, data), ChoiceDialogs.extractSamples(15, data), segmentDuration, null, null);
                } catch(IOException e) {
                    throw new UncheckedIOException(e);
                }
                synchronized(this.merger) {
                    this.merger.currentIndex = -1;
                    this.merger.lastMergedBytes = null;
                }
                Intrinsics.checkNotNull(fragment);
                writer.write(fragment);
                // Reports a one-based count. For example, index 2 of ten segments prints 3/10.
                handler.invoke("MP4: фрагмент " + (index + 1) + "/" + this.merger.segments.size() + " отправлен");
                if(index == window.last) {
                    handler.invoke("MP4: запрошенный интервал передан полностью");
                }
                continue;
            }
            throw new IllegalStateException("Запрос перемотки заменён");
        }
        // An empty window, with first after last, skips the loop, so completion is reported here
        // instead.
        if(window.first > window.last) {
            handler.invoke("MP4: запрошенный интервал передан полностью");
        }
    }
}
