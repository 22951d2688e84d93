/*
 * Accepts only regular files whose name ends with ".entry", matched case-sensitively, so
 * directories and names like "a.ENTRY" are rejected.
 */
package app.api;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileFilter;

public final class EntryFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        if (file.isFile()) {
            String name = file.getName();
            if (StringsKt.endsWith(name, ".entry", false)) {
                return true;
            }
        }
        return false;
    }
}
