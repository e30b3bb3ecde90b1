package com.ralmemex.stockchart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;

import financeserver.FinanceServer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import unnamed.ChartConfig;
import unnamed.ChartDatabase;

/**
 * Shared by the tests and the start: the stand-in finance server and a fresh app state.
 */
public class TestSupport {
    public static FinanceServer server;

    /**
     * Starts the stand-in server once, points the app at it and forgets what an earlier test left
     * in the app's singletons (each test gets a new database file).
     */
    public static void reset() throws Exception {
        if (server == null) {
            server = FinanceServer.start();
        }
        System.setProperty("stockchart.server", server.url());
        Field self = ChartDatabase.class.getDeclaredField("self");
        self.setAccessible(true);
        self.set(null, null);
        ChartConfig.quoteCache = new HashMap<>();
        ChartConfig.historyCache = new HashMap<>();
        ChartConfig.selectedStock = null;
        ChartConfig.mainActivity = null;
        ChartConfig.editListActivity = null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Adds a stock to the current list as a user does: search, then tap the first result. */
    public static void addStock(String query) throws Exception {
        AddStockActivity add = Robolectric.buildActivity(AddStockActivity.class).setup().get();
        ((SearchView) add.findViewById(R.id.symbolQuery)).setQuery(query, true);
        final ListView list = add.findViewById(R.id.stockList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getAdapter().getView(0, null, list).performClick();
        add.finish();
    }
}
