/*
 * Comparator whose ordering is picked by mode. Mode 0 ranks objects by the target's match score,
 * highest first. Mode 1 compares strings with a Collator. Every other mode delegates to a SizeSpec
 * target and narrows its numeric result to int.
 */
package app.dispatch;

import app.measure.SizeSpec;

import java.text.Collator;
import java.util.Comparator;

public final class FieldComparator implements Comparator {

    public final int mode;

    public final Object target;

    public FieldComparator(int what, Object target) {
        this.mode = what;
        this.target = target;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch(mode) {
            case 0:
                BrowseFragment thiz = (BrowseFragment)target;
                return thiz.matches(rhs) - thiz.matches(lhs);
            case 1: return ((Collator)target).compare((String)lhs, (String)rhs);
            case 2: return ((Number)((SizeSpec)target).compare(lhs, rhs)).intValue();
            case 3: return ((Number)((SizeSpec)target).compare(lhs, rhs)).intValue();
        }
        return ((Number)((SizeSpec)target).compare(lhs, rhs)).intValue();
    }
}
