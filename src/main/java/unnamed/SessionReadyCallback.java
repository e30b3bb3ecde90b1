/*
 * When an engine instance is available, runs its setup on the background executor through
 * SessionReadyRunnable instead of on the callback's thread.
 */
package unnamed;

final class SessionReadyCallback implements SuccessCallback 
{
    final JsEngine engine;

    SessionReadyCallback(JsEngine engine) 
    {
        this.engine = engine;
    }

    @Override
    public final void onSuccess(Object obj) 
    {
        JsEngineInstance instance = (JsEngineInstance) obj;
        AdExecutors.background.execute(new SessionReadyRunnable(this, instance));
    }
}
