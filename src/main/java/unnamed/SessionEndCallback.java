/*
 * Used during release: it receives the resolved session and ends it. In JsSessionWrapper, ending a
 * session removes the handlers that the wrapper registered.
 */
package unnamed;

final class SessionEndCallback implements SuccessCallback {

    SessionEndCallback(JsSessionManager jsSessionManager) 
    {
        
    }

    @Override
    public final void onSuccess(Object obj) 
    {
        JsSession jsSession = (JsSession) obj;
        AdLogger.debug("Ending javascript session.");
        ((JsSessionHandle) jsSession).endSession();
    }
}
