/*
 * Registers the /log and /result event handlers on an engine instance. JsEngineProvider passes it
 * to every engine manager.
 */
package unnamed;

final class LogAndResultRegistrar implements EngineCallback 
{
    @Override
    public final void call(Object obj) 
    {
        JsEngineInstance instance = (JsEngineInstance) obj;
        instance.addEventHandler("/log", JsEventHandlers.logHandler);
        instance.addEventHandler("/result", JsEventHandlers.resultHandler);
    }
}
