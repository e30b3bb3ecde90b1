/*
 * When getting an engine instance fails, logs the failure and rejects the manager's session
 * promise.
 */
package unnamed;

final class SessionRejectedCallback implements FailureCallback 
{
    private final JsSessionManager manager;

    SessionRejectedCallback(JsEngine engine, JsSessionManager manager) 
    {
        this.manager = manager;
    }

    @Override
    public final void onFailure() 
    {
        AdLogger.debug("Rejecting reference for JS Engine.");
        this.manager.reject();
    }
}
