package unnamed;

/**
 * Called with the value an EnginePromise resolves with.
 */
public interface SuccessCallback 
{
    void onSuccess(Object obj);
}
