package app.nordavio;

import checks.NullChecks;
import collections.CollectionUtils;
import collections.EmptyItems;
import collections.ListFactory;
import collections.ListView;
import functions.IndexedLambda;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;
import sequences.SequenceUtils;
import strings.Concat;
import text.RegexMatch;
import text.RegexPattern;
import text.StringMatching;
import text.StringUtils;
import tuples.Couple;

public abstract class ReleaseParser {
  public static final RegexPattern EMPTY_PATTERN = new RegexPattern("", 0);
  public static final List VOICE_ALIASES = ListFactory.listOf(new Couple[]{
          new Couple(
          "", new RegexPattern("", 0)),
          new Couple(
          "", new RegexPattern("", 0)),
          new Couple(
          "", new RegexPattern("", 0)),
          new Couple(
          "", new RegexPattern("", 0)),
          new Couple(
          "", new RegexPattern("", 0)),
          new Couple(
          "", new RegexPattern("", 0)),
          new Couple(
          "", new RegexPattern("", 0)),
          new Couple(
          "", new RegexPattern("", 0)),
          new Couple(
          "", new RegexPattern("", 0))});
  public static final RegexPattern PRIMARY_PATTERN = new RegexPattern("",
          0);
  public static final RegexPattern SEASON_PATTERN = new RegexPattern("",
          0);
  public static final RegexPattern FALLBACK_PATTERN = new RegexPattern("",
          0);
  public static final RegexPattern TITLE_PATTERN = createPattern("");
  public static final RegexPattern TITLE_FALLBACK_PATTERN = createPattern("");
  public static final RegexPattern EPISODE_PATTERN = createPattern("");
  public static final RegexPattern EPISODE_FALLBACK_PATTERN = createPattern("");
  public static final RegexPattern EPISODE_LAST_PATTERN = createPattern("");

  public static String cleanTitle(String str) {
    Pattern pattern = Pattern.compile("");
    NullChecks.checkValue(pattern, "");
    NullChecks.checkParameter(str, "");
    String replaceAll = pattern.matcher(str).replaceAll("");
    NullChecks.checkValue(replaceAll, "");
    List withSeparators = StringUtils.split(replaceAll, new char[]{}, 0, 6);
    return CollectionUtils.joinToString(withSeparators, "", null, null, new IndexedLambda(3), 30);
  }

  public static TorrentReleaseMetadata parseRelease(String str) {
    String str2;

    // Pick the quality match with the highest resolution rank
    Iterator iterator = SequenceUtils.filterNotNull(SequenceUtils.map(RegexPattern.findAll(EMPTY_PATTERN, str), new IndexedLambda(2))).iterator();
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
        if (str2.length() == 0) {
          throw new NoSuchElementException("");
        }
        if (Character.isDigit((str2.charAt(StringUtils.lastIndex(str2))))) {
          q = str2.concat("");
        } else {
          q = str2;
        }
      }
    } else {
      q = f;
    }
    if (q == null) q = "";
    iterator = VOICE_ALIASES.iterator();
    Object next;
    while (true) {
      if (!iterator.hasNext()) {
        next = null;
        break;
      }
      next = iterator.next();
      if (((RegexPattern) ((Couple) next).second).containsMatch(str)) {
        break;
      }
    }
    String voice = "";

    Couple voicePair = (Couple) next;
    if (voicePair != null) {
      voice = (String) voicePair.first;
    }
    if (voice == null) voice = "";

    RegexMatch childMatch = PRIMARY_PATTERN.find(str);
    if (childMatch == null) {
      childMatch = FALLBACK_PATTERN.find(str);
    }

    RegexMatch primaryMatcher = TITLE_PATTERN.find(str);
    if (null == primaryMatcher) {
      primaryMatcher = TITLE_FALLBACK_PATTERN.find(str);
    }
    RegexMatch titleMatcher = SEASON_PATTERN.find(str);

    List match;
    RegexMatch g5;
    String seasonMatchData;
    RegexMatch episodeMatchData;

    if (null != childMatch) {
      match = childMatch.groups();
      seasonMatchData = cleanTitle((String) ((ListView) match).get(1));
    } else if (primaryMatcher != null) {
      match = primaryMatcher.groups();
      seasonMatchData = cleanTitle((String) ((ListView) match).get(1));
    } else  if (null != titleMatcher) {
      seasonMatchData = buildTitle((String) ((ListView) titleMatcher.groups()).get(1), (String) ((ListView) titleMatcher.groups()).get(2));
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
      episodeTitle = buildTitle((String) ((ListView) childMatch.groups()).get(2), (String) ((ListView) childMatch.groups()).get(3));
    } else if (g5 != null) {
      match = g5.groups();
      String episodeNumber = cleanTitle((String) ((ListView) match).get(1));
      String str3 = (String) CollectionUtils.getOrNull(2, g5.groups());
      if (str3 != null) {
        f = StringUtils.isBlank(str3) ? null : str3;
        if (null != f) {
          String suffix = Concat.prefixWith("", cleanTitle(f));
          if (null != suffix) {
            episodeTitle = suffix;
          }
        }
      }
      episodeTitle = Concat.concat(episodeNumber, episodeTitle);
    }

    List parts = ListFactory.listOf(new String[]{q, voice});
    ArrayList qualities = new ArrayList();
    iterator = parts.iterator();

    while (iterator.hasNext()) {
      Object obj = iterator.next();
      String element = (String) obj;
      if (!StringUtils.isBlank(element)) qualities.add(obj);
    }

    voice = CollectionUtils.joinToString(qualities, "", null, null, null, 62);
    int i4 = null != str2 ? resolutionRank(str2) : 0;
    List emptyList = EmptyItems.INSTANCE;
    return new TorrentReleaseMetadata(voice, i4, emptyList, seasonMatchData, episodeTitle);
  }


  public static final int resolutionRank(String str) {
    if (ListFactory.listOf(new String[]{"", ""}).contains(str) || StringMatching.contains(str, "",
            false)) {
      return 2160;
    }
    return StringMatching.contains(str, "",
            false) ? 1080 : StringMatching.contains(str, "",
            false) ? 720 : 480;
  }

  public static String buildTitle(String str, String str2) {
    return cleanTitle(StringUtils.isBlank(str2) ? str : Concat.concatWith(str, "", str2));
  }

  public static RegexPattern createPattern(String str) {
    return new RegexPattern(str, 0);
  }
}
