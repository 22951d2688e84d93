/*
 * Packs many small callbacks into one Function1, chosen by the kind field: hex formatting of
 * bytes, filters and key extractors over peer maps and pairs, text summaries of peer requests and
 * transfers, and SQLite reads and deletes over the favorites, sections, playback progress and
 * history tables. An instance holds no state besides kind, so it can be passed wherever a function
 * of one argument is expected. Each database case prepares one statement on the connection it is
 * given and closes it before returning or throwing. Any Throwable raised in a case leaves invoke
 * with its type unchanged, through rethrow.
 */
package app.download;






import kotlin.Pair;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.p2p.PeerRequest;
import app.p2p.NativeP2pPeer;
import app.p2p.TrafficStats;
import app.p2p.TransferRow;
import app.favorites.FavoriteSectionEntity;
import app.favorites.FavoriteSectionItemEntity;
import app.favorites.PlaybackProgressEntity;
import app.task.HashUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A single Function1 whose behavior is chosen by kind. Kinds 0 to 28 each have their own case, and any
 * other value falls to the default case. Each case casts its input to the type it needs, so a
 * mismatched input throws ClassCastException.
 */
public final class QueryMapper implements Function1 {
    /**
     * Fixed at construction; it picks the switch case on every call.
     */
    public final int kind;
    public QueryMapper(int kind) { this.kind = kind; }
    @Override
    public final Object invoke(Object obj) {
        // Wraps every case, so checked exceptions from the SQLite calls leave through rethrow
        // rather than being declared.
        try {
            switch (kind) {
                case 0:
                    // Masking with 255 turns a signed byte into 0 to 255, so byte -1 prints ff and
                    // byte 10 prints 0a, always two lowercase digits. A null input throws
                    // NullPointerException on unboxing.
                    return String.format(Locale.US, "%02x", Arrays.copyOf(new Object[]{Integer.valueOf(((Byte) obj) & 255)}, 1));
                case 1:
                    // Same output as kind 0.
                    return String.format(Locale.US, "%02x", Arrays.copyOf(new Object[]{Integer.valueOf(((Byte) obj) & 255)}, 1));
                case 2:
                    // Ignores its input.
                    return Unit.INSTANCE;
                case 3: {
                    Map.Entry entry = (Map.Entry) obj;
                    // The map value must be a NativeP2pPeer; the result tells whether its channel
                    // is open, for use as a filter. Kinds 4 and 15 do the same.
                    return Boolean.valueOf(((NativeP2pPeer) entry.getValue()).isChannelOpen());
                }
                case 4: {
                    Map.Entry entry = (Map.Entry) obj;
                    return Boolean.valueOf(((NativeP2pPeer) entry.getValue()).isChannelOpen());
                }
                case 5: {
                    Map.Entry entry = (Map.Entry) obj;
                    // Copies the entry's key and value into a new Pair, key first.
                    Pair pair = new Pair(entry.getKey(), entry.getValue());
                    return pair;
                }
                case 6: {
                    Pair pair = (Pair) obj;
                    // Any Number works as the pair's first element; a floating value is truncated
                    // toward zero by longValue. Kinds 7 and 9 do the same.
                    return Long.valueOf(((Number) pair.getFirst()).longValue());
                }
                case 7: {
                    Pair pair = (Pair) obj;
                    return Long.valueOf(((Number) pair.getFirst()).longValue());
                }
                case 8: {
                    PeerRequest peerRequest = (PeerRequest) obj;
                    // Returns the request's id field as stored. Kinds 10 and 13 do the same.
                    return peerRequest.id;
                }
                case 9: {
                    Pair pair = (Pair) obj;
                    return Long.valueOf(((Number) pair.getFirst()).longValue());
                }
                case 10: {
                    PeerRequest peerRequest = (PeerRequest) obj;
                    return peerRequest.id;
                }
                case 11: {
                    Map.Entry entry = (Map.Entry) obj;
                    // The key must already be a Long; any other key type throws
                    // ClassCastException. Kind 16 does the same.
                    return (Long) entry.getKey();
                }
                case 12:
                    // True only for values above zero, so 0 and negative values are false; a null
                    // input throws on unboxing. Kind 18 does the same.
                    return Boolean.valueOf(((Long) obj) > 0L);
                case 13: {
                    PeerRequest peerRequest = (PeerRequest) obj;
                    return peerRequest.id;
                }
                case 14: {
                    Map.Entry entry = (Map.Entry) obj;
                    // The entry pairs a numeric peer id with that peer's list of requests.
                    long longValue = ((Number) entry.getKey()).longValue();
                    List requests = (List) entry.getValue();
                    // CollectionsKt.last throws NoSuchElementException on an empty list, so only
                    // non-empty groups may reach this case. The label comes from the last
                    // request's peer.
                    String peerLabel = ((PeerRequest) CollectionsKt.last((java.util.List) requests)).peer.networkInfo;
                    Iterator it = requests.iterator();
                    long receivedBytes = 0;
                    // Sums receivedBytes over every request in the group into a long.
                    while (it.hasNext()) {
                        receivedBytes += ((PeerRequest) it.next()).receivedBytes;
                    }
                    StringBuilder sb = new StringBuilder();
                    // Example: key 7, networkInfo "wifi" and requests of 100 and 50 bytes give
                    // "peer_id=7,wifi,bytes=150".
                    sb.append("peer_id=").append(longValue);
                    sb.append(",").append(peerLabel);
                    sb.append(",").append("bytes=").append(receivedBytes);
                    return sb.toString();
                }
                case 15: {
                    Map.Entry entry = (Map.Entry) obj;
                    return Boolean.valueOf(((NativeP2pPeer) entry.getValue()).isChannelOpen());
                }
                case 16: {
                    Map.Entry entry = (Map.Entry) obj;
                    return (Long) entry.getKey();
                }
                case 17: {
                    PeerRequest request = (PeerRequest) obj;
                    Integer pieceIndex = request.startId;
                    // A null startId or endId prints as 0, so startId 3 with no endId gives "3-0".
                    int first = pieceIndex != null ? pieceIndex.intValue() : 0;
                    Integer pieceCount = request.endId;
                    return first + "-" + (pieceCount != null ? pieceCount.intValue() : 0);
                }
                case 18:
                    return Boolean.valueOf(((Long) obj) > 0L);
                case 19: {
                    TransferRow transferRow = (TransferRow) obj;
                    // Cuts the query string; a url without '?' is kept whole.
                    String path = StringsKt.substringBefore(transferRow.url, '?', transferRow.url);
                    // Keeps the text after the last '/', or the whole path if it has none, so
                    // "a/b/seg5.ts?x=1" becomes "seg5.ts".
                    String fileName = StringsKt.substringAfterLast(path, '/', path);
                    String phase = transferRow.phase;
                    String p2pText = TrafficStats.formatMiB(transferRow.p2pBytes);
                    String httpText = TrafficStats.formatMiB(transferRow.httpBytes);
                    // The text starts with a newline. Both byte counts are formatted by
                    // TrafficStats.formatMiB and appended after the P2P and HTTP labels.
                    return HashUtils.concatToBuilder("\n", fileName, " \u00b7 ", phase, " \u00b7 P2P ").append(p2pText).append(" / HTTP ")
                            .append(httpText).toString();
                }
                case 20: {
                    SQLiteConnection connection = (SQLiteConnection) obj;
                    // Keeps rows whose deletedAt is NULL, ordered by createdAt and then by
                    // sectionId, so sections created in the same instant still come out in a fixed
                    // order.
                    SQLiteStatement statement = connection.prepare("SELECT * FROM favorite_sections WHERE deletedAt IS NULL ORDER BY createdAt ASC, sectionId ASC");
                    try {
                        // Column indexes are looked up by name once, before the loop; a missing
                        // column throws before any row is read.
                        int sectionIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sectionId");
                        int nameColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                        int createdAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
                        int updatedAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
                        int deletedAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deletedAt");
                        int sourceColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
                        int syncStateColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncState");
                        ArrayList arrayList = new ArrayList();
                        while (statement.step()) {
                            // The WHERE clause keeps only rows with NULL deletedAt, so this field
                            // is always null here. The other text columns are read without a null
                            // check.
                            arrayList.add(new FavoriteSectionEntity(statement.getText(sectionIdColumn), statement.getText(nameColumn), statement.getLong(createdAtColumn), statement.getLong(updatedAtColumn), statement.isNull(deletedAtColumn) ? null : Long.valueOf(statement.getLong(deletedAtColumn)), statement.getText(sourceColumn), statement.getText(syncStateColumn)));
                        }
                        // An empty table gives an empty list.
                        return arrayList;
                    } finally {
                        // Runs on both success and failure, so the statement is closed whether the
                        // loop ends or a read throws.
                        statement.close();
                    }
                }
                case 21: {
                    SQLiteConnection connection = (SQLiteConnection) obj;
                    // Newest updatedAt first, skipping rows that have a deletedAt value.
                    SQLiteStatement statement = connection.prepare("SELECT * FROM playback_progress WHERE deletedAt IS NULL ORDER BY updatedAt DESC");
                    try {
                        int progressKeyColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "progressKey");
                        int contentIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentId");
                        int contentTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentType");
                        int kindColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "kind");
                        int seasonColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "season");
                        int episodeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "episode");
                        int positionMsColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "positionMs");
                        int durationMsColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "durationMs");
                        int payloadJsonColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payloadJson");
                        int ownerTypeColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "ownerType");
                        int accountIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "accountId");
                        int updatedAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
                        int deletedAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deletedAt");
                        int sourceColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
                        int syncStateColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncState");
                        ArrayList arrayList = new ArrayList();
                        while (statement.step()) {
                            String progressKey = statement.getText(progressKeyColumn);
                            String contentId = statement.getText(contentIdColumn);
                            String contentType = statement.isNull(contentTypeColumn) ? null : statement.getText(contentTypeColumn);
                            // contentType, kind, season, episode, accountId and deletedAt are the
                            // nullable columns. season is read as a long and narrowed to int, so
                            // values outside int range wrap.
                            arrayList.add(new PlaybackProgressEntity(progressKey, contentId, contentType, statement.isNull(kindColumn) ? null : statement.getText(kindColumn), statement.isNull(seasonColumn) ? null : Integer.valueOf((int) statement.getLong(seasonColumn)), statement.isNull(episodeColumn) ? null : statement.getText(episodeColumn), statement.getLong(positionMsColumn), statement.getLong(durationMsColumn), statement.getText(payloadJsonColumn), statement.getText(ownerTypeColumn), statement.isNull(accountIdColumn) ? null : statement.getText(accountIdColumn), statement.getLong(updatedAtColumn), statement.isNull(deletedAtColumn) ? null : Long.valueOf(statement.getLong(deletedAtColumn)), statement.getText(sourceColumn), statement.getText(syncStateColumn)));
                        }
                        return arrayList;
                    } finally {
                        statement.close();
                    }
                }
                case 22: {
                    SQLiteConnection connection = (SQLiteConnection) obj;
                    // No WHERE clause, so every row goes, soft-deleted ones included.
                    SQLiteStatement statement = connection.prepare("DELETE FROM favorite_sections");
                    try {
                        // One step runs the whole delete; its boolean result is ignored.
                        statement.step();
                        statement.close();
                        return Unit.INSTANCE;
                    } catch (Throwable th) {
                        // Closes the statement on failure too, then rethrows the same Throwable.
                        statement.close();
                        throw th;
                    }
                }
                case 23: {
                    SQLiteConnection connection = (SQLiteConnection) obj;
                    // Same pattern as kind 22, for every row of favorite_section_items.
                    SQLiteStatement statement = connection.prepare("DELETE FROM favorite_section_items");
                    try {
                        statement.step();
                        statement.close();
                        return Unit.INSTANCE;
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                }
                case 24: {
                    SQLiteConnection connection = (SQLiteConnection) obj;
                    SQLiteStatement statement = connection.prepare("SELECT COUNT(*) FROM favorites WHERE deletedAt IS NULL");
                    try {
                        // COUNT(*) yields one row; the 0 covers a step that returns false. The
                        // long count is narrowed to int.
                        return Integer.valueOf(statement.step() ? (int) statement.getLong(0) : 0);
                    } finally {
                        statement.close();
                    }
                }
                case 25: {
                    SQLiteConnection connection = (SQLiteConnection) obj;
                    // No ORDER BY, so row order is whatever SQLite returns.
                    SQLiteStatement statement = connection.prepare("SELECT * FROM favorite_section_items WHERE deletedAt IS NULL");
                    try {
                        int sectionIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sectionId");
                        int contentIdColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contentId");
                        int createdAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "createdAt");
                        int updatedAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updatedAt");
                        int deletedAtColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "deletedAt");
                        int sourceColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source");
                        int syncStateColumn = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "syncState");
                        ArrayList arrayList = new ArrayList();
                        while (statement.step()) {
                            arrayList.add(new FavoriteSectionItemEntity(statement.getText(sectionIdColumn), statement.getText(contentIdColumn), statement.getLong(createdAtColumn), statement.getLong(updatedAtColumn), statement.isNull(deletedAtColumn) ? null : Long.valueOf(statement.getLong(deletedAtColumn)), statement.getText(sourceColumn), statement.getText(syncStateColumn)));
                        }
                        return arrayList;
                    } finally {
                        statement.close();
                    }
                }
                case 26: {
                    SQLiteConnection connection = (SQLiteConnection) obj;
                    // Only contentId is selected, so it is read by index 0; newest updatedAt
                    // first.
                    SQLiteStatement statement = connection.prepare("SELECT contentId FROM history WHERE deletedAt IS NULL ORDER BY updatedAt DESC");
                    try {
                        ArrayList arrayList = new ArrayList();
                        while (statement.step()) {
                            arrayList.add(statement.getText(0));
                        }
                        return arrayList;
                    } finally {
                        statement.close();
                    }
                }
                case 27: {
                    SQLiteConnection connection = (SQLiteConnection) obj;
                    // Same counting pattern as kind 24, over sections whose deletedAt is NULL.
                    SQLiteStatement statement = connection.prepare("SELECT COUNT(*) FROM favorite_sections WHERE deletedAt IS NULL");
                    try {
                        return Integer.valueOf(statement.step() ? (int) statement.getLong(0) : 0);
                    } finally {
                        statement.close();
                    }
                }
                case 28: {
                    FavoriteSectionItemEntity favoriteSectionItemEntity = (FavoriteSectionItemEntity) obj;
                    StringBuilder sb = new StringBuilder();
                    // Builds "sectionId:contentId:updatedAt", for example "s1:c9:1700".
                    sb.append(favoriteSectionItemEntity.sectionId);
                    sb.append(":");
                    sb.append(favoriteSectionItemEntity.contentId);
                    sb.append(":");
                    sb.append(favoriteSectionItemEntity.updatedAt);
                    return sb.toString();
                }
                default: {
                    // Builds "sectionId:name:updatedAt" from a section entity.
                    FavoriteSectionEntity favoriteSectionEntity = (FavoriteSectionEntity) obj;
                    StringBuilder sb = new StringBuilder();
                    sb.append(favoriteSectionEntity.sectionId);
                    sb.append(":");
                    sb.append(favoriteSectionEntity.name);
                    sb.append(":");
                    sb.append(favoriteSectionEntity.updatedAt);
                    return sb.toString();
                }
            }
        } catch (Throwable thrown) {
            // rethrow always throws inside, so this outer throw never runs; it only lets the
            // compiler see that invoke ends here. The caller receives the original exception,
            // including ClassCastException from a mismatched input.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it cannot fail, and the original Throwable is
        // thrown as is, checked or not.
        throw (T) thrown;
    }
}
