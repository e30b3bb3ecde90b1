/*
 * The failure branch chained in JsSessionManager.release. It drops the engine reference even when
 * no session was obtained.
 */
package unnamed;

final class EngineReleaseCallback implements FailureCallback
{
    private final JsSessionManager manager;

    EngineReleaseCallback(JsSessionManager manager) 
    {
        this.manager = manager;
    }

    @Override
    public final void onFailure() 
    {
        this.manager.engine.releaseReference();
    }
}
