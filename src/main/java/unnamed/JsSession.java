package unnamed;

/**
 * Script and event target whose handlers receive the session itself.
 */
public interface JsSession extends JsScriptTarget, JsEventTarget 
{
    void addEventHandler(String str, JsEventHandler<? super JsSession> handler);

    void removeEventHandler(String str, JsEventHandler<? super JsSession> handler);
}
