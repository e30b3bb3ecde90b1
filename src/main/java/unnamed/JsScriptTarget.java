package unnamed;

/**
 * Runs script in the engine's page.
 */
public interface JsScriptTarget 
{
    void emit(String script);
}
