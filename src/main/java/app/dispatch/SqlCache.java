/*
 * Multi-purpose holder whose data field takes a different role depending on the constructor. The
 * roles are a growable long array counted by size, an insertion-ordered map from keys to lists of
 * weakly held cache entries, a byte buffer for reading length-prefixed integers, a channel
 * mapping, a frame extractor, a list, or a delegate loader whose futures are wrapped. Each method
 * casts data to the class it expects, so calling it on an instance built for another role fails
 * with a ClassCastException. Depending on the role, size serves as an element count, a byte
 * counter, a sweep counter or a cursor.
 */
package app.dispatch;

import app.action.ByteArray;
import app.action.DataLoader;
import app.action.FutureUtils;
import app.audio.ChannelMapping;
import app.cache.FrameExtractor;
import com.google.common.util.concurrent.ListenableFuture;
import app.helpers.LiftHelpers;
import app.io.ExtractorInput;
import app.io.ViewClickHandler;
import app.media.MediaMetadata;
import app.media3.ActionAdapter;
import app.resource.Resource;
import app.stream.ByteSource;
import app.stream.ByteSourceAdapter;
import app.support.Intrinsics;
import app.util.CollectionUtils;
import app.base.Clearable;

import cache.CacheEntry;
import cache.CacheStore;
import cache.Key2;
import cache.Value;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SqlCache implements Clearable, ViewClickHandler, CacheStore, DataLoader {

    public int type;

    public Object data;

    public int size;

    /**
     * Raw constructor: the caller picks the role and must pair type with a data object of the
     * matching class.
     */
    public SqlCache(int size, int type, Object data) {
        this.type = type;
        this.data = data;
        this.size = size;
    }

    /**
     * Delegates with what 1, which stores sequenceCount in size and leaves data null, then sets
     * the extractor used by extractFrame.
     */
    public SqlCache(FrameExtractor ptr, int sequenceCount) {
        this(sequenceCount, 1);
        this.type = 1;
        this.data = ptr;
    }

    /**
     * Role 6: size holds the major value and data holds a ChannelMapping built on a copy of the
     * array, so later writes to the caller's array do not reach it; a null or empty array maps to
     * ChannelMapping.EMPTY.
     */
    public SqlCache(int[] channelCounts, int encoding) {
        super();
        this.type = 6;
        this.size = encoding;

        ChannelMapping layout;
        if (channelCounts != null && channelCounts.length != 0) {
            layout = new ChannelMapping(Arrays.copyOf(channelCounts, channelCounts.length), channelCounts.length);
        } else {
            layout = ChannelMapping.EMPTY;
        }

        this.data = layout;
    }

    /**
     * Role 4: data is the list against which hasEntries compares size as a cursor.
     */
    public SqlCache(ArrayList items) {
        super();
        type = 4;
        data = items;
    }

    /**
     * With what 7, data becomes a long array of capacity value and size stays 0 as the element
     * count for append2, appendAll and elementAt; any other what stores value in size and leaves
     * data null.
     */
    public SqlCache(int value, int what) {
        this.type = what;
        switch (what) {
            case 7:
                data = new long[value];
                break;
            default:
                size = value;
                break;
        }
    }

    /**
     * Role 0: size is 1 when any of the three flags is set and 0 only when all three are false.
     */
    public SqlCache(boolean use_lookahead, boolean match_pre_advance, boolean match_end_of_string){
        this.type = 0;
        this.size = !use_lookahead && !match_pre_advance && !match_end_of_string ? 0 : 1;

    }

    /**
     * Skips the in-memory name in any letter case, and skips paths that are empty or only blanks;
     * otherwise it logs the deletion and reports any exception from SQLiteDatabase.deleteDatabase
     * as a warning instead of throwing.
     */
    public static void deleteDatabaseFile(String path) {
        if (!path.equalsIgnoreCase(":memory:")) {
            // Trim surrounding whitespace; a blank path names no file.
            int i = 0;
            int startIndex = path.length() - 1;
            boolean foundStart = false;
            // Moves i forward over leading blanks, then, once a non-blank is seen, moves
            // startIndex back over trailing blanks; for "  a.db " it ends with i at 2 and
            // startIndex at 5, giving "a.db".
            while (i <= startIndex) {
                boolean isBlank = Intrinsics.compare((int) path.charAt(!foundStart ? i : startIndex), 32) <= 0;
                if (!foundStart) {
                    if (isBlank) {
                        i++;
                    } else {
                        foundStart = true;
                    }
                } else if (!isBlank) {
                    break;
                } else {
                    startIndex--;
                }
            }

            if (path.subSequence(i, startIndex + 1).toString().length() == 0) {
                return;
            }
            // Only the emptiness test uses the trimmed text; the log message and the File still
            // get the path as passed, surrounding blanks included.
            Log.w("SupportSQLite", "deleting the database file: ".concat(path));
            try {
                SQLiteDatabase.deleteDatabase(new File(path));
            } catch (Exception e) {
                Log.w("SupportSQLite", "delete failed: ", e);
            }
        }
    }

    /**
     * Grows the backing array to twice its length once size has reached it, so a full array of 4
     * becomes 8 before the value is stored at index 4 and size becomes 5.
     */
    public final void append2(long value) {
        int i = this.size;
        if (i == ((long[]) this.data).length) {
            this.data = Arrays.copyOf((long[]) this.data, i * 2);
        }
        long[] values = (long[]) this.data;
        int index = this.size;
        this.size = index + 1;
        values[index] = value;
    }

    /**
     * Wraps the delegate loader's future through LiftHelpers.createCollector with an ActionAdapter
     * of mode 17 bound to this instance; load and fetch wrap theirs the same way.
     */
    @Override
    public final ListenableFuture transformBytes(byte[] bytes) {
        ListenableFuture dataLoader = LiftHelpers.createCollector(((DataLoader)data).transformBytes(bytes), new ActionAdapter(17, this));
        return dataLoader;
    }

    @Override
    public final ListenableFuture load(MediaMetadata mediaMetadata) {
        final ListenableFuture dataLoader = ((DataLoader)data).load(mediaMetadata);
        // A null delegate future is passed through as null instead of being wrapped.
        if (dataLoader == null) {
            return null;
        }
        return LiftHelpers.createCollector(dataLoader, new ActionAdapter(17, this));
    }

    /**
     * Resets the sweep counter used by trim and empties the key map, dropping every entry list.
     */
    @Override
    public final void clear() {
        size = 0;
        ((LinkedHashMap)data).clear();
    }

    @Override
    public final ListenableFuture fetch(Uri uri) {
        return LiftHelpers.createCollector(((DataLoader)data).fetch(uri), new ActionAdapter(17, this));
    }

    public final void appendAll(long[] imports) {
        int length = imports.length;
        int newSize = this.size + length;
        long[] arr = (long[]) this.data;
        int arrSize = arr.length;
        // Grows to the larger of twice the length and the needed size: with length 4, size 3 and
        // six new values, newSize 9 beats 8, so the array becomes 9 long.
        if (newSize > arrSize) {
            this.data = Arrays.copyOf((long[]) this.data, Math.max(arrSize * 2, newSize));
        }
        System.arraycopy(imports, 0, (long[]) data, size, length);
        size = newSize;
    }

    @Override
    public final boolean onViewClick(View it) {
        ((BottomSheetBehavior) data).B(size);
        return true;
    }

    public final void trim() {
        // Every tenth call, drop entries whose referents have been collected.
        int i = size;
        size = i + 1;
        // size counts calls here: calls that find size at 0 through 9 only increment it, and the
        // call that finds 10 resets it to 0 and sweeps.
        if (i >= 10) {
            size = 0;
            Iterator it = ((LinkedHashMap) data).values().iterator();
            while (it.hasNext()) {
                ArrayList arrayList = (ArrayList) it.next();
                // An empty or single-entry list is dropped when there is no entry, no reference,
                // or a cleared referent.
                if (arrayList.size() <= 1) {
                    CacheEntry value = (CacheEntry) CollectionUtils.firstOrNull(arrayList);
                    Object resource = null;
                    if (value != null) {
                        Reference reference = value.reference;
                        if (reference != null) {
                            resource = (Resource) reference.get();
                        }
                    }
                    if (resource == null) {
                        it.remove();
                    }
                } else {
                    int count = arrayList.size();
                    int removed = 0;
                    int index = 0;
                    while (index < count) {
                        // current offsets index by the number removed so far, because each removal
                        // shifts later items left; for [cleared, live, cleared] the cleared items
                        // are taken at positions 0 and then 1.
                        int current = index - removed;
                        if (((CacheEntry) arrayList.get(current)).reference.get() == null) {
                            arrayList.remove(current);
                            removed++;
                        }
                        index++;
                    }
                    if (arrayList.isEmpty()) {
                        it.remove();
                    }
                }
            }
        }
    }

    public final long elementAt(int i) {
        // Checks against size rather than array capacity, so slots past the last appended value
        // are out of range; index 5 with size 3 throws "Invalid index 5, size is 3".
        if (i >= 0 && i < this.size) {
            return ((long[]) this.data)[i];
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Invalid index ");
        sb.append(i);
        sb.append(", size is ");
        sb.append(this.size);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    /**
     * Keeps each key's list newest first. The new entry goes before the first entry whose
     * timestamp is not greater than its own; if that entry holds the same resource, it is replaced
     * instead. If every entry is newer, the new one is appended at the end. With timestamps 30,
     * 20, 10, a new 25 lands at index 1. The resource is held only through a WeakReference, and
     * trim then counts the call.
     */
    @Override
    public final void put(Key2 key, Resource resource, Map map, long timestamp) {
        LinkedHashMap linkedHashMap = (LinkedHashMap) data;
        Object entries = linkedHashMap.get(key);
        if (entries == null) {
            entries = new ArrayList();
            linkedHashMap.put(key, entries);
        }

        ArrayList arrayList = (ArrayList) entries;
        CacheEntry cacheEntry = new CacheEntry(new WeakReference(resource), map, timestamp);
        int i = 0;
        if (!arrayList.isEmpty()) {
            int size = arrayList.size();
            while (i < size) {
                if (timestamp >= ((CacheEntry) arrayList.get(i)).timestamp) {
                    if (((CacheEntry) arrayList.get(i)).reference.get() == resource) {
                        arrayList.set(i, cacheEntry);
                    } else {
                        arrayList.add(i, cacheEntry);
                    }
                    break;
                }
                i++;
            }
            if (i == size) {
                arrayList.add(cacheEntry);
            }
        } else {
            arrayList.add(cacheEntry);
        }
        trim();
    }

    /**
     * Removes the key's list and reports whether one was present, so the key is absent afterwards
     * either way.
     */
    @Override
    public final boolean contains(Key2 key) {
        return ((LinkedHashMap)data).remove(key) != null;
    }

    /**
     * Treats size as a cursor into the list and is true while it points before the end.
     */
    public final boolean hasEntries() {
        return size < ((ArrayList)data).size();
    }

    /**
     * Wraps the source in a ByteSourceAdapter and passes the offset and length range to the
     * extractor held in data.
     */
    public final void extractFrame(ByteSource dataSource, int offset, int length) {
        ByteSourceAdapter adapter = new ByteSourceAdapter(dataSource);
        ((FrameExtractor)data).extract(adapter, offset, length);
    }

    /**
     * Reads one length-prefixed integer. A zero first byte returns Long.MIN_VALUE and is not
     * counted in size. First byte 0x41 has one leading zero bit, so one more byte follows;
     * clearing the marker bit leaves 1, and a next byte of 0x02 gives (1 << 8) + 2 = 258, with
     * size growing by 2.
     */
    public final long readVarInt(ExtractorInput extractorInput) {
        ByteArray table = ((ByteArray)data);
        int i = 0;
        extractorInput.readFully(table.bytes, 0, 1, false);
        long value = table.bytes[0] & 0xff;
        if (value == 0) {
            return Long.MIN_VALUE;
        } else {
            // The leading zero bits of the first byte give the number of bytes that follow.
            int mask = 128;
            int extraBytes = 0;
            // A nonzero first byte has a set bit, so this loop stops at mask 1 at the latest and
            // at most 7 more bytes follow.
            while ((value & mask) == 0) {
                mask >>= 1;
                extraBytes++;
            }

            value &= ~mask;
            extractorInput.readFully(table.bytes, 1, extraBytes, false);
            while (i < extraBytes) {
                value = (value << 8) + (table.bytes[i + 1] & 255);
                i++;
            }

            size = extraBytes + 1 + size;
            return value;
        }
    }

    @Override
    public String toString(){
        // Role 6 renders the mapping's channels and the major value in size through
        // FutureUtils.brandName; every other role falls back to Object.toString.
        switch(type) {
            case 6:
                ChannelMapping instance = (ChannelMapping)data;
                ArrayList channelNames = new ArrayList(instance.count);

                for(int i = 0; i < instance.count; i++) {
                    channelNames.add(FutureUtils.brandName(instance.channelAt(i)));
                }

                return "UnsupportedBrands{major="+FutureUtils.brandName(size)+", compatible="+channelNames+"}";
            default:
                return super.toString();
        }
    }

    /**
     * Returns the first entry with a live referent, which by put's ordering is the newest live
     * one, paired with its extras; returns null when all referents are cleared. An absent key
     * returns null before trim runs, so only lookups that find a list count toward the sweep.
     */
    @Override
    public Value get2(Key2 key){
        ArrayList arrayList = (ArrayList)((LinkedHashMap)data).get(key);

        if (arrayList == null) {
            return null;
        }

        int size = arrayList.size();

        Value value = null;

        for (int i = 0; i < size; i++) {
            CacheEntry cacheEntry = (CacheEntry) arrayList.get(i);
            Object referent = cacheEntry.reference.get();

            if (referent != null) {
                value = new Value((Resource) referent, cacheEntry.extras);
            } else {
                value = null;

            }

            if (value != null) {
                break;
            }
        }

        trim();
        return value;
    }

    public SqlCache(int i, byte flag){
        this.type = i;

        // Role 8 gets the insertion-ordered key map used by put, get2, contains, trim and clear;
        // any other value gets the byte buffer that readVarInt reads into.
        switch (i){
            case 8:
                this.data = new LinkedHashMap<>();
                break;
            default:
                data = new ByteArray(8);
                break;
        }
    }
}
