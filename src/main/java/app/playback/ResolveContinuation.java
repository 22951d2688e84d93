/*
 * Saves the locals of a suspended PlaybackHostController.openSession call between suspension
 * points and resumes that call. invokeSuspend stores the resume value and re-enters openSession
 * with null arguments, passing this continuation back in.
 */
package app.playback;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveContinuation extends ContinuationImpl {
   public NativePlaybackOpenRequest queue;
   public VideoRequest first;
   public String key;
   public VideoRequest second;
   public int index;
   public int count;
   public long startTime;
   public long endTime;
   public Object result;
   public int resultFlags;
   public final PlaybackHostController this$0;

   public ResolveContinuation(PlaybackHostController playbackHostController, ContinuationImpl continuation) {
      super(continuation);
      this.this$0 = playbackHostController;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit follows the usual Kotlin coroutine convention, marking the next entry
      // into openSession as a resume of this continuation rather than a fresh call.
      this.resultFlags |= Integer.MIN_VALUE;
      return PlaybackHostController.openSession(this.this$0, null, null, null, this);
   }
}
