package unnamed;

import org.json.JSONObject;

/**
 * Handles one named message from the page; target is where the message arrived.
 */
public interface JsEventHandler<T> 
{
    void handle(T target, JSONObject message);
}
