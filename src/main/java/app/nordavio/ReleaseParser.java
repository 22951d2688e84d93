/*
 * Turns a release name into a TorrentReleaseMetadata by running a fixed set of regexes over the
 * same string. parseRelease picks the best-ranked quality match, the first voice alias that
 * matches, a season text from three pattern groups tried in priority order, and an episode text
 * from either the same primary match or a separate three-level episode pattern chain. cleanTitle
 * and buildTitle normalise every captured piece, and resolutionRank gives both the choice of
 * quality and the numeric rank stored in the result.
 */
package app.nordavio;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import collections.EmptyItems;
import collections.ListFactory;
import collections.ListView;
import functions.IndexedLambda;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;
import kotlin.sequences.SequencesKt;
import strings.Concat;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import text.StringMatching;
import kotlin.text.StringsKt;
import tuples.Couple;

public abstract class ReleaseParser {
  public static final Regex EMPTY_PATTERN = new Regex("");
  /**
   * Order matters: parseRelease takes the first pair whose regex matches anywhere in the input, so
   * earlier entries win when several would match.
   */
  public static final List VOICE_ALIASES = ListFactory.listOf(new Couple[]{
          new Couple(
          "", new Regex("")),
          new Couple(
          "", new Regex("")),
          new Couple(
          "", new Regex("")),
          new Couple(
          "", new Regex("")),
          new Couple(
          "", new Regex("")),
          new Couple(
          "", new Regex("")),
          new Couple(
          "", new Regex("")),
          new Couple(
          "", new Regex("")),
          new Couple(
          "", new Regex(""))});
  public static final Regex PRIMARY_PATTERN = new Regex("");
  public static final Regex SEASON_PATTERN = new Regex("");
  public static final Regex FALLBACK_PATTERN = new Regex("");
  public static final Regex TITLE_PATTERN = createPattern("");
  public static final Regex TITLE_FALLBACK_PATTERN = createPattern("");
  public static final Regex EPISODE_PATTERN = createPattern("");
  public static final Regex EPISODE_FALLBACK_PATTERN = createPattern("");
  public static final Regex EPISODE_LAST_PATTERN = createPattern("");

  /**
   * Applies one regex replacement, splits the result on the given delimiter set and rejoins the
   * pieces with a per-item transform; a limit of -1 means no truncation, so the "..." marker is
   * never added.
   */
  public static String cleanTitle(String str) {
    Pattern pattern = Pattern.compile("");
    Intrinsics.checkNotNullExpressionValue(pattern, "");
    Intrinsics.checkNotNullParameter(str, "");
    String replaceAll = pattern.matcher(str).replaceAll("");
    Intrinsics.checkNotNullExpressionValue(replaceAll, "");
    List withSeparators = StringsKt.split(replaceAll, new char[]{}, false, 0);
    return CollectionsKt.joinToString(withSeparators, "", "", "", -1, "...", new IndexedLambda(3));
  }

