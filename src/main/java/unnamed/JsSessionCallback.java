package unnamed;

/**
 * Carries the request input and result holder until the session resolves, then runs the request in
 * that session.
 */
final class JsSessionCallback implements SuccessCallback {
    private final JsEngineRequest request;
    private final JsSessionManager manager;
    private final Object input;
    private final ResultHolder callback;

    JsSessionCallback(JsEngineRequest request, JsSessionManager jsSessionManager, Object obj, ResultHolder result) 
    {
        this.request = request;
        this.manager = jsSessionManager;
        this.input = obj;
        this.callback = result;
    }

    @Override
    public final void onSuccess(Object obj) 
    {
        JsSession jsSession = (JsSession) obj;
        this.request.runInSession(this.manager, jsSession, this.input, this.callback);
    }
}
