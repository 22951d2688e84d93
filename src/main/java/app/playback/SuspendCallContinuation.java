/*
 * Resume point for StreamResolver.fetchPlaylist: stores the resume value, sets the sign bit of
 * label and re-enters fetchPlaylist with itself as continuation.
 */
package app.playback;

public final class SuspendCallContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
	public Object result;
	public int label;
	public final StreamResolver resolver;

	public SuspendCallContinuation(StreamResolver resolver, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
		super(continuation);
		this.resolver = resolver;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		this.result = obj;
		this.label |= Integer.MIN_VALUE;
		return StreamResolver.fetchPlaylist(this.resolver, 0, this);
	}
}
