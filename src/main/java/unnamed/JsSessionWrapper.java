package unnamed;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * Delegates to a session and records each handler added through it, so endSession removes exactly
 * those and leaves handlers added elsewhere.
 */
public final class JsSessionWrapper implements JsSessionHandle, JsMessageSender 
{
    /**
     * SimpleEntry equality compares both name and handler, so a duplicate pair is stored once and
     * remove finds it through a new equal entry.
     */
    private final HashSet<AbstractMap.SimpleEntry<String, JsEventHandler<? super JsSession>>> handlers;
    private final JsSession session;

    public JsSessionWrapper(JsSession jsSession) 
    {
        this.session = jsSession;
        this.handlers = new HashSet<>();
    }

    @Override
    public final void emit(String str) 
    {
        this.session.emit(str);
    }

    @Override
    public final void addEventHandler(String str, JsEventHandler<? super JsSession> handler) 
    {
        this.session.addEventHandler(str, handler);
        this.handlers.add(new AbstractMap.SimpleEntry<>(str, handler));
    }

    @Override
    public final void removeEventHandler(String str, JsEventHandler<? super JsSession> handler) 
    {
        this.session.removeEventHandler(str, handler);
        this.handlers.remove(new AbstractMap.SimpleEntry<>(str, handler));
    }

    @Override
    public final void endSession() 
    {
        for (AbstractMap.SimpleEntry<String, JsEventHandler<? super JsSession>> simpleEntry : this.handlers) 
        {
            String valueOf = String.valueOf(simpleEntry.getValue().toString());
            AdLogger.debug(valueOf.length() != 0 ? "Unregistering eventhandler: ".concat(valueOf) : new String("Unregistering eventhandler: "));
            this.session.removeEventHandler(simpleEntry.getKey(), simpleEntry.getValue());
        }
        
        // Cleared after the loop, since removing from the set while iterating would throw
        // ConcurrentModificationException.
        this.handlers.clear();
    }

    @Override
    public final void sendString(String str, String str2) 
    {
        JsMessageHelper.sendString(this, str, str2);
    }

    @Override
    public final void sendMap(String str, Map map) 
    {
        JsMessageHelper.sendMap(this, str, map);
    }

    @Override
    public final void sendJson(String str, JSONObject jSONObject) 
    {
        JsMessageHelper.sendJson(this, str, jSONObject);
    }

    @Override
    public final void postJson(String str, JSONObject jSONObject) 
    {
        JsMessageHelper.postJson(this, str, jSONObject);
    }
}
