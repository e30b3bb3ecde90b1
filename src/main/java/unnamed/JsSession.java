/*
 * A script and event target that also lets callers register and remove event handlers by name.
 */
package unnamed;

public interface JsSession extends JsScriptTarget, JsEventTarget 
{
    void addEventHandler(String name, JsEventHandler<? super JsSession> handler);

    void removeEventHandler(String name, JsEventHandler<? super JsSession> handler);
}
