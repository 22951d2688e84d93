package app.update;


import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Base URLs for update metadata. The last entry has no trailing slash, so any joining code must
 * accept both forms.
 */
public abstract class UpdateSources {
    /**
     * Base URLs for app update metadata.
     */
    /** The same list, under the name the poster loader uses. */
    public static final List<String> SOURCE_URLS;
    public static final List<String> sources = CollectionsKt.listOf(new String[]{
        "https://updates-a.example/",
        "https://updates-b.example/",
        "https://updates-c.example/",
        "https://updates-d.example/",
        "https://updates-e.example"
    });

    static {
        SOURCE_URLS = sources;
    }
}
