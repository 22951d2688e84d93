package app.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.junit.Test;

/** The rules the P2P segment exchange rests on: which bytes a peer still lacks, which chunks go out. */
public class P2pRulesTest {
    @Test
    public void missingRangesFollowUnsetPiecesUpToTheDataEnd() {
        List ranges = new PieceBitmap(new byte[40000], new boolean[]{true, false, false}).getRanges();
        assertEquals(1, ranges.size());
        NativeP2pMissingRange range = (NativeP2pMissingRange) ranges.get(0);
        assertEquals(Arrays.asList(16000, 40000), Arrays.asList(range.startByte, range.endByteExclusive));
        assertEquals(Collections.emptyList(), new PieceBitmap(new byte[0], new boolean[0]).getRanges());
    }

    @Test
    public void schedulerFillsFreeSlotsOnceAndHoldsOneBackForPriority() {
        ChunkScheduler scheduler = new ChunkScheduler(3);
        Function1 key = chunk -> chunk;
        Function1 fetchAll = selected -> selected;
        assertEquals(Arrays.asList(1L, 2L, 3L),
                scheduler.selectChunks(Arrays.asList(1L, 1L, 2L, 3L, 4L), key, fetchAll, key, false, Collections.emptySet()));
        assertEquals(Collections.emptyList(),
                scheduler.selectChunks(Arrays.asList(4L), key, fetchAll, key, false, Collections.emptySet()));

        scheduler.removeSent(Arrays.asList(1L, 2L));
        scheduler.inFlight = 1;
        assertEquals(Arrays.asList(4L), scheduler.selectChunks(Arrays.asList(9L, 4L, 5L), key, fetchAll, key,
                true, new HashSet<>(Arrays.asList(9L))));
        assertThrows(IllegalStateException.class, () -> scheduler.selectChunks(Arrays.asList(6L), key,
                selected -> Arrays.asList(7L), key, false, Collections.emptySet()));
        scheduler.releaseSlot();
        assertThrows(IllegalStateException.class, scheduler::releaseSlot);
    }

    @Test
    public void backupTrackerGivesPeersUnusedIdsCountingDownFromTheTop() {
        TrackerEndpoints urls = new TrackerEndpoints("wss://a.example", "wss://b.example");
        assertEquals(Long.MAX_VALUE, urls.mapPeerId(Long.MAX_VALUE));
        assertEquals(7L, urls.mapPeerId(7L));
        // The switch TrackerClient.failAttempt makes: the maps go, the ids handed out stay used.
        urls.usingBackup = true;
        urls.idMap.clear();
        urls.reverseIdMap.clear();
        assertEquals(Long.MAX_VALUE - 1, urls.mapPeerId(7L));
        assertEquals(Long.MAX_VALUE - 2, urls.mapPeerId(5L));
        assertEquals(Long.MAX_VALUE - 1, urls.mapPeerId(7L));
        assertEquals(Long.valueOf(7L), urls.reverseIdMap.get(Long.MAX_VALUE - 1));
    }
}
