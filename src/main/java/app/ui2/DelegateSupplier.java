package app.ui2;

import java.util.List;

/**
 * The kind is fixed at construction and selects how the value held in ref.i is read or invoked.
 */
public final class DelegateSupplier implements h4.a_2 {

    public final int kind;
    public final i4.t_2 ref;

    public DelegateSupplier(i4.t_2 ref, int kind) {
        this.kind = kind;
        this.ref = ref;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                // Kinds 0 to 4 return ref.i as a List. Any other type there throws
                // ClassCastException.
                return (List) this.ref.i;
            case 1:
                return (List) this.ref.i;
            case 2:
                return (List) this.ref.i;
            case 3:
                return (List) this.ref.i;
            case 4:
                return (List) this.ref.i;
            case 5:
                ((h4.a_2) this.ref.i).b();
                return R3.l.a;
            case 6: {
                // Kinds 6 and 7 report a null ref.i through i4.i_2.i with the name "reload". The
                // throw null raises NullPointerException only if that call returns.
                Object obj = this.ref.i;
                if (obj == null) {
                    i4.i_2.i("reload");
                    throw null;
                }
                ((h4.a_2) obj).b();
                return R3.l.a;
            }
            case 7: {
                Object obj2 = this.ref.i;
                if (obj2 == null) {
                    i4.i_2.i("reload");
                    throw null;
                }
                ((h4.a_2) obj2).b();
                return R3.l.a;
            }
            case 8:
                // Several kinds read the same field; for example, 8 and 9 both give f.
                return ((l3.a_2) this.ref.i).f;
            case 9:
                return ((l3.a_2) this.ref.i).f;
            case 10:
                return ((l3.a_2) this.ref.i).e;
            case 11:
                return ((l3.a_2) this.ref.i).c;
            case 12:
                return ((l3.a_2) this.ref.i).a;
            case 13:
                return ((l3.a_2) this.ref.i).b;
            case 14:
                return ((l3.a_2) this.ref.i).b;
            case 15:
                return ((l3.a_2) this.ref.i).a;
            case 16:
                return ((l3.a_2) this.ref.i).d;
            case 17:
                return ((l3.a_2) this.ref.i).d;
            case 18:
                return ((l3.a_2) this.ref.i).c;
            case 19:
                return ((l3.a_2) this.ref.i).e;
            // Kind 5 and any kind above 19 invoke ref.i with no null check.
            default:
                ((h4.a_2) this.ref.i).b();
                return R3.l.a;
        }
    }
}
