/*
 * Each invoke call switches on the kind fixed at construction and reads the owner coordinator's
 * activity or fields. Kind 0 builds a fresh UpdateConfigClient over a DomainRepository of
 * UpdateSources.sources, and kind 1 opens the private update_offer_prefs file.
 */
package app.update;

import app.coroutines.DomainRepository;
import app.nativeui.tv.AppUpdateCoordinator;

import android.content.Context;

import kotlin.jvm.functions.Function0;

import app.host.HostActivity;

import kotlin.Unit;

// Lazy initializers and the cleanup callback of AppUpdateCoordinator, selected by kind.
public final class LazyProvider implements Function0 {
	public final int kind;
	public final AppUpdateCoordinator owner;

	public LazyProvider(AppUpdateCoordinator owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
			case 0: {
				Context context = ((HostActivity) owner.activity).getApplicationContext();
				Context applicationContext = ((HostActivity) owner.activity).getApplicationContext();
				return new UpdateConfigClient(
					context,
					new DomainRepository(applicationContext, UpdateSources.sources)
				);
			}
			case 1:
				return ((HostActivity) owner.activity).getApplicationContext().getSharedPreferences("update_offer_prefs", Context.MODE_PRIVATE);
			default:
				// Any kind other than 0 or 1 clears the active job, then releases the lock held by
				// lockOwner, and returns Unit because Function0 must return an object.
				owner.activeJob = null;
				UpdateLock.release(owner.lockOwner);
				return Unit.INSTANCE;
		}
	}
}
