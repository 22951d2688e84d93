/*
 * Search contract that returns a list of matches for text, with case and regex switches.
 */
package app.dispatch;

import java.util.List;

public interface Finder {

    List find(String what, boolean match_case, boolean regex);

    public static final DialogShowListener DEFAULT_HELPER = new DialogShowListener();
}
