package unnamed;

final class SessionReadyRunnable implements Runnable 
{
    private final SessionReadyCallback callback;
    private final JsEngineInstance session;

    @Override
    public final void run() 
    {
        SessionReadyCallback readyCallback = this.callback;
        JsEngineInstance instance = this.session;
        
        // Setup runs before markReady, so anything waiting on readiness finds setup already done.
        readyCallback.engine.setupCallback.call(instance);
        instance.markReady();
    }

    SessionReadyRunnable(SessionReadyCallback readyCallback, JsEngineInstance instance) 
    {
        this.callback = readyCallback;
        this.session = instance;
    }
}
