/*
 * Robolectric tests of DetailedStockPortfolioActivity, each opening the screen with a STOCK_SYMBOL
 * extra and, where it needs data, waiting until the price chart holds its points. The tests read
 * private state by reflection (Chart's data list and the activity's refreshItem), check the
 * history cache, window sizes, indicator settings, touch selection and zoom, and the alerts shown
 * on failure. ChartConfig's primitive settings are saved before each test and written back after
 * it, since several tests change them. render lays the whole screen out at 480 by 1300 pixels and
 * draws it, so that drawing code runs and layout positions exist.
 */
package com.ralmemex.stockchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralmemex.stockchart.chart.Chart;
import com.ralmemex.stockchart.chart.MACDChart;
import com.ralmemex.stockchart.chart.PriceChart;
import com.ralmemex.stockchart.chart.RSIChart;
import com.ralmemex.stockchart.chart.StochasticChart;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ChartConfig;
import unnamed.PricePoint;
import unnamed.StockQuote;

/** The chart screen against the stand-in finance server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ChartScreenTest {

    /**
     * The six chart views that render draws a second time, each onto a bitmap of its own size.
     */
    private static final int[] CHARTS = {R.id.chart_price, R.id.chart_volume, R.id.chart_time,
            R.id.chart_rsi, R.id.chart_macd, R.id.chart_stochastic};

    /**
     * Values of ChartConfig's primitive public fields, keyed by field; object fields such as
     * selectedStock and historyCache are not saved here.
     */
    private final Map<Field, Object> savedConfig = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // get(null) reads each field as a static field.
        for (Field f : ChartConfig.class.getFields()) {
            if (f.getType().isPrimitive()) savedConfig.put(f, f.get(null));
        }
    }

    @After
    public void tearDown() throws Exception {
        // Writes every saved value back, so a setting a test changed (such as rsiPeriod or ema2On)
        // does not carry into the next test.
        for (Map.Entry<Field, Object> e : savedConfig.entrySet()) e.getKey().set(null, e.getValue());
    }

    /**
     * setup() takes the activity through its start-up calls; this returns without waiting for any
     * data.
     */
    private static DetailedStockPortfolioActivity open(String symbol) {
        return Robolectric.buildActivity(DetailedStockPortfolioActivity.class,
                new Intent().putExtra("STOCK_SYMBOL", symbol)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<PricePoint> data(Chart chart) throws Exception {
        // getDeclaredField on Chart.class finds the field declared in Chart itself, which every
        // chart subclass inherits.
        Field f = Chart.class.getDeclaredField("data");
        f.setAccessible(true);
        return (ArrayList<PricePoint>) f.get(chart);
    }

    /**
     * Waits only for the price chart; the other charts are checked as the tests need them.
     */
    private static DetailedStockPortfolioActivity openLoaded(String symbol) throws Exception {
        DetailedStockPortfolioActivity a = open(symbol);
        PriceChart price = a.findViewById(R.id.chart_price);
        TestSupport.waitFor(() -> data(price) != null);
        return a;
    }

    /**
     * Measures with EXACTLY specs, so the decor view is 480 by 1300 whatever the content asks for.
     */
    private static Bitmap render(DetailedStockPortfolioActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1300);
        Bitmap bitmap = Bitmap.createBitmap(480, 1300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // As with hardware drawing on a device, each chart then draws on a canvas of its own size.
        for (int id : CHARTS) {
            View chart = a.findViewById(id);
            // A chart switched off has height 0, and Bitmap.createBitmap rejects a zero size, so
            // it is skipped.
            if (chart.getHeight() == 0) continue;
            Bitmap own = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
            chart.draw(new Canvas(own));
            int[] at = new int[2];
            // The chart's offset in the window places its bitmap over the spot where it appeared
            // on the full drawing.
            chart.getLocationInWindow(at);
            canvas.drawBitmap(own, at[0], at[1], null);
        }
        return bitmap;
    }

    private static int textColor(DetailedStockPortfolioActivity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /**
     * The quote is refreshed before the screen opens, so the price and change texts can be
     * compared with the quote's own strings.
     */
    @Test
    public void loadsHistoryAndColoursTheQuote() throws Exception {
        StockQuote quote = new StockQuote();
        quote.symbol = "IBM";
        quote.refresh();
        ChartConfig.selectedStock = quote;
        DetailedStockPortfolioActivity a = openLoaded("IBM");

        ArrayList<PricePoint> history = ChartConfig.historyCache.get("IBM");
        // At least 264 points are needed for the one-year window, the largest count used by the
        // period buttons.
        assertTrue(history.size() >= 264 && history.size() <= 400);
        for (int id : new int[]{R.id.chart_price, R.id.chart_volume, R.id.chart_time}) {
            ArrayList<PricePoint> shown = data((Chart) a.findViewById(id));
            assertEquals(66, shown.size());
            // PricePoint does not override equals, so this checks that the last shown point is the
            // newest point of the history itself.
            assertEquals(history.get(history.size() - 1), shown.get(65));
        }
        assertEquals(quote.price, ((TextView) a.findViewById(R.id.price)).getText().toString());
        assertEquals(quote.change + " " + quote.changePercent, ((TextView) a.findViewById(R.id.change)).getText().toString());

        // Each change string is set in turn and pushed through onDataUpdated; red for a minus
        // sign, yellow for "0.00", green for a plus.
        String[] changes = {"-1.25", "0.00", "+1.25"};
        int[] colours = {Color.RED, Color.YELLOW, Color.GREEN};
        for (int i = 0; i < changes.length; i++) {
            quote.change = changes[i];
            a.onDataUpdated();
            TestSupport.waitFor(() -> true);
            assertEquals(colours[i], textColor(a, R.id.price));
            assertEquals(colours[i], textColor(a, R.id.change));
        }
    }

    @Test
    public void periodButtonsShowTheNewestPoints() throws Exception {
        DetailedStockPortfolioActivity a = openLoaded("MSFT");
        ArrayList<PricePoint> history = ChartConfig.historyCache.get("MSFT");
        int[] buttons = {R.id.button_1week, R.id.button_1month, R.id.button_3month, R.id.button_6month, R.id.button_1year};
        // Point counts for 1 week, 1 month, 3 months, 6 months and 1 year; for example 22 points
        // after 1 month, starting at history[size - 22].
        int[] counts = {6, 22, 66, 132, 264};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            for (int id : new int[]{R.id.chart_price, R.id.chart_volume, R.id.chart_time, R.id.chart_rsi, R.id.chart_macd}) {
                Chart chart = a.findViewById(id);
                assertEquals(counts[i], chart.visibleCount);
                assertEquals(counts[i], data(chart).size());
                assertEquals(history.get(history.size() - counts[i]), data(chart).get(0));
            }
        }
    }

    @Test
    public void indicatorsFollowTheSettings() throws Exception {
        // All indicators off: no lines on the price chart and the RSI chart collapsed to height 0.
        ChartConfig.ema1On = ChartConfig.ema2On = ChartConfig.ema3On = ChartConfig.ema4On = false;
        ChartConfig.rsiOn = ChartConfig.macdOn = ChartConfig.stoOn = ChartConfig.bbOn = false;
        DetailedStockPortfolioActivity off = openLoaded("KO");
        PriceChart price = off.findViewById(R.id.chart_price);
        assertEquals(0, price.getEMASize());
        assertEquals(0, price.getSMASize());
        assertNull(price.bollingerBands);
        assertNull(((RSIChart) off.findViewById(R.id.chart_rsi)).rsi);
        assertEquals(0, off.findViewById(R.id.chart_rsi).getLayoutParams().height);

        ChartConfig.ema2On = ChartConfig.sma3On = ChartConfig.bbOn = true;
        ChartConfig.rsiOn = ChartConfig.macdOn = ChartConfig.stoOn = true;
        ChartConfig.ema2Days = 10;
        ChartConfig.sma3Days = 7;
        ChartConfig.bbDays = 15;
        ChartConfig.rsiPeriod = 9;
        ChartConfig.macdLongDays = 20;
        ChartConfig.stoKDays = 8;
        ChartConfig.stoKSlowingDays = 2;
        DetailedStockPortfolioActivity a = openLoaded("KO");
        ArrayList<PricePoint> history = ChartConfig.historyCache.get("KO");
        price = a.findViewById(R.id.chart_price);
        assertEquals(1, price.getEMASize());
        assertEquals(10, price.emaList.get(0).getPeriod());
        assertEquals(ChartConfig.ema2Color, price.emaList.get(0).getColor());
        float sum = 0;
        // Mean of the 7 newest closes, the value the 7-day simple average has at its last index.
        for (int i = 1; i <= 7; i++) sum += history.get(history.size() - i).close;
        assertEquals(sum / 7, price.smaList.get(0).lastAverage(1)[0], 0.001f);
        assertNotNull(price.bollingerBands.lastUpperBand(66)[0]);

        // Each series starts where its set period first defines it.
        Float[] rsi = ((RSIChart) a.findViewById(R.id.chart_rsi)).rsi.lastRsi(400);
        Float[] macd = ((MACDChart) a.findViewById(R.id.chart_macd)).indicator.lastMacdLine(400);
        Float[] slowK = ((StochasticChart) a.findViewById(R.id.chart_stochastic)).stochastic.lastSlowK(400);
        // With period 9, RsiIndicator leaves indexes 0 to 8 null and first fills index 9;
        // lastRsi(400) returns the whole series, so indexes match the history.
        assertTrue(rsi[8] == null && rsi[9] != null);
        // With the long period at 20, the MACD line first exists at index 19, where the 20-day EMA
        // is first seeded.
        assertTrue(macd[18] == null && macd[19] != null);
        // Raw %K first exists at index 7 (8 days); with slowing 2, slow %K averages two raw
        // values, so index 8 is the first defined.
        assertTrue(slowK[7] == null && slowK[8] != null);
        for (int id : new int[]{R.id.chart_rsi, R.id.chart_macd, R.id.chart_stochastic}) {
            assertEquals(66, ((Chart) a.findViewById(id)).visibleCount);
            assertTrue(a.findViewById(id).getLayoutParams().height > 0);
        }

        // Every EMA and SMA line on, with a refreshed quote; render only has to draw all of it
        // without throwing.
        ChartConfig.ema1On = ChartConfig.ema3On = ChartConfig.ema4On = true;
        ChartConfig.sma1On = ChartConfig.sma2On = ChartConfig.sma4On = true;
        ChartConfig.selectedStock = new StockQuote();
        ChartConfig.selectedStock.symbol = "KO";
        ChartConfig.selectedStock.refresh();
        DetailedStockPortfolioActivity all = openLoaded("KO");
        render(all);
    }

    @Test
    public void touchSelectsTheBarOnEveryChart() throws Exception {
        DetailedStockPortfolioActivity a = openLoaded("AAPL");
        // Rendered first so the chart has been laid out and drawn before its x positions are used
        // for the touch.
        render(a);
        PriceChart price = a.findViewById(R.id.chart_price);
        // Touching at bar 10's x position must select index 10 on each chart listed below.
        float x = price.xPositions[10];
        long now = SystemClock.uptimeMillis();
        price.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        int[] ids = {R.id.chart_price, R.id.chart_volume, R.id.chart_time, R.id.chart_rsi, R.id.chart_macd};
        for (int id : ids) {
            assertEquals(10, ((Chart) a.findViewById(id)).selectedIndex);
        }
        render(a);

        // A pinch outwards (factor 1.5) narrows every chart to 66 - 33 points.
        price.applyZoom(1.5f);
        for (int id : ids) {
            assertEquals(33, ((Chart) a.findViewById(id)).visibleCount);
            assertEquals(33, data((Chart) a.findViewById(id)).size());
        }
    }

    @Test
    public void refreshReloadsAndFailuresAlert() throws Exception {
        DetailedStockPortfolioActivity a = openLoaded("TSLA");
        PriceChart price = a.findViewById(R.id.chart_price);
        TextView priceText = a.findViewById(R.id.price);
        // Kept by reference: a reload must install a different list, which the wait checks with
        // !=.
        ArrayList<PricePoint> before = data(price);
        assertEquals("", priceText.getText().toString());
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        TestSupport.waitFor(() -> priceText.getText().length() > 0 && data(price) != before);
        assertEquals(66, data(price).size());

        ArrayList<PricePoint> one = new ArrayList<>(before.subList(0, 1));
        // A one-point history under "ONE" leads to the warning, and the unknown symbol "ZZZZ" to
        // the error.
        ChartConfig.historyCache.put("ONE", one);
        assertAlert("ONE", "Warning", "No enough data");
        assertAlert("ZZZZ", "Error", "Unable to get data");
        // The refresh item shows progress while the load hangs, and stops when it fails.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("stockchart.server", "http://127.0.0.1:" + slow.getLocalPort());
            slow.setSoTimeout(10000);
            DetailedStockPortfolioActivity held = open("MSFT");
            // Holds the screen's request unanswered, so the load stays in progress while the
            // refresh item is checked.
            Socket request = slow.accept();
            TestSupport.waitFor(() -> true);
            assertNotNull(refreshItem(held).getActionView());
            // A 500 reply with an empty body ends the load as a failure.
            request.getOutputStream().write("HTTP/1.0 500 Error\r\nContent-Length: 0\r\n\r\n".getBytes());
            request.close();
            TestSupport.waitFor(() -> refreshItem(held).getActionView() == null);
        }
        // With the server stopped and cleared, opening another symbol must end in the error alert.
        TestSupport.server.stop();
        TestSupport.server = null;
        assertAlert("AMZN", "Error", "Unable to get data");
    }

    private static MenuItem refreshItem(DetailedStockPortfolioActivity a) throws Exception {
        Field item = DetailedStockPortfolioActivity.class.getDeclaredField("refreshItem");
        item.setAccessible(true);
        return (MenuItem) item.get(a);
    }

    /**
     * The dialog shown before opening is kept so the wait can tell when a new one appears; the
     * title must match exactly, the message only contain the text.
     */
    private static void assertAlert(String symbol, String title, String text) throws Exception {
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        open(symbol);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(text));
        assertTrue(dialog.isShowing());
    }
}
