/*
 * Robolectric tests of the JS engine classes: requests sent through providers from
 * JsEngineRegistry, per-session event handlers, load timeout, EnginePromise callbacks and JsEngine
 * reference counting. The EnginePage shadow replaces WebView's page work. On loadUrl it keeps the
 * engine's bridge and reports a successful load. On evaluateJavascript it reads the call, adds a
 * and b, and sends the answer back through the bridge on /result. Tests that need answers enable
 * it with @Config; the failed-load test leaves it out, so its page never finishes. The await
 * helper runs the main looper until a future completes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.zzawv;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JsEngineRegistryTest {

    /**
     * Plays the engine page, which Robolectric does not run: the page loads, and each call
     * fn({"id": ..., "args": {"a": x, "b": y}}) answers /result with {"sum": x + y} for that id.
     */
    @Implements(WebView.class)
    public static class EnginePage extends ShadowWebView {
        /**
         * Static so the tests can dispatch through it directly; each loadUrl replaces it with the
         * newly loaded engine's bridge.
         */
        static JsEngineInstance bridge;

        @Implementation
        protected void loadUrl(String url) {
            // The bridge is captured before the load callbacks run, because a request may be sent
            // as soon as the page reports it has loaded.
            bridge = (JsEngineInstance) getJavascriptInterface(JsEngineInstance.BRIDGE_NAME);
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            try {
                // Parses the text between the first '(' and the last ')' of the script; for
                // fn({"id":"7","args":{"a":2,"b":3}}) it answers id 7 with sum 5.
                JSONObject call = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
                JSONObject args = call.getJSONObject("args");
                JSONObject result = new JSONObject().put("sum", args.getInt("a") + args.getInt("b"));
                bridge.dispatch("/result", new JSONObject().put("id", call.getString("id")).put("result", result).toString());
            } catch (JSONException e) {
                // A script in any other shape fails the test.
                throw new AssertionError(e);
            }
        }
    }

    private static final PassThroughJsonCodec CODEC = new PassThroughJsonCodec();

    /**
     * Polls up to 500 times, running the main looper and sleeping 10 ms each time; a future still
     * open after that makes get throw once its one-second limit passes.
     */
    private static <T> T await(Future<T> future) throws Exception {
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get(1, TimeUnit.SECONDS);
    }

    private static JSONObject addends(int a, int b) throws JSONException {
        return new JSONObject().put("a", a).put("b", b);
    }

    @Test
    @Config(shadows = EnginePage.class)
    public void requestCompletesWithTheParsedResultForIt() throws Exception {
        JsEngineProvider provider = new JsEngineRegistry().getServiceProvider(RuntimeEnvironment.getApplication(), new zzawv());
        JsRequestFunction<Object, Integer> add = provider.createJsRequest("add", CODEC, json -> json.optInt("sum"));

        // Both requests are in flight at once, and each answer is matched back by its id, so the 5
        // and the 30 reach the right futures.
        ResultFuture<Integer> first = add.execute(addends(2, 3));
        ResultFuture<Integer> second = add.execute(addends(10, 20));

        assertEquals(Integer.valueOf(5), await(first));
        assertEquals(Integer.valueOf(30), await(second));
    }

    @Test
    @Config(shadows = EnginePage.class)
    public void sessionEndRemovesJustTheHandlersAddedThroughIt() throws Exception {
        JsEngineProvider provider = new JsEngineRegistry().getClientProvider(RuntimeEnvironment.getApplication(), new zzawv());
        JsSessionHandle ended = provider.createSessionHandle();
        JsSessionHandle open = provider.createSessionHandle();
        List<String> heard = new ArrayList<>();
        // Both handles listen on the same /ping path.
        ended.addEventHandler("/ping", (session, message) -> heard.add("ended"));
        open.addEventHandler("/ping", (session, message) -> heard.add("open"));
        // Ending this handle removes only the handler added through it.
        ended.endSession();

        // The engine's own /result handler still answers after the session ended.
        assertEquals(Integer.valueOf(3), await(provider.createJsRequest("add", CODEC, json -> json.optInt("sum")).execute(addends(1, 2))));
        // A /ping is sent straight through the bridge, so only the open handle's handler should
        // record it.
        EnginePage.bridge.dispatch("/ping", "{}");

        assertEquals(List.of("open"), heard);
    }

    @Test
    public void failedLoadRejectsTheSession() throws Exception {
        JsEngineProvider provider = new JsEngineRegistry().getServiceProvider(RuntimeEnvironment.getApplication(), new zzawv());
        // CODEC serves as both the encoder and the decoder here.
        ResultFuture<Object> result = provider.createJsRequest("add", CODEC, CODEC).execute(addends(1, 2));

        // Robolectric's WebView never finishes the page, so the load times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimeoutConstants.DEFAULT_TIMEOUT_MS));

        assertTrue(result.isDone());
        // The rejected session reaches the future as an ExecutionException from get.
        assertThrows(ExecutionException.class, result::get);
    }

    @Test
    public void callbackAddedAfterSettlingRunsAtOnce() {
        List<Object> seen = new ArrayList<>();
        EnginePromise<String> resolved = new EnginePromise<>();
        // Each promise is settled before then() is called, so the matching callback must run at
        // once: the value for a resolve, the failure callback for a reject.
        resolved.resolve("value");
        resolved.then(seen::add, () -> seen.add("failed"));
        EnginePromise<String> rejected = new EnginePromise<>();
        rejected.reject();
        rejected.then(seen::add, () -> seen.add("failed"));

        assertEquals(List.of("value", "failed"), seen);
    }

    @Test
    public void destroyableEngineIsTornDownAfterItsLastReference() {
        List<JsEngineInstance> tornDown = new ArrayList<>();
        JsEngine engine = new JsEngine(new NoOpCallback<>(), tornDown::add);
        JsEngineInstance instance = new JsEngineInstance(engine);
        // The looper is run after load so posted WebView setup finishes before the instance is
        // marked ready.
        instance.load(RuntimeEnvironment.getApplication(), "about:blank", obj -> {});
        shadowOf(Looper.getMainLooper()).idle();
        instance.markReady();
        // Two references are taken before markDestroyable, so teardown must wait until both are
        // released.
        engine.newReference();
        engine.newReference();
        engine.markDestroyable();

        engine.releaseReference();
        // One reference is still held, so nothing has been torn down yet.
        assertTrue(tornDown.isEmpty());
        engine.releaseReference();
        // The last release tears down the instance exactly once.
        assertEquals(List.of(instance), tornDown);
    }
}
