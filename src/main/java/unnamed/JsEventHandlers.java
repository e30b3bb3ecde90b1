package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The handlers every engine gets at setup. Requests wait in pendingResults under their id until
 * the page's /result message for that id arrives.
 */
final class JsEventHandlers 
{
    static final ConcurrentHashMap<String, EngineCallback<JSONObject>> pendingResults = new ConcurrentHashMap<>();

    static final JsEventHandler<JsSession> logHandler = (session, message) -> AdLogger.debug("JS engine: " + message);

    /**
     * Passes the message's "result" object to the request waiting under its "id"; a result nobody
     * waits for is dropped.
     */
    static final JsEventHandler<JsSession> resultHandler = (session, message) -> 
    {
        EngineCallback<JSONObject> pending = pendingResults.remove(message.optString("id"));
        
        if (pending != null) 
        {
            pending.call(message.optJSONObject("result"));
        }
    };
}
