/*
 * Runs once the session promise resolves. It hands the resolved JsSession, together with the
 * stored manager, input and result holder, to the request's runInSession, so the request only runs
 * after a session exists.
 */
package unnamed;

final class JsSessionCallback implements SuccessCallback {
    private final JsEngineRequest request;
    private final JsSessionManager reference;
    private final Object input;
    private final ResultHolder result;

    JsSessionCallback(JsEngineRequest request, JsSessionManager reference, Object input, ResultHolder result) 
    {
        this.request = request;
        this.reference = reference;
        this.input = input;
        this.result = result;
    }

    @Override
    public final void onSuccess(Object obj) 
    {
        JsSession jsSession = (JsSession) obj;
        this.request.runInSession(this.reference, jsSession, this.input, this.result);
    }
}
