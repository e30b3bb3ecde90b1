/*
 * Runs the engine's setup callback on the instance before markReady, so whatever that callback
 * registers is in place before the instance counts as ready.
 */
package unnamed;

final class SessionReadyRunnable implements Runnable 
{
    private final SessionReadyCallback callback;
    private final JsEngineInstance instance;

    @Override
    public final void run() 
    {
        this.callback.engine.setupCallback.call(this.instance);
        this.instance.markReady();
    }

    SessionReadyRunnable(SessionReadyCallback readyCallback, JsEngineInstance instance) 
    {
        this.callback = readyCallback;
        this.instance = instance;
    }
}
