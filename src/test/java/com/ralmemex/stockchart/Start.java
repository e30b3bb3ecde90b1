/*
 * Starts the main screen once, waits until it settles, prints what it shows and renders it to a
 * PNG. TestSupport.reset runs first, then each non-blank, trimmed entry of "stocks" is added in
 * order through TestSupport.addStock. The wait accepts either an empty-list message or a list
 * whose rows have all loaded. The decor view is then measured and laid out at a fixed 480 by 800
 * and drawn into an ARGB bitmap. NATIVE graphics mode makes that drawing produce real pixels.
 */
package com.ralmemex.stockchart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.StockQuote;

/**
 * The start (see README): runs MainActivity in Robolectric against the stand-in finance server,
 * prints what the main screen shows and saves target/main-screen.png. The stocks named in the
 * property "stocks" (comma separated) are first added through the add-stock screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        // The default "" splits into one blank entry, which the check below skips. "IBM, KO" gives
        // "IBM" and "KO".
        String stocks = System.getProperty("stocks", "");
        for (String s : stocks.split(",")) {
            if (!s.trim().isEmpty()) {
                TestSupport.addStock(s.trim());
            }
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.stockList);
        TestSupport.waitFor(() -> {
            if (list.getAdapter() == null) {
                // With no adapter, the screen is settled once the empty-list layout has a child.
                return ((LinearLayout) main.findViewById(R.id.emptyList)).getChildCount() > 0;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (!((StockQuote) list.getAdapter().getItem(i)).loaded) {
                    return false;
                }
            }
            return true;
        });
        // The navigation index is zero-based, so the label is one more than it.
        System.out.println("=== Main screen, Favourite " + (main.getActionBar().getSelectedNavigationIndex() + 1));
        if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            LinearLayout empty = main.findViewById(R.id.emptyList);
            // Prints the last child of the empty layout, which holds the message text.
            System.out.println(((TextView) empty.getChildAt(empty.getChildCount() - 1)).getText());
        } else {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StockQuote q = (StockQuote) list.getAdapter().getItem(i);
                System.out.println(q.symbol + "  " + q.companyName + "  " + q.price + "  " + q.change + " " + q.changePercent);
            }
        }
        View root = main.getWindow().getDecorView();
        // The view is given exact sizes and laid out by hand before drawing, so the image is
        // always 480 by 800.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== Saved target/main-screen.png");
    }
}
