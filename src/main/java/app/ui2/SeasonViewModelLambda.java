package app.ui2;

import app.lift.util.AppHelpers;

public final class SeasonViewModelLambda extends Y3.i_2 implements h4.p_2
{
    public final ProfileScreen viewModel;

    public SeasonViewModelLambda(ProfileScreen viewModel, W3.d_2 completion)
    {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object g(Object scope, Object completion)
    {
        s4.z_2 scope2 = (s4.z_2) scope;
        // Creates a new instance bound to completion and runs it at once; the scope is only cast.
        return ((SeasonViewModelLambda) i((W3.d_2) completion, scope2)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 completion, Object value)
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
