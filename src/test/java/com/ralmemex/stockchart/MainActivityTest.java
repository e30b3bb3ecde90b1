package com.ralmemex.stockchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(5, main.getActionBar().getNavigationItemCount());
        LinearLayout empty = main.findViewById(R.id.emptyList);
        assertTrue(((TextView) empty.getChildAt(0)).getText().toString().contains("No stock added"));
    }

    @Test
    public void startShowsTheListWithQuotesAndATapOpensTheChart() throws Exception {
        TestSupport.addStock("IBM");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.stockList);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && ((StockQuote) list.getAdapter().getItem(0)).loaded);
        StockQuote ibm = (StockQuote) list.getAdapter().getItem(0);
        assertEquals("IBM", ibm.symbol);
        assertTrue(ibm.price.matches("[0-9,]+\\.[0-9]{2}"));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailedStockPortfolioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IBM", next.getStringExtra("STOCK_SYMBOL"));
    }
}
