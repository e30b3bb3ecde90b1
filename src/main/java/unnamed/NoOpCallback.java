package unnamed;

/**
 * Ignores its argument, for places that require a callback.
 */
public final class NoOpCallback<T> implements EngineCallback<T> 
{
    @Override
    public final void call(T t) {}
}
