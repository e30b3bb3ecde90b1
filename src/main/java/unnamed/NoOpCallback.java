package unnamed;

/**
 * Ignores its argument or the failure, for places that require a callback.
 */
public final class NoOpCallback<T> implements EngineCallback<T>, FailureCallback 
{
    @Override
    public final void call(T t) {}

    @Override
    public final void onFailure() {}
}
