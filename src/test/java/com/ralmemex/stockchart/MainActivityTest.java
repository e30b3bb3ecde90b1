/*
 * Robolectric tests for the main screen: start-up with and without stocks, switching favourite
 * lists from the action bar, the refresh progress indicator, and the About, Privacy Policy and
 * More Apps menu items. Each test resets the app through TestSupport and seeds stocks either
 * through the add-stock screen or straight into ChartDatabase. It then drives MainActivity and
 * polls the main looper with waitFor until the background quote loads have landed. Setting
 * checkActivities(true) makes intents that no app can handle fail, so the toast shown instead can
 * be checked.
 */
package com.ralmemex.stockchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChartDatabase;
import unnamed.StockQuote;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startShowsFavouritesAndTheEmptyMessage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> true);
        // Five navigation entries, one per favourite list.
        assertEquals(5, main.getActionBar().getNavigationItemCount());
        LinearLayout empty = main.findViewById(R.id.emptyList);
        assertTrue(((TextView) empty.getChildAt(0)).getText().toString().contains("No stock added"));
    }

    @Test
    public void startShowsTheListWithQuotesAndATapOpensTheChart() throws Exception {
        // Added through the add-stock screen, so the row lands in the current list the same way a
        // user's tap puts it there.
        TestSupport.addStock("IBM");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.stockList);
        // Waits until the row is listed and also until its quote has been loaded from the server.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && ((StockQuote) list.getAdapter().getItem(0)).loaded);
        StockQuote ibm = (StockQuote) list.getAdapter().getItem(0);
        assertEquals("IBM", ibm.symbol);
        // Digits with optional commas and exactly two decimals, such as "1,234.56".
        assertTrue(ibm.price.matches("[0-9,]+\\.[0-9]{2}"));

        // Passes a null view and id 0, so the click handler has only the position to go on.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailedStockPortfolioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IBM", next.getStringExtra("STOCK_SYMBOL"));
    }

    /**
     * Inserts the stock at sequence 0 of the given list before the activity exists, so the
     * activity reads it on its first load.
     */
    private MainActivity startWith(String symbol, int list) throws Exception {
        ChartDatabase db = ChartDatabase.getInstance(RuntimeEnvironment.getApplication());
        StockQuote quote = new StockQuote();
        quote.symbol = symbol;
        db.insertPortfolioItem(quote, list, 0);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * True only when the list is visible and holds exactly one row with the given symbol.
     */
    private static boolean showsOnly(ListView list, String symbol) {
        return list.getVisibility() == android.view.View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getCount() == 1
                && ((StockQuote) list.getAdapter().getItem(0)).symbol.equals(symbol);
    }

    @Test
    public void switchingTheFavouriteListSavesAndShowsIt() throws Exception {
        final MainActivity main = startWith("KO", 3);
        final ListView list = main.findViewById(R.id.stockList);
        // Index 3 is the list where KO was put.
        main.getActionBar().setSelectedNavigationItem(3);
        TestSupport.waitFor(() -> showsOnly(list, "KO"));
        // Selecting a list also stores it as the current favourite list.
        assertEquals(3, ChartDatabase.getInstance(main).getCurrentFavoriteList());

        // A tap after the worker has read the next list, before the screen shows it, opens the
        // row on screen.
        ChartDatabase.getInstance(main).saveCurrentFavoriteList(0);
        // Runs on a plain thread that is joined, and the main looper is not idled before the
        // click. The empty list 0 has been read, but the screen still shows KO when it is tapped.
        Thread worker = new Thread(() -> main.reloadStocks(false));
        worker.start();
        worker.join();
        list.performItemClick(null, 0, 0);
        assertEquals("KO", shadowOf(main).getNextStartedActivity().getStringExtra("STOCK_SYMBOL"));
    }

    @Test
    public void refreshShowsProgressUntilEveryQuoteIsIn() throws Exception {
        final MainActivity main = startWith("IBM", 0);
        final StockQuote ibm = ChartDatabase.getInstance(main).loadPortfolio(0).get(0);
        // Lets the first load finish, and its progress view go away, before the slow server is set
        // up.
        TestSupport.waitFor(() -> ibm.loaded && refreshItem(main).getActionView() == null);
        // A server that takes the request and holds it keeps the quote loading.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Port 0 picks a free port, and the backlog of 1 is enough for the single refresh
            // connection.
            System.setProperty("stockchart.server", "http://127.0.0.1:" + slow.getLocalPort());
            shadowOf(main).clickMenuItem(R.id.action_refresh);
            // A 20 ms accept timeout keeps each poll short, so waitFor goes on idling the main
            // looper between tries.
            slow.setSoTimeout(20);
            Socket[] held = new Socket[1];
            // A timeout means no connection yet. The poll ends once the refresh has connected and
            // the socket is held open.
            TestSupport.waitFor(() -> {
                try {
                    held[0] = slow.accept();
                } catch (SocketTimeoutException e) {
                }
                return held[0] != null;
            });
            // While the request is held, the refresh item shows an action view, which is the
            // progress indicator.
            assertTrue(refreshItem(main).getActionView() != null);
            // The URL is restored before the held socket is closed, so requests made after the
            // close go to the working server.
            System.setProperty("stockchart.server", TestSupport.server.url());
            held[0].close();
        }
        TestSupport.waitFor(() -> ibm.loaded && refreshItem(main).getActionView() == null);

        // The price is blanked so that a non-empty price after the refresh can only come from a
        // new fetch.
        ibm.price = "";
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        TestSupport.waitFor(() -> ibm.loaded && refreshItem(main).getActionView() == null);
        assertTrue(ibm.price.length() > 0);
    }

    private static MenuItem refreshItem(MainActivity main) {
        return shadowOf(main).getOptionsMenu().findItem(R.id.action_refresh);
    }

    @Test
    public void aboutShowsTheVersionAndRateOpensTheStore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_about_us);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.versionInfo)).getText().toString());
        // The positive button of the About dialog is the one that opens the store.
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        // A market link that carries the app's package name.
        assertEquals("market://details?id=com.ralmemex.stockchart",
                shadowOf(main).getNextStartedActivity().getData().toString());

        // Nothing can open the store link: a toast instead of a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_about_us);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals("Could not connect to Play Store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyAndMoreAppsOpenTheirLinks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_privacy_policy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getData().toString().startsWith("https://"));
        shadowOf(main).clickMenuItem(R.id.action_more_apps);
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().startsWith("market://search"));

        // With unresolvable intents now failing, More Apps must show the toast directly, without
        // any dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_more_apps);
        assertEquals("Could not connect to Play Store", ShadowToast.getTextOfLatestToast());
    }
}
