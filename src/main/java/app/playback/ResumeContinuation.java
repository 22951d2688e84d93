/*
 * Saves the locals of a suspended ExternalProgress.sendQueueSnapshots call, such as context,
 * intent, headers, a positions array and loop counters. invokeSuspend stores the resume value and
 * re-enters that method with null and zero arguments, passing this continuation back in.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
   public Context context;
   public Intent intent;
   public Map headers;
   public long[] positions;
   public int index;
   public int count;
   public int id;
   public int season;
   public int size;
   public int offset;
   public Object result;
   public int resultFlags;

   public ResumeContinuation(Continuation continuation) {
      super(continuation);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit follows the usual Kotlin coroutine convention, marking the re-entry
      // as a resume of this continuation.
      this.resultFlags |= Integer.MIN_VALUE;
      kotlinx.coroutines.CoroutineScope lock = ExternalProgress.syncLock;
      return ExternalProgress.sendQueueSnapshots(null, null, 0, null, this);
   }
}
