package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzawv;

/**
 * Hands out references to the current engine, or to the one loading, and loads an engine when
 * there is neither. The info is passed along by the provider and not used here.
 */
final class JsEngineManager 
{
    final Object lock = new Object();
    /** 1 while an engine loads, else 0. */
    int loadState;
    JsEngine currentEngine;
    private JsEngine loadingEngine;
    private final Context context;
    private final String address;
    private final EngineCallback<JsEngineInstance> setupCallback;
    private final EngineCallback<JsEngineInstance> teardownCallback;

    JsEngineManager(Context context, zzawv info, String address, EngineCallback<JsEngineInstance> setupCallback, EngineCallback<JsEngineInstance> teardownCallback) 
    {
        this.context = context;
        this.address = address;
        this.setupCallback = setupCallback;
        this.teardownCallback = teardownCallback;
    }

    /**
     * The reference resolves with a new session once the engine is ready, or is rejected when the
     * engine fails to load.
     */
    final JsSessionManager acquireReference() 
    {
        synchronized (this.lock) 
        {
            if (this.currentEngine == null && this.loadState == 0) 
            {
                this.loadingEngine = loadEngine();
            }
            
            JsEngine engine = this.currentEngine != null ? this.currentEngine : this.loadingEngine;
            JsSessionManager reference = engine.newReference();
            engine.then(new SessionAcquiredCallback(engine, reference), new SessionRejectedCallback(engine, reference));
            
            return reference;
        }
    }

    private JsEngine loadEngine() 
    {
        AdLogger.debug("Loading new JS engine.");
        this.loadState = 1;
        JsEngine engine = new JsEngine(this.setupCallback, this.teardownCallback);
        
        // A failed load leaves no engine current, so the next reference loads again.
        engine.then(new JsEngineLoadedCallback(this, engine), () -> 
        {
            synchronized (this.lock) 
            {
                this.loadState = 0;
            }
        });
        
        new JsEngineInstance(engine).load(this.context, this.address, new SessionReadyCallback(engine));
        
        return engine;
    }
}
