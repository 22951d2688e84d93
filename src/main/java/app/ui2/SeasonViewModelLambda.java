package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.lift.util.AppHelpers;

public final class SeasonViewModelLambda extends Y3.i_2 implements Function2
{
    public final ProfileScreen viewModel;

    public SeasonViewModelLambda(ProfileScreen viewModel, Continuation completion)
    {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object g(Object scope, Object completion)
    {
        CoroutineScope scope2 = (CoroutineScope) scope;
        // Creates a new instance bound to completion and runs it at once; the scope is only cast.
        return ((SeasonViewModelLambda) i((Continuation) completion, scope2)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation completion, Object value)
    {
        SeasonViewModelLambda copy = new SeasonViewModelLambda(viewModel, completion);
        return copy;
    }

    @Override
    public final Object k(Object result)
    {
        // A failed result is rethrown before any load starts.
        AppHelpers.throwIfFailure(result);
        return viewModel.loader.load();
    }
}
