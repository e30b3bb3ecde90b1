package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a string, a map or JSON to a named script function; postJson sends the JSON as text.
 */
public interface JsMessageSender 
{
    void sendString(String function, String message);

    void sendMap(String function, Map<String, ?> map);

    void sendJson(String function, JSONObject json);

    void postJson(String function, JSONObject json);
}
