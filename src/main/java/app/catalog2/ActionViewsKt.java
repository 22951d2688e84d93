/*
 * Builds the text views used in the details action row and counts how many of three actions are
 * switched on. createActionButton starts from createTextView and then overrides its color,
 * typeface and gravity before wiring the click to the caller's callback. visibleCountLabel reads
 * three boolean flags from two preference files and turns how many are true into a label.
 */
package app.catalog2;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import app.ui2.PickerColors;

import io.lift.app.R;
import io.lift.app.mobile.MobileMainActivity;

import java.util.Iterator;
import java.util.List;

/** Helpers that build the detail action views and their labels. */
public final class ActionViewsKt{

   /**
    * Picks the filled or outline drawable from filled, and each click calls action.invoke() and
    * ignores its result. The secondary text color set by createTextView is replaced by opaque
    * white (-1), and gravity 17 centers the text in the button.
    */
   public static final TextView createActionButton(MobileMainActivity mobileMainActivity,PickerColors pickerColors,String text,boolean filled,kotlin.jvm.functions.Function0 action){
      TextView button=ActionViewsKt.createTextView(mobileMainActivity,pickerColors,text,18f);
      button.setTextColor(-1);
      button.setTypeface(Typeface.DEFAULT_BOLD);
      button.setGravity(17);
      button.setFocusable(true);
      button.setBackgroundResource(filled ?R.drawable.details_action_filled:R.drawable.details_action_outline);
      button.setOnClickListener(v -> action.invoke());
      return button;
   }

   /**
    * The cast truncates toward zero, so with density 2.75 a value of 3 dp gives 8.25 and returns 8
    * px, not 9.
    */
   public static final int dpToPx(Context context,int dp){
      return(int)(dp*context.getResources().getDisplayMetrics().density);
   }

   public static final TextView createTextView(Context context,PickerColors pickerColors,String text,float textSize){
      TextView textView=new TextView(context);
      textView.setText(text);
      textView.setTextSize(textSize);
      textView.setTextColor(pickerColors.secondaryTextColor);
      textView.setIncludeFontPadding(false);
      return textView;
   }

   /**
    * A missing key counts as true, so with nothing stored the label reads 3 of 3, and with only
    * show_cast set to false it reads 2 of 3. The torrent flag lives in a different preferences
    * file from the two action flags.
    */
   public static String visibleCountLabel(androidx.appcompat.app.AppCompatActivity activity){
      Boolean[] shown=new Boolean[3];
      int count=0;
      shown[0]=activity.getApplicationContext().getSharedPreferences("torrent_list",0).getBoolean("show_torrents",true);
      shown[1]=activity.getApplicationContext().getSharedPreferences("details_action_visibility",0).getBoolean("show_cast",true);
      shown[2]=activity.getApplicationContext().getSharedPreferences("details_action_visibility",0).getBoolean("show_download",true);
      List flags=kotlin.collections.CollectionsKt.listOf(shown);
      if(!flags.isEmpty()){
         Iterator it=flags.iterator();
         while(it.hasNext()){
            // counts enabled flags, failing on int overflow
            if((Boolean)it.next()&&++count<0){
               kotlin.collections.CollectionsKt.throwCountOverflow();
               throw null;
            }
         }
      }
      return "Показано: "+count+" из 3";
   }
}
