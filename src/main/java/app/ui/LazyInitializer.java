/*
 * Each invoke returns the value for its kind. Kinds 0 and 1 build the fragment's API client and
 * its update config client. Kind 2 clears progressDialog and releases UpdateLock for sessionLock.
 * Kind 3 and every other kind look up the account summary card, and kind 3 wraps it in a one-item
 * list.
 */
package app.ui;

import io.lift.app.R;
import app.cache.util.CollectionUtils;
import app.coroutines.DomainRepository;
import app.session.AuthApiClient;
import app.update.UpdateConfigClient;
import app.update.UpdateLock;
import app.update.UpdateSources;

/**
 * One kotlin.jvm.functions.Function0 covers several lazy values and callbacks of AuthFragment, selected by kind. The
 * fragment creates kinds 0, 1, 3 and 4.
 */
public final class LazyInitializer implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final AuthFragment owner;

    public LazyInitializer(AuthFragment authFragment, int i) {
        this.kind = i;
        this.owner = authFragment;
    }

    @Override
    public final Object invoke() {
        AuthFragment authFragment = this.owner;
        switch (kind) {
            case 0:
                return new AuthApiClient(authFragment.getAppContext());
            case 1:
                {
                    DomainRepository domainRepository = new DomainRepository(authFragment.getAppContext(), UpdateSources.sources);
                    return new UpdateConfigClient(authFragment.getAppContext(), domainRepository);
                }
            case 2:
                authFragment.progressDialog = null;
                UpdateLock.release(authFragment.sessionLock);
                return kotlin.Unit.INSTANCE;
            // These lookups use requireViewById, so kinds 3 and above need the fragment's view to
            // exist when invoked.
            case 3:
                return java.util.Collections.singletonList(authFragment.requireViewById(R.id.auth_account_summary_card));
            default:
                return authFragment.requireViewById(R.id.auth_account_summary_card);
        }
    }
}
