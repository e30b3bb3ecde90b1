package unnamed;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the named script function with {"id": ..., "args": serialized input} in a session of its
 * own; the page's /result for that id, read by the parser, completes the future. Then the session
 * ends and the engine reference is released.
 */
final class JsEngineRequest<I, O> implements JsRequestFunction<I, O> 
{
    private final JsEngineManager engineManager;
    private final String function;
    private final JsonSerializer<I> serializer;
    private final JsonParser<O> parser;

    JsEngineRequest(JsEngineManager engineManager, String function, JsonSerializer<I> serializer, JsonParser<O> parser) 
    {
        this.engineManager = engineManager;
        this.function = function;
        this.serializer = serializer;
        this.parser = parser;
    }

    @Override
    public final ResultFuture<O> execute(I input) 
    {
        ResultHolder<O> result = new ResultHolder<>();
        JsSessionManager reference = this.engineManager.acquireReference();
        reference.then(new JsSessionCallback(this, reference, input, result), () -> 
        {
            result.completeExceptionally(new IllegalStateException("JS engine failed to load."));
            reference.release();
        });
        
        return result;
    }

    final void runInSession(JsSessionManager reference, JsSession session, I input, ResultHolder<O> result) 
    {
        String id = UUID.randomUUID().toString();
        
        try 
        {
            JSONObject message = new JSONObject().put("id", id).put("args", this.serializer.serialize(input));
            JsEventHandlers.pendingResults.put(id, json -> 
            {
                result.complete(this.parser.parse(json));
                reference.release();
            });
            JsMessageHelper.sendJson(session, this.function, message);
        } 
        catch (JSONException e) 
        {
            result.completeExceptionally(e);
            reference.release();
        }
    }
}
