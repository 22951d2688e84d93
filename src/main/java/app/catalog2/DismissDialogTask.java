/*
 * Kotlin no-argument function object that closes one dialog when invoked. The caller fixes both
 * the dialog and a branch number at construction, and invoke switches on that number. Because
 * every branch ends in the same dismiss call, the number only decides whether a static field of
 * the details activity is read first.
 */
package app.catalog2;

import android.app.Dialog;

import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

/** Dismisses the given dialog. */
public final class DismissDialogTask implements kotlin.jvm.functions.Function0{
   /**
    * Held by strong reference for the whole life of this object, so the dialog stays reachable for
    * as long as the task is kept, for example by a listener that stores it.
    */
   public final Dialog dialog;
   /**
    * Selects the switch branch in invoke. The field is final, so the branch is fixed for the
    * object's lifetime, and any int value is accepted.
    */
   public final int mode;
   /**
    * Neither argument is checked here, so a null dialog only shows up later as a
    * NullPointerException when invoke calls dismiss.
    */
   public DismissDialogTask(Dialog dialog,int mode){
      this.mode =mode;
      this.dialog=dialog;
   }
   /**
    * Every mode dismisses the same dialog and returns the unit value kotlin.Unit.INSTANCE. Modes 2 and 3 read
    * NativeMobileDetailsActivity.ZERO before calling dismiss, so that read happens first. Any mode
    * above 22 falls to default and behaves like the rest. dialog must be non-null, because every
    * branch calls dismiss on it.
    */
   @Override
   public Object invoke(){
      // Returning Unit matches the Object return type of Function0, so Kotlin callers that expect
      // a function returning Unit receive exactly that value.
      kotlin.Unit unit=kotlin.Unit.INSTANCE;
      Dialog dialog;
      switch(mode){
         case 0:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 1:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 2:
            {
               dialog=this.dialog;
               // reading the static field initializes the activity class
               int zero=NativeMobileDetailsActivity.ZERO;
               dialog.dismiss();
               return unit;
            }
         case 3:
            {
               dialog=this.dialog;
               // reading the static field initializes the activity class
               int zero=NativeMobileDetailsActivity.ZERO;
               dialog.dismiss();
               return unit;
            }
         case 4:
            // Reads the field directly instead of through the local variable, with the same effect
            // as the other branches.
            this.dialog.dismiss();
            return unit;
         case 5:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 6:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 7:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 8:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 9:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 10:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 11:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 12:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 13:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 14:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 15:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 16:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 17:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 18:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 19:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 20:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 21:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         case 22:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
         default:
            dialog=this.dialog;
            dialog.dismiss();
            return unit;
      }
   }
}
