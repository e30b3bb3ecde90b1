package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the script for each JsMessageSender call: function(argument);
 */
final class JsMessageHelper 
{
    /**
     * The message reaches the function as a quoted string.
     */
    static void sendString(JsScriptTarget target, String function, String message) 
    {
        target.emit(function + "(" + JSONObject.quote(message) + ");");
    }

    static void sendMap(JsScriptTarget target, String function, Map<String, ?> map) 
    {
        sendJson(target, function, new JSONObject(map));
    }

    /**
     * The JSON reaches the function as an object literal.
     */
    static void sendJson(JsScriptTarget target, String function, JSONObject json) 
    {
        target.emit(function + "(" + json + ");");
    }

    /**
     * The JSON reaches the function as its text.
     */
    static void postJson(JsScriptTarget target, String function, JSONObject json) 
    {
        sendString(target, function, json.toString());
    }
}
