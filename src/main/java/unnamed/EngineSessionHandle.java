package unnamed;

/**
 * A session of its own on the provider's engine. Calls wait until the session is acquired; ending
 * it removes the handlers added through it and releases the engine reference.
 */
public final class EngineSessionHandle implements JsSessionHandle 
{
    private final JsSessionManager reference;

    EngineSessionHandle(JsEngineManager engineManager) 
    {
        this.reference = engineManager.acquireReference();
    }

    @Override
    public final void emit(String script) 
    {
        this.reference.then(obj -> ((JsSession) obj).emit(script), new NoOpCallback<>());
    }

    @Override
    public final void addEventHandler(String name, JsEventHandler<? super JsSession> handler) 
    {
        this.reference.then(obj -> ((JsSession) obj).addEventHandler(name, handler), new NoOpCallback<>());
    }

    @Override
    public final void removeEventHandler(String name, JsEventHandler<? super JsSession> handler) 
    {
        this.reference.then(obj -> ((JsSession) obj).removeEventHandler(name, handler), new NoOpCallback<>());
    }

    @Override
    public final void endSession() 
    {
        this.reference.release();
    }
}
