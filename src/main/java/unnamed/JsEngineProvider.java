/*
 * Front end to a single JsEngineManager built from a context, an info object and an address. Every
 * request function and session handle it hands out shares that manager. The two static callbacks
 * are shared by all providers: the first registers the /log and /result handlers on an engine
 * instance, and the second removes the /result handler.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzawv;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class JsEngineProvider 
{
    private static final EngineCallback<JsEngineInstance> setupCallback = new LogAndResultRegistrar();
    private static final EngineCallback<JsEngineInstance> teardownCallback = new ResultHandlerRemover();
    
    private final JsEngineManager engineManager;

    public JsEngineProvider(Context context, zzawv info, String address) 
    {
        this.engineManager = new JsEngineManager(context, info, address, setupCallback, teardownCallback);
    }

    public final <I, O> JsRequestFunction<I, O> createJsRequest(String function, JsonSerializer<I> serializer, JsonParser<O> parser) 
    {
        return new JsEngineRequest<>(this.engineManager, function, serializer, parser);
    }

    public final EngineSessionHandle createSessionHandle() 
    {
        return new EngineSessionHandle(this.engineManager);
    }
}
