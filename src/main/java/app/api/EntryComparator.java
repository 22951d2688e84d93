/*
 * Compares two objects in one of several ways chosen by an int fixed at construction, each
 * delegating to TorrentPlaybackUtils.compareNullable: map entries by String key, SectionItem
 * objects by name, or files by last-modified time.
 */
package app.api;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

import app.torrent.TorrentPlaybackUtils;

public final class EntryComparator implements Comparator {
    /**
     * 0 compares Map.Entry keys, 1 and 2 both compare SectionItem names, and any other value
     * compares File.lastModified; elements of the wrong type for the chosen mode fail with
     * ClassCastException.
     */
    public final int value;

    public EntryComparator(int value) {
        this.value = value;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int compareNullable;
        switch (this.value) {
            case 0:
                String str = (String) ((Map.Entry) obj).getKey();
                String str2 = (String) ((Map.Entry) obj2).getKey();
                compareNullable = TorrentPlaybackUtils.compareNullable(str, str2);
                return compareNullable;
            case 1:
                String str3 = ((SectionItem) obj).name;
                String str4 = ((SectionItem) obj2).name;
                compareNullable = TorrentPlaybackUtils.compareNullable(str3, str4);
                return compareNullable;
            case 2:
                String str5 = ((SectionItem) obj).name;
                String str6 = ((SectionItem) obj2).name;
                compareNullable = TorrentPlaybackUtils.compareNullable(str5, str6);
                return compareNullable;
            default:
                return TorrentPlaybackUtils.compareNullable(((File) obj).lastModified(), ((File) obj2).lastModified());
        }
    }
}
