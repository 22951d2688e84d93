package app.poster;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import app.nordavio.BackgroundTaskRunnable;
import app.ui.mapper.ViewMapper;

import f2.z_2;

import java.util.List;

import s4.B_2;

public final class PosterTarget {
   public int hostIndex;
   public int attemptNumber;
   public boolean cancelled;
   public BackgroundTaskRunnable pendingRetry;
   public final ImageView imageView;
   public final String baseUrl;
   public final String cacheKey;
   public final List<String> hosts;
   public final int width;
   public final int height;

   public PosterTarget(ImageView target, String baseUrl, String cacheKey, List<String> hosts, int width, int height) {
      Intrinsics.checkNotNullParameter(target, "target");
      this.imageView = target;
      this.baseUrl = baseUrl;
      this.cacheKey = cacheKey;
      this.hosts = hosts;
      this.width = width;
      this.height = height;
   }

   public final void cancelPendingRetry() {
      BackgroundTaskRunnable retry = this.pendingRetry;
      if (retry != null) {
         PosterLoader.handler.removeCallbacks(retry);
      }

      this.pendingRetry = null;
   }

   /** Stops this target: drops the pending fallback to the next mirror. */
   public final void cancel() {
      this.cancelPendingRetry();
   }

   /** Starts loading from the first mirror host; each failure or timeout moves to the next. */
   public final void start() {
      this.tryNextHost();
   }

   public final boolean isCurrent(Integer attempt) {
      return !this.cancelled && this.imageView.getTag(2131362539) == this && (attempt == null || this.attemptNumber == attempt.intValue());
   }

   public final void tryNextHost() {
      if (!this.cancelled) {
         int index = this.hostIndex;
         List<String> hosts = this.hosts;
         if (index < hosts.size()) {
            this.cancelPendingRetry();
            String host = (String)hosts.get(this.hostIndex++);
            int nextAttempt = this.attemptNumber + 1;
            this.attemptNumber = nextAttempt;
            String baseUrl = this.baseUrl;
            Intrinsics.checkNotNull(baseUrl);
            String url = Uri.parse(baseUrl).buildUpon().encodedAuthority(host).build().toString();
            Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
            this.load(url, nextAttempt, host);
            // Fall back to the next mirror if this one has not answered in time
            if (!this.cancelled && this.hostIndex < hosts.size()) {
               BackgroundTaskRunnable retry = this.pendingRetry = new BackgroundTaskRunnable(this, nextAttempt, host, 5);
               PosterLoader.handler.postDelayed(retry, 3000L);
            }
         }
      }
   }

   public final void load(String url, Integer attempt, String host) {
      ImageView view = this.imageView;
      f2.m_2 loader = z_2.a(view.getContext());
      t2.e_2 builder = new t2.e_2(view.getContext());
      builder.c = url;
      G4.e_2 defaults = t2.j_2.a;
      builder.d = new v2.a_2(view);
      Handler handler = PosterLoader.handler;
      int width = this.width;
      int height = this.height;
      PosterLoader.configureRequest(builder, this.cacheKey, width, height);
      builder.m = new p2.b_2(11);
      builder.n = new p2.b_2(10);
      builder.o = new p2.b_2(9);
      builder.e = new ViewMapper(this, attempt, host, url, attempt, host, url);
      t2.h_2 request = builder.a();
      f2.v_2 realLoader = (f2.v_2)loader;
      W3.i_2 coroutineContext = (W3.i_2)realLoader.a.c.getValue();
      f2.q_2 job = new f2.q_2(realLoader, request, null);
      f2.n_2.d(request, B_2.e(realLoader.b, coroutineContext, job, 2));
   }
}
