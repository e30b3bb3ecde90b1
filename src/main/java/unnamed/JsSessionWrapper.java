/*
 * Wraps a session and passes scripts and handler changes through to it. It records each name and
 * handler pair that it registers, so endSession can unregister those pairs and leave handlers
 * added directly on the session in place. The message-sending methods go through JsMessageHelper
 * with this wrapper as the target.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public final class JsSessionWrapper implements JsSessionHandle, JsMessageSender 
{
    /**
     * SimpleEntry compares by both key and value, so removal finds a pair by equality and the same
     * pair is stored only once.
     */
    private final HashSet<AbstractMap.SimpleEntry<String, JsEventHandler<? super JsSession>>> handlers;
    private final JsSession session;

    public JsSessionWrapper(JsSession session) 
    {
        this.session = session;
        this.handlers = new HashSet<>();
    }

    @Override
    public final void emit(String script) 
    {
        this.session.emit(script);
    }

    @Override
    public final void addEventHandler(String name, JsEventHandler<? super JsSession> handler) 
    {
        this.session.addEventHandler(name, handler);
        this.handlers.add(new AbstractMap.SimpleEntry<>(name, handler));
    }

    @Override
    public final void removeEventHandler(String name, JsEventHandler<? super JsSession> handler) 
    {
        this.session.removeEventHandler(name, handler);
        this.handlers.remove(new AbstractMap.SimpleEntry<>(name, handler));
    }

    @Override
    public final void endSession() 
    {
        // Handlers are removed from the underlying session inside the loop. The set is cleared
        // only afterwards, because removing from it while iterating would throw a
        // ConcurrentModificationException.
        for (AbstractMap.SimpleEntry<String, JsEventHandler<? super JsSession>> simpleEntry : this.handlers) 
        {
            AdLogger.debug("Unregistering eventhandler: " + simpleEntry.getValue().toString());
            this.session.removeEventHandler(simpleEntry.getKey(), simpleEntry.getValue());
        }
        
        this.handlers.clear();
    }

    @Override
    public final void sendString(String function, String message) 
    {
        JsMessageHelper.sendString(this, function, message);
    }

    @Override
    public final void sendMap(String function, Map map) 
    {
        JsMessageHelper.sendMap(this, function, map);
    }

    @Override
    public final void sendJson(String function, JSONObject json) 
    {
        JsMessageHelper.sendJson(this, function, json);
    }

    @Override
    public final void postJson(String function, JSONObject json) 
    {
        JsMessageHelper.postJson(this, function, json);
    }
}
