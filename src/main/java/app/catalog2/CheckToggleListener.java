/*
 * Click handler for one checkable row backed by a shared boolean array. Each click flips the entry
 * at position, then sets a check mark, the selected state and an accessibility description to
 * match the new value. Both switch branches run the same steps, so mode does not change behavior.
 */
package app.catalog2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Toggles a row's checked state and updates its mark and content description. */
public final class CheckToggleListener implements View.OnClickListener{
   public final boolean[]checkedStates;
   public final int position;
   public final TextView statusView;
   public final LinearLayout rowView;
   public final String description;
   public final int mode;
   /**
    * checkedStates is changed in place, so the caller that owns the array sees each toggle.
    * position must be a valid index, or the first click throws ArrayIndexOutOfBoundsException.
    */
   public CheckToggleListener(boolean[]checkedStates,int position,TextView textView,LinearLayout linearLayout,String description,int mode){
      this.mode        =mode;
      this.checkedStates=checkedStates;
      this.position     =position;
      this.statusView   =textView;
      this.rowView      =linearLayout;
      this.description  =description;
   }

   public void onClick(View view) {
      switch(mode){
         case 0:
            {
               boolean[] states=this.checkedStates;
               int i=this.position;
               boolean wasChecked=states[i];
               states[i]=!wasChecked;
               // The mark follows the new value: an entry that was false becomes true and shows a
               // check mark, while one that was true shows an empty string.
               String mark=!wasChecked ?"✓":"";
               this.statusView.setText(mark);
               boolean checked=this.checkedStates[i];
               this.rowView.setSelected(checked);
               // Example: with description "Cast", a click from false yields "Cast, включено"
               // (on), and a click from true yields "Cast, выключено" (off).
               String stateSuffix=this.checkedStates[i]?", включено" :", выключено";
               this.rowView.setContentDescription(this.description+stateSuffix);
               return;
            }
         default:
            {
               boolean[] states=this.checkedStates;
               int i=this.position;
               boolean wasChecked=states[i];
               states[i]=!wasChecked;
               String mark=!wasChecked ?"✓":"";
               this.statusView.setText(mark);
               boolean checked=this.checkedStates[i];
               this.rowView.setSelected(checked);
               String stateSuffix=this.checkedStates[i]?", включено" :", выключено";
               this.rowView.setContentDescription(this.description+stateSuffix);
               return;
            }
      }
   }
}
