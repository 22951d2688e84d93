/*
 * Serves two kinds of target from one preferences listener, chosen by kind. Kind 0 treats the
 * target as a ScreenWakeController and refreshes its wake state when "allow_sleep_on_pause",
 * "allow_sleep_on_end" or "dim_screen_on_pause" changes. Any other kind treats it as a
 * WholeFileDownloadService and, on "parallel_downloads", posts a ServiceActionTask to the
 * service's main handler. A target of the wrong type for its kind throws ClassCastException on the
 * first matching key, and a null key is ignored.
 */
package app.playback;

import android.content.SharedPreferences;
import android.os.Handler;

import app.media.ServiceActionTask;
import app.ui.ScreenWakeController;
import io.lift.app.cast.WholeFileDownloadService;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
   public final int kind;
   public final Object target;

   public PreferenceChangeListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
      Object target = this.target;
      switch (this.kind) {
         case 0:
            if (key != null) {
               // The hash only picks a branch; the equals check confirms the key, so another key
               // with the same hash does nothing.
               switch (key.hashCode()) {
                  case -748361804:
                     if (key.equals("allow_sleep_on_pause")) {
                        ((ScreenWakeController)target).updateWakeState();
                     }
                     break;
                  case 539992601:
                     if (key.equals("allow_sleep_on_end")) {
                        ((ScreenWakeController)target).updateWakeState();
                     }
                     break;
                  case 584083538:
                     if (key.equals("dim_screen_on_pause")) {
                        ((ScreenWakeController)target).updateWakeState();
                     }
               }
            }
            break;
         default:
            String tag = WholeFileDownloadService.TAG;
            if (key != null) {
               switch (key.hashCode()) {
                  case -953101133:
                     if (key.equals("parallel_downloads")) {
                        WholeFileDownloadService service = (WholeFileDownloadService)target;
                        Handler handler = service.mainHandler;
                        ServiceActionTask task = new ServiceActionTask(service, 1);
                        // Posted instead of run here, so the action runs later on the thread of
                        // the service's main handler.
                        handler.post(task);
                     }
               }
            }
      }

   }
}
