/*
 * The success branch paired with EngineReleaseCallback in JsSessionManager.release. Once the
 * session has resolved, it logs and releases the engine reference.
 */
package unnamed;

final class EngineReleaseLogger implements SuccessCallback 
{
    private final JsSessionManager manager;

    EngineReleaseLogger(JsSessionManager manager) 
    {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(Object obj) 
    {
        AdLogger.debug("Releasing engine reference.");
        this.manager.engine.releaseReference();
    }
}
