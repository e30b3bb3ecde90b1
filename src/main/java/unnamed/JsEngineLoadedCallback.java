/*
 * Runs when a newly loaded engine succeeds. Under the manager's lock it resets loadState to 0 and
 * makes this engine current. A different engine that was current before is marked destroyable
 * first, and reassigning the same engine marks nothing.
 */
package unnamed;

final class JsEngineLoadedCallback implements SuccessCallback 
{
    private final JsEngineManager manager;
    private final JsEngine engine;

    JsEngineLoadedCallback(JsEngineManager manager, JsEngine engine) 
    {
        this.manager = manager;
        this.engine = engine;
    }

    @Override
    public final void onSuccess(Object obj) 
    {
        synchronized (this.manager.lock) 
        {
            this.manager.loadState = 0;
            
            if (this.manager.currentEngine != null && this.engine != this.manager.currentEngine) 
            {
                AdLogger.debug("New JS engine is loaded, marking previous one as destroyable.");
                this.manager.currentEngine.markDestroyable();
            }
            
            this.manager.currentEngine = this.engine;
        }
    }
}
