/*
 * Coroutine body that rethrows a failed resume result and otherwise returns
 * viewModel.servers.loadServers(). create makes a fresh instance bound to the same ProfileScreen
 * for each start, and invoke runs that instance with Unit as its first result.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.lift.util.AppHelpers;

public final class SeasonViewModelLambda extends SuspendLambda implements Function2<Object, Object, Object>
{
    public final ProfileScreen viewModel;

    public SeasonViewModelLambda(ProfileScreen viewModel, Continuation completion)
    {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object scope, Object completion)
    {
        CoroutineScope scope2 = (CoroutineScope) scope;
        return ((SeasonViewModelLambda) create(scope2, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion)
    {
        SeasonViewModelLambda copy = new SeasonViewModelLambda(viewModel, completion);
        return copy;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        // Runs first, so a failure handed in on resumption propagates instead of loading servers.
        AppHelpers.throwIfFailure(result);
        return viewModel.servers.loadServers();
    }
}
