package app.task;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * The hashCode() and toString() fragments that the data classes share.
 *
 * <p>A hash step takes a field, the running hash and the multiplier (always 31) and gives
 * {@code (hash + field.hashCode()) * multiplier}; a null field counts 0. The boolean steps take
 * their arguments as (hash, multiplier, flag). The text helpers append their parts in the order
 * that the message reads.
 */
public final class HashUtils {

    private HashUtils() {
    }

    private static int step(int hash, int fieldHash, int multiplier) {
        return (hash + fieldHash) * multiplier;
    }

    private static int hashOf(Object value) {
        return value == null ? 0 : value.hashCode();
    }

    // ---- hash steps for object fields (strings, lists, nested values) ----

    public static int mixString(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int combineString(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int hashString(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int mixStringHash(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int addStringHash(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int combineStringHash(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int stringHashStep(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int hashWithString(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int hashCombine(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int mixList(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int combineList(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int combineListHash(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int hashList(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int addObjectHash(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int combineHash(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int mixHash(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int hashStep(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int combine(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int mix(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int mixValue(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int d(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int f(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    public static int g(Object value, int hash, int multiplier) {
        return step(hash, hashOf(value), multiplier);
    }

    // ---- hash steps for int fields ----

    public static int combineInt(int value, int hash, int multiplier) {
        return step(hash, Integer.hashCode(value), multiplier);
    }

    public static int hashInt(int value, int hash, int multiplier) {
        return step(hash, Integer.hashCode(value), multiplier);
    }

    public static int addIntHash(int value, int hash, int multiplier) {
        return step(hash, Integer.hashCode(value), multiplier);
    }

    public static int mixInt(int value, int hash, int multiplier) {
        return step(hash, Integer.hashCode(value), multiplier);
    }

    public static int combineIntHash(int value, int hash, int multiplier) {
        return step(hash, Integer.hashCode(value), multiplier);
    }

    // ---- hash steps for long fields ----

    public static int combineLong(long value, int hash, int multiplier) {
        return step(hash, Long.hashCode(value), multiplier);
    }

    public static int hashLong(long value, int hash, int multiplier) {
        return step(hash, Long.hashCode(value), multiplier);
    }

    public static int addLongHash(long value, int hash, int multiplier) {
        return step(hash, Long.hashCode(value), multiplier);
    }

    public static int mixLong(long value, int hash, int multiplier) {
        return step(hash, Long.hashCode(value), multiplier);
    }

    public static int mixLongHash(long value, int hash, int multiplier) {
        return step(hash, Long.hashCode(value), multiplier);
    }

    public static int combineLongHash(long value, int hash, int multiplier) {
        return step(hash, Long.hashCode(value), multiplier);
    }

    public static int longHashStep(long value, int hash, int multiplier) {
        return step(hash, Long.hashCode(value), multiplier);
    }

    // ---- hash steps for boolean fields: (hash, multiplier, flag) ----

    public static int combineBoolean(int hash, int multiplier, boolean value) {
        return step(hash, Boolean.hashCode(value), multiplier);
    }

    public static int mixBoolean(int hash, int multiplier, boolean value) {
        return step(hash, Boolean.hashCode(value), multiplier);
    }

    public static int hashBoolean(int hash, int multiplier, boolean value) {
        return step(hash, Boolean.hashCode(value), multiplier);
    }

    public static int hashWithBoolean(int hash, int multiplier, boolean value) {
        return step(hash, Boolean.hashCode(value), multiplier);
    }

    public static int addBooleanHash(int hash, int multiplier, boolean value) {
        return step(hash, Boolean.hashCode(value), multiplier);
    }

    public static int combine(int hash, int multiplier, boolean value) {
        return step(hash, Boolean.hashCode(value), multiplier);
    }

    // ---- toString endings: builder + last value + closing text ----

    private static String close(StringBuilder builder, Object value, String closing) {
        return builder.append(value).append(closing).toString();
    }

    public static String appendAndBuild(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String appendAndClose(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String appendAndFinish(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String appendAndToString(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String appendClosing(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String appendLong(StringBuilder builder, long value, String closing) {
        return builder.append(value).append(closing).toString();
    }

    public static String appendLongAndClose(StringBuilder builder, long value, String closing) {
        return builder.append(value).append(closing).toString();
    }

    public static String appendOptional(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String appendValue(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String appendWithSuffix(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String finish(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String finishLong(StringBuilder builder, long value, String closing) {
        return builder.append(value).append(closing).toString();
    }

    public static String finishString(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String finishToString(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String q(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    public static String r(StringBuilder builder, Object value, String closing) {
        return close(builder, value, closing);
    }

    // ---- messages: a number between a prefix and a suffix ----

    public static String joinWithNumber(Object number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String buildCountMessage(Object number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String joinNumber(Object number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String surroundNumber(Object number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String withPercent(Object number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String wrapCount(Object number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String concat(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static String join(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    public static StringBuilder t(Object number, String prefix, String suffix) {
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    /** "VP9: bit depth 10 не соответствует профилю 0": prefix, first, middle, second. */
    public static String joinNumbers(Object first, Object second, String prefix, String middle) {
        return prefix + first + middle + second;
    }

    /** Capability keys such as "q" + source + "_" + quality. */
    public static String buildKey(Object first, Object second, String prefix, String separator) {
        return prefix + first + separator + second;
    }

    // ---- a number followed by a suffix ----

    public static String numberWithSuffix(Object number, String suffix) {
        return number + suffix;
    }

    public static String formatCount(Object number, String suffix) {
        return number + suffix;
    }

    public static String countLabel(Object number, String suffix) {
        return number + suffix;
    }

    public static String concatWithSuffix(Object number, String suffix) {
        return number + suffix;
    }

    public static String append(Object number, String suffix) {
        return number + suffix;
    }

    public static String formatId(Object number, String suffix) {
        return number + suffix;
    }

    // ---- a prefix followed by a value ----

    public static String appendNumber(String prefix, Object value) {
        return prefix + value;
    }

    public static String formatIndexed(String prefix, Object value) {
        return prefix + value;
    }

    public static String formatLabel(String prefix, Object value) {
        return prefix + value;
    }

    public static String formatMessage(String prefix, Object value) {
        return prefix + value;
    }

    public static String concatWithInt(String prefix, Object value) {
        return prefix + value;
    }

    public static String keyWithId(String prefix, Object value) {
        return prefix + value;
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    // ---- three or five parts in order ----

    public static String concat(String first, Object second, String third) {
        return first + second + third;
    }

    public static String join(String first, Object second, String third) {
        return first + second + third;
    }

    public static String concatThree(Object first, Object second, Object third) {
        return "" + first + second + third;
    }

    public static String formatMessage(String first, Object second, String third) {
        return first + second + third;
    }

    public static StringBuilder join3(String first, Object second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder keyBuilder(String first, Object second, String third, Object fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static StringBuilder buildKey(String first, Object second, String third, Object fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static StringBuilder concatToBuilder(String first, Object second, String third, Object fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    // ---- String.toLowerCase(locale) with Kotlin's null checks ----

    public static String toLowerCase(Locale locale, String localeName, String text, Locale sameLocale, String resultName) {
        Intrinsics.checkNotNullExpressionValue(locale, localeName);
        String lower = text.toLowerCase(sameLocale);
        Intrinsics.checkNotNullExpressionValue(lower, resultName);
        return lower;
    }

    public static String s(Locale locale, String localeName, String text, Locale sameLocale, String resultName) {
        return toLowerCase(locale, localeName, text, sameLocale, resultName);
    }
}
