/*
 * Once an engine instance arrives, opens a new session on it and resolves the manager's session
 * promise with that session.
 */
package unnamed;

final class SessionAcquiredCallback implements SuccessCallback
{
    private final JsSessionManager manager;

    SessionAcquiredCallback(JsEngine engine, JsSessionManager manager) 
    {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(Object obj) 
    {
        JsEngineInstance instance = (JsEngineInstance) obj;
        AdLogger.debug("Getting a new session for JS Engine.");
        this.manager.resolve(instance.newSession());
    }
}
