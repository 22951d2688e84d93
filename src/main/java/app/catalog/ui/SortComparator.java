/*
 * Comparator for CatalogItem that orders by parsed year when the mode is YEAR, and by title in
 * other modes or on a year tie. sortField decides which enum sortMode holds and which year parser
 * is used: 0 means SortMode with its yearParser, any other value means SortOrder with
 * DialogLayouts.parseYear. Titles are compared after trimming with the supplied Collator, and
 * blank titles go last.
 */
package app.catalog.ui;

import app.catalog.CatalogItem;

import app.ui2.DialogLayouts;

import app.ui2.SortOrder;

import kotlin.jvm.internal.Intrinsics;

import java.text.Collator;
import java.util.Comparator;

import kotlin.text.StringsKt;

public final class SortComparator implements Comparator {
    public final Enum sortMode;
    public final Collator collator;
    /**
     * Must match the enum type of sortMode: 0 needs a SortMode and anything else a SortOrder, or
     * the cast in compare throws ClassCastException.
     */
    public final int sortField;

    public SortComparator(Enum sortMode, Collator collator, int sortField) {
        this.sortField = sortField;
        this.sortMode = sortMode;
        this.collator = collator;
    }

    @Override
    public final int compare(Object left, Object right) {
        int comparisonResult;
        CatalogItem leftItem = (CatalogItem) left;
        CatalogItem rightItem = (CatalogItem) right;
        switch (this.sortField) {
            case 0: {
                SortMode mode = (SortMode) this.sortMode;
                SortMode yearMode = SortMode.YEAR;
                comparisonResult = 0;
                if (mode == yearMode) {
                    String rightYear = rightItem.year;
                    DialogHelper yearParser = SortMode.yearParser;
                    int rightYearId = yearParser.parseIconId(rightYear);
                    // The arguments are swapped (right before left), so the item with the larger
                    // parsed value sorts first. If left parses to 5 and right to 9, compare(9, 5)
                    // returns 1 and left goes after right.
                    comparisonResult = Intrinsics.compare(rightYearId, yearParser.parseIconId(leftItem.year));
                }
                // DEFAULT and ALPHABET both skip the year step and sort by title alone.
                if (comparisonResult == 0) {
                    Intrinsics.checkNotNull(leftItem);
                    Intrinsics.checkNotNull(rightItem);
                    String leftTitle = leftItem.title;
                    boolean isLeftEmpty = StringsKt.isBlank(leftTitle);
                    String rightTitle = rightItem.title;
                    boolean isRightEmpty = StringsKt.isBlank(rightTitle);

                    // Blank titles sort after non-blank ones.
                    if (isLeftEmpty != isRightEmpty) {
                        // If left is "  " and right is "Alpha", the result is 1, so the blank
                        // title goes after. Two blank titles fall through to the collator, which
                        // sees two empty trimmed strings and returns 0.
                        comparisonResult = StringsKt.isBlank(leftTitle) ? 1 : -1;
                    } else {
                        // Leading and trailing whitespace is ignored, and the order follows the
                        // collator's locale rules rather than raw char codes.
                        comparisonResult = this.collator.compare(StringsKt.trim(leftTitle).toString(), StringsKt.trim(rightTitle).toString());
                    }
                }
                return comparisonResult;
            }
            default: {
                SortOrder gridMode = (SortOrder) this.sortMode;
                SortOrder yearMode = SortOrder.YEAR;
                comparisonResult = 0;
                if (gridMode == yearMode) {
                    String rightYear = rightItem.year;
                    DialogLayouts orderHelper = SortOrder.Companion;
                    int rightDialogWidth = DialogLayouts.parseYear(orderHelper, rightYear);
                    // Uses the same swapped order as case 0, so larger parsed values come first.
                    comparisonResult = Intrinsics.compare(rightDialogWidth, DialogLayouts.parseYear(orderHelper, leftItem.year));
                }
                if (comparisonResult == 0) {
                    Intrinsics.checkNotNull(leftItem);
                    Intrinsics.checkNotNull(rightItem);
                    String leftTitle = leftItem.title;
                    boolean isLeftEmpty = StringsKt.isBlank(leftTitle);
                    String rightTitle = rightItem.title;
                    boolean isRightEmpty = StringsKt.isBlank(rightTitle);

                    // Blank titles sort after non-blank ones.
                    if (isLeftEmpty != isRightEmpty) {
                        comparisonResult = StringsKt.isBlank(leftTitle) ? 1 : -1;
                    } else {
                        comparisonResult = this.collator.compare(StringsKt.trim(leftTitle).toString(), StringsKt.trim(rightTitle).toString());
                    }
                }
                return comparisonResult;
            }
        }
    }
}
