package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * The kind is fixed at construction and selects how the value held in ref.element is read or invoked.
 */
public final class DelegateSupplier implements Function0 {

    public final int kind;
    public final Ref.ObjectRef ref;

    public DelegateSupplier(Ref.ObjectRef ref, int kind) {
        this.kind = kind;
        this.ref = ref;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kinds 0 to 4 return ref.element as a List. Any other type there throws
                // ClassCastException.
                return (List) this.ref.element;
            case 1:
                return (List) this.ref.element;
            case 2:
                return (List) this.ref.element;
            case 3:
                return (List) this.ref.element;
            case 4:
                return (List) this.ref.element;
            case 5:
                ((Function0) this.ref.element).invoke();
                return Unit.INSTANCE;
            case 6: {
                // Kinds 6 and 7 report a null ref.element through i4.i_2.i with the name "reload". The
                // throw null raises NullPointerException only if that call returns.
                Object obj = this.ref.element;
                if (obj == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("reload");
                    throw null;
                }
                ((Function0) obj).invoke();
                return Unit.INSTANCE;
            }
            case 7: {
                Object obj2 = this.ref.element;
                if (obj2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("reload");
                    throw null;
                }
                ((Function0) obj2).invoke();
                return Unit.INSTANCE;
            }
            case 8:
                // Several kinds read the same field; for example, 8 and 9 both give f.
                return ((app.catalog.BrowseFilters) this.ref.element).yearTo;
            case 9:
                return ((app.catalog.BrowseFilters) this.ref.element).yearTo;
            case 10:
                return ((app.catalog.BrowseFilters) this.ref.element).yearFrom;
            case 11:
                return ((app.catalog.BrowseFilters) this.ref.element).imdbMin;
            case 12:
                return ((app.catalog.BrowseFilters) this.ref.element).kpMin;
            case 13:
                return ((app.catalog.BrowseFilters) this.ref.element).kpMax;
            case 14:
                return ((app.catalog.BrowseFilters) this.ref.element).kpMax;
            case 15:
                return ((app.catalog.BrowseFilters) this.ref.element).kpMin;
            case 16:
                return ((app.catalog.BrowseFilters) this.ref.element).imdbMax;
            case 17:
                return ((app.catalog.BrowseFilters) this.ref.element).imdbMax;
            case 18:
                return ((app.catalog.BrowseFilters) this.ref.element).imdbMin;
            case 19:
                return ((app.catalog.BrowseFilters) this.ref.element).yearFrom;
            // Kind 5 and any kind above 19 invoke ref.element with no null check.
            default:
                ((Function0) this.ref.element).invoke();
                return Unit.INSTANCE;
        }
    }
}
