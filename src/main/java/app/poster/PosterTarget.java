/*
 * Tracks one poster load for an ImageView across a list of mirror hosts. tryNextHost puts the next
 * host into the base URL's authority, bumps attemptNumber and enqueues a Coil request whose
 * listener reports back with that number. isCurrent drops results from older attempts or cancelled
 * targets. Pending fallbacks are posted to PosterLoader.handler and removed before each new
 * attempt and on cancel.
 */
package app.poster;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import coil3.request.ImageRequest;

import coil3.SingletonImageLoader;

import java.util.List;


public final class PosterTarget {
   /**
    * hostIndex points at the next host to try, and attemptNumber counts attempts so that callbacks
    * can be matched to the latest one.
    */
   public int hostIndex;
   public int attemptNumber;
   public boolean cancelled;
   public Runnable pendingRetry;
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
      Runnable retry = this.pendingRetry;
      if (retry != null) {
         PosterLoader.handler.removeCallbacks(retry);
      }

      this.pendingRetry = null;
   }

   /** Stops this target: drops the pending fallback to the next mirror. */
   public final void cancel() {
      this.cancelled = true;
      this.cancelPendingRetry();
   }

   /** Starts loading from the first mirror host; each failure or timeout moves to the next. */
   public final void start() {
      this.tryNextHost();
   }

   public final boolean isCurrent(Integer attempt) {
      // The view must still carry this object under that tag id, so old callbacks for a reused
      // view are ignored; a null attempt skips the attempt check.
      return !this.cancelled && this.imageView.getTag(2131362539) == this && (attempt == null || this.attemptNumber == attempt.intValue());
   }

   public final void tryNextHost() {
      if (!this.cancelled) {
         int index = this.hostIndex;
         List<String> hosts = this.hosts;
         if (index < hosts.size()) {
            this.cancelPendingRetry();
            // The index is read first and then advanced, so with three hosts, attempts 1, 2 and 3
            // use hosts 0, 1 and 2.
            String host = (String)hosts.get(this.hostIndex++);
            int nextAttempt = this.attemptNumber + 1;
            this.attemptNumber = nextAttempt;
            String baseUrl = this.baseUrl;
            Intrinsics.checkNotNull(baseUrl);
            // Only the authority changes; the base URL keeps its scheme, path and query.
            String url = Uri.parse(baseUrl).buildUpon().encodedAuthority(host).build().toString();
            Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
            this.load(url, nextAttempt, host);
            // Fall back to the next mirror if this one has not answered in time
            if (!this.cancelled && this.hostIndex < hosts.size()) {
               // No timer is set for the last host; storing the Runnable lets cancelPendingRetry
               // remove it before its 3000 ms elapse.
               Runnable retry = this.pendingRetry = new SlowHostRetry(this, nextAttempt, host);
               PosterLoader.handler.postDelayed(retry, 3000L);
            }
         }
      }
   }

   public final void load(String url, Integer attempt, String host) {
      ImageView view = this.imageView;
      coil3.ImageLoader loader = SingletonImageLoader.get(view.getContext());
      ImageRequest.Builder builder = new ImageRequest.Builder(view.getContext());
      builder.data(url);
      builder.target(new coil3.target.ImageViewTarget(view));
      Handler handler = PosterLoader.handler;
      int width = this.width;
      int height = this.height;
      PosterLoader.configureRequest(builder, this.cacheKey, width, height);
      // Placeholder, error and fallback images are cleared for this request after PosterLoader has
      // added the size and cache key.
      builder.placeholder((coil3.Image) null);
      builder.error((coil3.Image) null);
      builder.fallback((coil3.Image) null);
      // The listener carries attempt, host and url so that its result can be tied to this attempt.
      builder.listener(new PosterRequestListener(this, attempt, host, url));
      ImageRequest request = builder.build();
      loader.enqueue(request);
   }
}