  /**
   * Stateless and reads only the static patterns, so it can be called from any thread; missing
   * pieces come back as empty strings, never null.
   */
  public static TorrentReleaseMetadata parseRelease(String str) {
    String str2;

    // Pick the quality match with the highest resolution rank
    Iterator iterator = SequencesKt.filterNotNull(SequencesKt.map(EMPTY_PATTERN.findAll(str, 0), new IndexedLambda(2))).iterator();
    if (iterator.hasNext()) {
      Object next = iterator.next();
      if (iterator.hasNext()) {
        int i = resolutionRank((String) next);
        do {
          String f2;
          Object next2 = iterator.next();
          f2 = (String) next2;
          String qq = f2;
          int i2 = resolutionRank(qq);
          // Strict comparison keeps the earliest candidate on ties: ranks 720, 1080, 1080 select
          // the first 1080 match.
          if (i < i2) {
            next = next2;
            i = i2;
          }
        } while (iterator.hasNext());
      }
      str2 = (String) next;
    } else {
      str2 = null;
    }
    String f = null;
    String q;
    if (str2 != null) {
      if (str2.equals("")
              || str2.equals("")) {
        q = "";
      } else {
        // Guards the last-character lookup below; an empty match would otherwise fail on charAt.
        if (str2.length() == 0) {
          throw new NoSuchElementException("");
        }
        if (Character.isDigit((str2.charAt(StringsKt.getLastIndex(str2))))) {
          q = str2.concat("");
        } else {
          q = str2;
        }
      }
    } else {
      q = f;
    }
    // Normalises the no-match case so the later blank filter can drop it.
    if (q == null) q = "";
    iterator = VOICE_ALIASES.iterator();
    Object next;
    while (true) {
      if (!iterator.hasNext()) {
        next = null;
        break;
      }
      next = iterator.next();
      if (((Regex) ((Couple) next).second).containsMatchIn(str)) {
        break;
      }
    }
    String voice = "";

    Couple voicePair = (Couple) next;
    if (voicePair != null) {
      voice = (String) voicePair.first;
    }
    if (voice == null) voice = "";

    // A match from this pair supplies both season (group 1) and episode (groups 2 and 3), so it
    // takes priority over the separate season and episode patterns.
    MatchResult childMatch = PRIMARY_PATTERN.find(str);
    if (childMatch == null) {
      childMatch = FALLBACK_PATTERN.find(str);
    }

    MatchResult primaryMatcher = TITLE_PATTERN.find(str);
    if (null == primaryMatcher) {
      primaryMatcher = TITLE_FALLBACK_PATTERN.find(str);
    }
    MatchResult titleMatcher = SEASON_PATTERN.find(str);

    List match;
    MatchResult g5;
    String seasonMatchData;
    MatchResult episodeMatchData;

    if (null != childMatch) {
      match = childMatch.getGroupValues();
      seasonMatchData = cleanTitle((String) ((ListView) match).get(1));
    } else if (primaryMatcher != null) {
      match = primaryMatcher.getGroupValues();
      seasonMatchData = cleanTitle((String) ((ListView) match).get(1));
    } else  if (null != titleMatcher) {
      // Used only when neither earlier pattern pair matched; groups 1 and 2 are merged, with group
      // 2 omitted when blank.
      seasonMatchData = buildTitle((String) ((ListView) titleMatcher.getGroupValues()).get(1), (String) ((ListView) titleMatcher.getGroupValues()).get(2));
    } else {
      seasonMatchData = "";
    }

    episodeMatchData = EPISODE_PATTERN.find(str);
    if ((g5 = episodeMatchData) == null) {
      g5 = EPISODE_FALLBACK_PATTERN.find(str);
      if (g5 == null) {
        g5 = EPISODE_LAST_PATTERN.find(str);
      }
    }

    String episodeTitle = "";
    if (null != childMatch) {
      episodeTitle = buildTitle((String) ((ListView) childMatch.getGroupValues()).get(2), (String) ((ListView) childMatch.getGroupValues()).get(3));
    } else if (g5 != null) {
      match = g5.getGroupValues();
      String episodeNumber = cleanTitle((String) ((ListView) match).get(1));
      // getOrNull tolerates patterns in the chain that have no second group; a blank group is
      // treated as absent.
      String str3 = (String) CollectionsKt.getOrNull(g5.getGroupValues(), 2);
      if (str3 != null) {
        f = StringsKt.isBlank(str3) ? null : str3;
        if (null != f) {
          String suffix = Concat.prefixWith("", cleanTitle(f));
          if (null != suffix) {
            episodeTitle = suffix;
          }
        }
      }
      episodeTitle = Concat.concat(episodeNumber, episodeTitle);
    }

    // Blank pieces are dropped before joining so no stray separator appears: a quality with no
    // voice yields just the quality.
    List parts = ListFactory.listOf(new String[]{q, voice});
    ArrayList qualities = new ArrayList();
    iterator = parts.iterator();

    while (iterator.hasNext()) {
      Object obj = iterator.next();
      String element = (String) obj;
      if (!StringsKt.isBlank(element)) qualities.add(obj);
    }

    voice = CollectionsKt.joinToString(qualities, "", "", "", -1, "...", null);
    // Ranks the raw best match, not the suffixed text, and reports 0 when nothing matched.
    int i4 = null != str2 ? resolutionRank(str2) : 0;
    // The voices field always gets an empty list here; the matched voice is folded into the
    // quality string instead.
    List emptyList = EmptyItems.INSTANCE;
    return new TorrentReleaseMetadata(voice, i4, emptyList, seasonMatchData, episodeTitle);
  }


  /**
   * Checks run from highest to lowest and the first hit wins; anything unmatched falls to 480.
   */
  public static final int resolutionRank(String str) {
    if (ListFactory.listOf(new String[]{"", ""}).contains(str) || StringMatching.contains(str, "",
            false)) {
      return 2160;
    }
    return StringMatching.contains(str, "",
            false) ? 1080 : StringMatching.contains(str, "",
            false) ? 720 : 480;
  }

  /**
   * When str2 is blank only str is cleaned, otherwise both are joined around a separator and
   * cleaned together.
   */
  public static String buildTitle(String str, String str2) {
    return cleanTitle(StringsKt.isBlank(str2) ? str : Concat.concatWith(str, "", str2));
  }

  public static Regex createPattern(String str) {
    return new Regex(str);
  }
}
