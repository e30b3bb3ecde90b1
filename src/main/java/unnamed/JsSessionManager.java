/*
 * A promise for a session on one engine. release runs once under the lock: it ends the session
 * when the session resolves and gives back the engine reference on either outcome. Later calls do
 * nothing.
 */
package unnamed;

public final class JsSessionManager extends EnginePromise<JsSession> 
{
    private final Object lock = new Object();
    final JsEngine engine;
    private boolean released;

    public JsSessionManager(JsEngine engine) 
    {
        this.engine = engine;
    }

    public final void release() 
    {
        synchronized (this.lock) 
        {
            if (this.released) 
            {
                return;
            }
            
            this.released = true;
            then(new SessionEndCallback(this), new NoOpCallback<>());
            then(new EngineReleaseLogger(this), new EngineReleaseCallback(this));
        }
    }
}
