/*
 * Holds one public constant array of twelve integer ids, which are used by position in the array.
 */
package app.theme;

public abstract class AttrIds {
    public static final int attrs[] = {
            16842948,
            16842987,
            16842993,
            2130969027,
            2130969028,
            2130969029,
            2130969030,
            2130969031,
            2130969182,
            2130969472,
            2130969543,
            2130969549,
    };
}
