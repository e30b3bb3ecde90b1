/*
 * Robolectric tests that drive the favourite-list screens (edit, sort, drag, delete, add by search
 * and quick watch) and check the result by reading ChartDatabase back. Each test starts from
 * TestSupport.reset, seeds a list with addToList, opens the screens and idles the main looper
 * through TestSupport.waitFor before it asserts. Lists are compared as space-joined symbols in
 * stored order, so each assertion checks both which stocks are present and their sequence. List
 * numbers are zero-based, while the title shown is one-based.
 */
package com.ralmemex.stockchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChartConfig;
import unnamed.ChartDatabase;
import unnamed.StockQuote;

/** The edit list, sorting, dragging, deleting, adding and the quick watch. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteListsTest {
    /**
     * Fetched again in setUp for every test, so it is the same database instance the activities
     * under test write to.
     */
    private ChartDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Must follow reset, which clears the singleton, so this call builds the fresh instance
        // that the screens opened later will share.
        db = ChartDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Each symbol goes after the list's current highest sequence, read again on every pass, so the
     * stored order matches the argument order. The company name is filled only so that the rows
     * have text.
     */
    private void addToList(int list, String... symbols) {
        for (String symbol : symbols) {
            StockQuote q = new StockQuote();
            q.symbol = symbol;
            q.companyName = symbol + " Inc";
            db.insertPortfolioItem(q, list, db.getMaxItemSeq(list) + 1);
        }
    }

    /**
     * Joins the symbols with single spaces and trims the trailing one, so AAPL and IBM give "AAPL
     * IBM". An empty list gives "".
     */
    private static String symbols(ArrayList<StockQuote> list) {
        StringBuilder sb = new StringBuilder();
        for (StockQuote q : list) {
            sb.append(q.symbol).append(' ');
        }
        return sb.toString().trim();
    }

    private EditListActivity openEditList() throws Exception {
        // setup() runs the create, start and resume steps. The always-true waitFor idles the main
        // looper once, so the rows posted from the list load are in place before a test reads the
        // views.
        EditListActivity edit = Robolectric.buildActivity(EditListActivity.class).setup().get();
        TestSupport.waitFor(() -> true);
        return edit;
    }

    @Test
    public void editListIsTitledAndBackRefreshesTheMainList() throws Exception {
        // Index 2 is the third favourite list, which is why the expected title is "Favourite3".
        db.saveCurrentFavoriteList(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> true);
        // The main screen is built first because going back from the edit list is expected to
        // refresh its list.
        EditListActivity edit = openEditList();
        assertEquals("Favourite3", ((TextView) edit.findViewById(R.id.favouriteTitle)).getText().toString());

        // Written straight to the database, so only a refresh triggered by going back can make it
        // appear on the main screen.
        addToList(2, "KO");
        edit.onBackPressed();
        final ListView list = main.findViewById(R.id.stockList);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void dragByTheHandleMovesTheStock() throws Exception {
        addToList(0, "AAPL", "IBM", "KO");
        EditListActivity edit = openEditList();
        TouchInterceptor list = edit.findViewById(R.id.stockList);
        View first = list.getChildAt(0);
        // Just right of ChartConfig.dragStartX, where a press counts as grabbing the handle. y is
        // the middle of the first row.
        int x = ChartConfig.dragStartX + 10;
        int y = first.getTop() + first.getHeight() / 2;
        // The drop row is the one under the dragged row's top less half a row.
        int target = list.getChildAt(2).getTop() + first.getHeight();
        // All three events share the down time t, so they form one gesture. The move and the up
        // follow 50 ms and 100 ms later.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, target, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, target, 0));
        // AAPL, taken from position 0 and dropped on the third row, ends last while IBM and KO
        // move up.
        assertEquals("IBM KO AAPL", symbols(db.loadPortfolio(0)));

        // A touch left of the handle starts no drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, target, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, target, 0));
        // The order is unchanged from the drag above, which shows that the press at x = 5 moved
        // nothing.
        assertEquals("IBM KO AAPL", symbols(db.loadPortfolio(0)));
    }

    /**
     * Opens the sort dialog, checks the given radio button, confirms, and waits until the dialog
     * is gone so that the reorder has reached the database.
     */
    private void sort(EditListActivity edit, int button) throws Exception {
        edit.findViewById(R.id.sortButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.sortRadioGroup)).check(button);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void sortOrdersTheListBothWays() throws Exception {
        // Added out of order, so the ascending sort must really move rows.
        addToList(0, "KO", "AAPL", "IBM");
        EditListActivity edit = openEditList();
        sort(edit, R.id.sortAsc);
        assertEquals("AAPL IBM KO", symbols(db.loadPortfolio(0)));
        // The second sort runs on the same screen, starting from the already ascending order.
        sort(edit, R.id.sortDesc);
        assertEquals("KO IBM AAPL", symbols(db.loadPortfolio(0)));
    }

    @Test
    public void deleteRemovesTheStock() throws Exception {
        addToList(0, "AAPL", "IBM");
        EditListActivity edit = openEditList();
        TouchInterceptor list = edit.findViewById(R.id.stockList);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("IBM", symbols(db.loadPortfolio(0)));
        // Checked right after the click, with no looper idle, so the adapter must drop the row at
        // once.
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Builds an activity of the given type, types the query without submitting it, and waits until
     * the adapter exists. For a non-blank query it also waits for at least one row.
     */
    private ListView search(Class<? extends android.app.Activity> type, int searchId, int listId, String query)
            throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(type).setup().get();
        ((SearchView) activity.findViewById(searchId)).setQuery(query, false);
        final ListView list = activity.findViewById(listId);
        // Trimmed, so a query of only spaces such as " " counts as blank and does not wait for
        // rows.
        TestSupport.waitFor(() -> list.getAdapter() != null && (query.trim().isEmpty() || list.getAdapter().getCount() > 0));
        return list;
    }

    @Test
    public void addStockSearchesAndAddsAfterTheLastItem() throws Exception {
        addToList(0, "KO");
        EditListActivity edit = openEditList();
        ListView results = search(AddStockActivity.class, R.id.symbolQuery, R.id.stockList, "micro");
        assertEquals(1, results.getAdapter().getCount());
        // The click goes to the row view built by the adapter, not to a ListView item click.
        results.getAdapter().getView(0, null, results).performClick();
        assertEquals("KO MSFT", symbols(db.loadPortfolio(0)));
        // MSFT took sequence 1, right after KO's, which shows the new stock goes after the last
        // item.
        assertEquals(1, db.getMaxItemSeq(0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("MSFT"));
        // The edit list opened before the search already counts two rows, so adding refreshes that
        // open screen.
        assertEquals(2, ((ListView) edit.findViewById(R.id.stockList)).getAdapter().getCount());

        // A blank query clears the results.
        ((SearchView) ((android.app.Activity) results.getContext()).findViewById(R.id.symbolQuery)).setQuery(" ", false);
        // Checked with no wait, so a blank query must empty the adapter synchronously.
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void addStockAlertsWhenTheServerFails() throws Exception {
        android.app.Activity add = Robolectric.buildActivity(AddStockActivity.class).setup().get();
        SearchView query = add.findViewById(R.id.symbolQuery);
        ListView results = add.findViewById(R.id.stockList);
        // A search cleared before it ends leaves the list empty.
        query.setQuery("ibm", false);
        // Cleared at once, while the "ibm" search is still running.
        query.setQuery(" ", false);
        // A marker queued on the serial executor runs only after the tasks queued before it, so
        // once the latch opens, the "ibm" search has finished.
        CountDownLatch searched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(searched::countDown);
        searched.await();
        // Idles the main looper so the late search result is delivered, and must then leave the
        // list empty.
        TestSupport.waitFor(() -> true);
        assertEquals(0, results.getAdapter().getCount());

        // The server is stopped and the field set to null, so requests to the old URL fail and the
        // next reset starts a new server instead of reusing this stopped one.
        TestSupport.server.stop();
        TestSupport.server = null;
        query.setQuery("ko", false);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The failed search shows no earlier result.
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void quickWatchOpensTheChartWithoutAdding() throws Exception {
        // "tes" returns TSLA as its first row, as the assertion on the extra shows.
        ListView results = search(QuickWatchActivity.class, R.id.search_view, R.id.quick_watch_list, "tes");
        results.getAdapter().getView(0, null, results).performClick();
        // Read from the application, because the helper returns only the list and keeps no
        // reference to the activity.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailedStockPortfolioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TSLA", next.getStringExtra("STOCK_SYMBOL"));
        // List 0 loads as null, so tapping a quick-watch row stored nothing.
        assertNull(db.loadPortfolio(0));
    }
}
