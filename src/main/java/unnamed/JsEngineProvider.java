package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzawv;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class JsEngineProvider 
{
    /**
     * Shared setup and teardown: one adds the /log and /result handlers, the other removes
     * /result.
     */
    private static final EngineCallback<JsEngineInstance> logRegistrar = new LogAndResultRegistrar();
    private static final EngineCallback<JsEngineInstance> resultRegistrar = new ResultHandlerRegistrar();
    
    private final JsEngineManager engineManager;

    public JsEngineProvider(Context context, zzawv info, String str) 
    {
        this.engineManager = new JsEngineManager(context, info, str, logRegistrar, resultRegistrar);
    }

    /**
     * Every request shares this provider's engine manager; serializer and parser convert input and
     * output.
     */
    public final <I, O> JsRequestFunction<I, O> createJsRequest(String str, JsonSerializer<I> serializer, JsonParser<O> parser) 
    {
        return new JsEngineRequest<>(this.engineManager, str, serializer, parser);
    }

    public final EngineSessionHandle createSessionHandle() 
    {
        return new EngineSessionHandle(this.engineManager);
    }
}
