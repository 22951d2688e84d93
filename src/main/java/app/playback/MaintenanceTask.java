/*
 * Runnable whose kind selects one of four chores run with a stored Context. Kind 0 shows a long
 * toast. Kind 1, on Android 13 and later, may pass stored language tags to the platform locale
 * service once, and it always ends by setting AppCompatDelegate.n. Kind 2 hands a kind 3 task to a
 * fresh single-thread executor, and any other kind calls z1.c_2.t.
 */
package app.playback;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MaintenanceTask implements Runnable {
   /**
    * Chooses the branch in run. Every value other than 0, 1 and 2 takes the default branch.
    */
   public final int kind;

   public final Context context;

   public MaintenanceTask( Context context,  int kind) {
      this.kind = kind;
      this.context = context;
   }

   public final void run() {
      switch (this.kind) {
         case 0:
            // Duration 1 is Toast.LENGTH_LONG. The toast needs a thread with a Looper, such as the
            // main thread, so this kind must run there.
            Toast.makeText(this.context, "Не удалось удалить просмотренный файл: проверьте доступ к папке", 1).show();
            return;
         case 1:
            int sdk = Build.VERSION.SDK_INT;
            // API 33 is the first level with the platform locale service used below. Older devices
            // skip straight to setting the flag.
            if (sdk >= 33) {
               Context ctx;
               ComponentName componentName = new ComponentName(ctx = this.context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
               // State 1 is COMPONENT_ENABLED_STATE_ENABLED. The component is enabled at the end
               // of this block, so later runs skip the whole sync and it happens only once.
               if (ctx.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                  androidx.core.os.LocaleListCompat locales;
                  resolved: {
                     if (sdk >= 33) {
                        r.f_2 delegates = androidx.appcompat.app.AppCompatDelegate.o_3;
                        r.a_2 iterator = new r.a_2(delegates);
                        while (true) {
                           Object localeManager;
                           if (iterator.hasNext()) {
                              // Delegates are held weakly; collected ones and those without a
                              // context are skipped.
                              androidx.appcompat.app.AppCompatDelegate delegate = (androidx.appcompat.app.AppCompatDelegate)((WeakReference)iterator.next()).get();
                              if (delegate == null) {
                                 continue;
                              }
                              Context delegateContext = ((j.y_2)delegate).s;
                              if (delegateContext == null) {
                                 continue;
                              }
                              localeManager = delegateContext.getSystemService("locale");
                           } else {
                              localeManager = null;
                           }
                           // Only the first delegate that has a context is asked. If its locale
                           // service is missing, the loop stops and the default below is used
                           // rather than trying further delegates.
                           if (localeManager != null) {
                              LocaleList list = j.l.a(localeManager);
                              locales = new androidx.core.os.LocaleListCompat(new J.f_2(list));
                              break resolved;
                           }
                           break;
                        }
                        // With no such delegate, the androidx.core.os.LocaleListCompat.b default is used.
                        locales = androidx.core.os.LocaleListCompat.b;
                     } else {
                        locales = androidx.appcompat.app.AppCompatDelegate.k;
                        if (locales == null) {
                           locales = androidx.core.os.LocaleListCompat.b;
                        }
                     }
                  }
                  // Copy the stored locales to the framework only when none are set there yet.
                  if (locales.a.a.isEmpty()) {
                     // The tags from C.c_2.e go through j.k.a and are passed with the locale
                     // manager to j.l.b. If the service is missing they are not passed, but the
                     // component is still enabled below.
                     String languageTags = C.c_2.e(ctx);
                     Object localeManager = ctx.getSystemService("locale");
                     if (localeManager != null) {
                        j.l.b(localeManager, j.k.a(languageTags));
                     }
                  }
                  // Flag 1 is DONT_KILL_APP, so enabling the component does not restart the
                  // process.
                  ctx.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
               }
            }
            // Runs on every kind 1 call, including on devices below API 33 and on repeat runs that
            // skip the sync.
            androidx.appcompat.app.AppCompatDelegate.n = true;
            return;
         case 2:
            (new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())).execute(new MaintenanceTask(this.context, 3));
            return;
         default:
            // Passes the context, a new C0.F_2 and z1.c_2.a to z1.c_2.t with false as the last
            // argument. When reached through kind 2, this runs on the executor thread.
            C0.F_2 handler = new C0.F_2(0);
            j1.b_2 callback = z1.c_2.a;
            z1.c_2.t(this.context, handler, callback, false);
            return;
      }
   }
}
