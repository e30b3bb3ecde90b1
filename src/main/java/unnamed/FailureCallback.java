package unnamed;

/**
 * Called when an EnginePromise is rejected.
 */
public interface FailureCallback 
{
    void onFailure();
}
