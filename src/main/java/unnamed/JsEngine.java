/*
 * Pairs the promise of an engine instance with a reference count and a destroyable flag. A lock
 * separate from the promise's own guards the count and the flag. The engine is destroyed when
 * markDestroyable is called while no reference is held, or when the last reference is released
 * after that call. destroy waits on the promise, so an engine that never resolves is never torn
 * down.
 */
package unnamed;

/**
 * Resolves with the engine instance once its setup is done. Counts the references handed out; a
 * destroyable engine is torn down and destroyed when it has no references left.
 */
final class JsEngine extends EnginePromise<JsEngineInstance> 
{
    final EngineCallback<JsEngineInstance> setupCallback;
    private final EngineCallback<JsEngineInstance> teardownCallback;
    private final Object lock = new Object();
    private int references;
    private boolean destroyable;

    JsEngine(EngineCallback<JsEngineInstance> setupCallback, EngineCallback<JsEngineInstance> teardownCallback) 
    {
        this.setupCallback = setupCallback;
        this.teardownCallback = teardownCallback;
    }

    final JsSessionManager newReference() 
    {
        synchronized (this.lock) 
        {
            this.references++;
        }
        
        return new JsSessionManager(this);
    }

    final void releaseReference() 
    {
        synchronized (this.lock) 
        {
            this.references--;
            
            // A destroyable engine that still has references waits for the last release. With two
            // references held, markDestroyable does nothing and the second release destroys it.
            if (this.references > 0 || !this.destroyable) 
            {
                return;
            }
        }
        
        // destroy runs outside the lock because its callback can run at once on this thread.
        destroy();
    }

    final void markDestroyable() 
    {
        synchronized (this.lock) 
        {
            this.destroyable = true;
            
            if (this.references > 0) 
            {
                return;
            }
        }
        
        destroy();
    }

    private void destroy() 
    {
        AdLogger.debug("Destroying JS engine.");
        // Teardown runs before instance.destroy, on whichever thread resolves the promise. If the
        // promise was rejected, nothing is torn down.
        then(obj -> 
        {
            JsEngineInstance instance = (JsEngineInstance) obj;
            this.teardownCallback.call(instance);
            instance.destroy();
        }, new NoOpCallback<>());
    }
}
