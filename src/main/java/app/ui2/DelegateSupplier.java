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
                return ((l3.a_2) this.ref.element).f;
            case 9:
                return ((l3.a_2) this.ref.element).f;
            case 10:
                return ((l3.a_2) this.ref.element).e;
            case 11:
                return ((l3.a_2) this.ref.element).c;
            case 12:
                return ((l3.a_2) this.ref.element).a;
            case 13:
                return ((l3.a_2) this.ref.element).b;
            case 14:
                return ((l3.a_2) this.ref.element).b;
            case 15:
                return ((l3.a_2) this.ref.element).a;
            case 16:
                return ((l3.a_2) this.ref.element).d;
            case 17:
                return ((l3.a_2) this.ref.element).d;
            case 18:
                return ((l3.a_2) this.ref.element).c;
            case 19:
                return ((l3.a_2) this.ref.element).e;
            // Kind 5 and any kind above 19 invoke ref.element with no null check.
            default:
                ((Function0) this.ref.element).invoke();
                return Unit.INSTANCE;
        }
    }
}
