package unnamed;

public final class JsSessionManager extends EnginePromise<JsSession> 
{
    private final Object lock = new Object();
    final JsEngine engine;
    private boolean started;

    public JsSessionManager(JsEngine engine) 
    {
        this.engine = engine;
    }

    /**
     * Only the first call registers callbacks; the lock stops concurrent calls from registering
     * them twice.
     */
    public final void startSession() 
    {
        synchronized (this.lock) 
        {
            if (this.started) 
            {
                return;
            }
            
            this.started = true;
            then(new SessionEndCallback(this), new NoOpCallback<>());
            // The engine reference is released on both success and failure.
            then(new EngineReleaseLogger(this), new EngineReleaseCallback(this));
        }
    }
}
