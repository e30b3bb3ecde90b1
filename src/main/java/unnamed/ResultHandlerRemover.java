/*
 * Unregisters the /result handler that LogAndResultRegistrar added and leaves the /log handler in
 * place.
 */
package unnamed;

final class ResultHandlerRemover implements EngineCallback 
{
    @Override
    public final void call(Object obj) 
    {
        ((JsEngineInstance) obj).removeEventHandler("/result", JsEventHandlers.resultHandler);
    }
}
