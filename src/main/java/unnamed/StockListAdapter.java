package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralmemex.stockchart.MainActivity;
import com.ralmemex.stockchart.R;

import java.util.ArrayList;

/**
 * Rows of the main list: symbol, name, price and change of each quote.
 */
public class StockListAdapter extends ArrayAdapter<StockQuote> {
    private final MainActivity activity;

    public StockListAdapter(MainActivity activity) {
        super(activity, R.layout.stock_row);
        this.activity = activity;
    }

    /**
     * Quotes not loaded yet, or all of them when forceRefresh is set, are fetched again on a
     * worker thread; each tells its listener when done. A null list shows no rows.
     */
    public void setStocks(ArrayList<StockQuote> list, boolean forceRefresh) {
        clear();
        if (list == null) {
            return;
        }
        addAll(list);
        final ArrayList<StockQuote> pending = new ArrayList<StockQuote>();
        for (StockQuote quote : list) {
            if (forceRefresh || !quote.loaded) {
                quote.loaded = false;
                pending.add(quote);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (StockQuote quote : pending) {
                    quote.refresh();
                }
            }
        }).start();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.stock_row, parent, false);
        }
        StockQuote quote = getItem(position);
        // Red when down, yellow when flat, green when up, as on the chart screen.
        int color = Color.LTGRAY;
        if (quote.change.indexOf("-") >= 0) {
            color = Color.RED;
        } else if (quote.change.equals("0.00")) {
            color = Color.YELLOW;
        } else if (!quote.change.equals("")) {
            color = Color.GREEN;
        }
        ((TextView) row.findViewById(R.id.symbol)).setText(quote.symbol);
        ((TextView) row.findViewById(R.id.name)).setText(quote.companyName);
        TextView price = (TextView) row.findViewById(R.id.price);
        price.setText(quote.price);
        price.setTextColor(color);
        TextView change = (TextView) row.findViewById(R.id.change);
        change.setText(quote.change + " " + quote.changePercent);
        change.setTextColor(color);
        return row;
    }
}
