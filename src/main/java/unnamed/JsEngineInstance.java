package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's page in a WebView. Script goes in through emit; the page answers by calling
 * dispatch through the bridge, and each message goes to the handlers added under its name. The
 * WebView is made and used on the main thread, as WebView requires.
 */
public final class JsEngineInstance implements JsSession 
{
    /** The name under which the page finds dispatch. */
    static final String BRIDGE_NAME = "jsEngine";

    private final ConcurrentHashMap<String, Set<JsEventHandler<? super JsSession>>> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final JsEngine engine;
    private WebView webView;

    JsEngineInstance(JsEngine engine) 
    {
        this.engine = engine;
    }

    /**
     * loadedCallback gets this instance when the page has loaded. The engine is rejected when it is
     * not ready within TimeoutConstants.DEFAULT_TIMEOUT_MS; once ready, the rejection is ignored.
     */
    final void load(Context context, String address, SuccessCallback loadedCallback) 
    {
        this.mainHandler.post(() -> 
        {
            this.webView = new WebView(context);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.addJavascriptInterface(this, BRIDGE_NAME);
            this.webView.setWebViewClient(new WebViewClient() 
            {
                @Override
                public void onPageFinished(WebView view, String url) 
                {
                    loadedCallback.onSuccess(JsEngineInstance.this);
                }
            });
            this.webView.loadUrl(address);
        });
        this.mainHandler.postDelayed(this.engine::reject, TimeoutConstants.DEFAULT_TIMEOUT_MS);
    }

    /**
     * Setup is done: the engine resolves with this instance.
     */
    final void markReady() 
    {
        this.engine.resolve(this);
    }

    final JsSessionWrapper newSession() 
    {
        return new JsSessionWrapper(this);
    }

    final void destroy() 
    {
        this.mainHandler.post(() -> this.webView.destroy());
    }

    @Override
    public final void emit(String script) 
    {
        this.mainHandler.post(() -> this.webView.evaluateJavascript(script, null));
    }

    @Override
    public final void addEventHandler(String name, JsEventHandler<? super JsSession> handler) 
    {
        this.handlers.computeIfAbsent(name, key -> new CopyOnWriteArraySet<>()).add(handler);
    }

    @Override
    public final void removeEventHandler(String name, JsEventHandler<? super JsSession> handler) 
    {
        Set<JsEventHandler<? super JsSession>> named = this.handlers.get(name);
        
        if (named != null) 
        {
            named.remove(handler);
        }
    }

    /**
     * Called by the page with a message name and its JSON.
     */
    @JavascriptInterface
    public final void dispatch(String name, String json) 
    {
        Set<JsEventHandler<? super JsSession>> named = this.handlers.get(name);
        
        if (named == null) 
        {
            return;
        }
        
        JSONObject message;
        
        try 
        {
            message = new JSONObject(json);
        } 
        catch (JSONException e) 
        {
            AdLogger.debug("Dropping malformed message for " + name);
            return;
        }
        
        for (JsEventHandler<? super JsSession> handler : named) 
        {
            handler.handle(this, message);
        }
    }
}
