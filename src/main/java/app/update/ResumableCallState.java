/*
 * Holds the values UpdateChecker.fetchBestUpdate keeps across suspension: client, source iterator,
 * current URL and candidate update. invokeSuspend saves the resumed result, sets the top bit of
 * stateBits, and calls fetchBestUpdate again with null arguments and this object.
 */
package app.update;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

// Continuation state of UpdateChecker.fetchBestUpdate.
public final class ResumableCallState extends ContinuationImpl {
	public Object result;
	public int stateBits;
	public UpdateConfigClient outer;
	public Iterator iterator;
	public String sourceUrl;
	public UpdateInfo update;

	public ResumableCallState(Continuation continuation) {
		super(continuation);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		this.stateBits |= Integer.MIN_VALUE;
		return UpdateChecker.fetchBestUpdate(null, null, this);
	}
}
