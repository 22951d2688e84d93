/*
 * invokeSuspend records the resumed result, sets the top bit of state and calls
 * DomainResolver.testDomain again, passing this object with null arguments; the other fields hold
 * values kept between suspensions.
 */
package app.playback;

public final class SuspendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public final DomainResolver resolver;
   public Object result;
   public int state;
   public String label;
   public TextDownloadResult pending;
   public String keyA;
   public String keyB;

   public SuspendContinuation(DomainResolver resolver, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
      super(completion);
      this.resolver = resolver;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.state |= Integer.MIN_VALUE;
      return DomainResolver.testDomain(this.resolver, (TextDownloadResult)null, (String)null, this);
   }
}
