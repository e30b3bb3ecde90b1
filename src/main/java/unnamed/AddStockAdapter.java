/*
 * Lists search results as two-line rows and, when a row is tapped, appends that symbol to the
 * favourite list the database marks as current. setItems only swaps the backing array and does not
 * notify the list, so the caller must call notifyDataSetChanged for the rows to change. After the
 * insert, the edit list screen reloads if ChartConfig holds one.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search results, a symbol and its name per row. Tapping one adds it to the current favourite list
 * after its last item.
 */
public class AddStockAdapter extends BaseAdapter {
    protected final Activity activity;
    private JSONArray items = new JSONArray();

    public AddStockAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // A new row is inflated only when there is no recycled view to reuse.
            row = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final JSONObject item = items.optJSONObject(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.optString("symbol"));
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.optString("name"));
        // The listener is set again on every bind, so a recycled row adds the symbol at its
        // current position and not the one it first showed.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(item.optString("symbol"), item.optString("name"));
            }
        });
        return row;
    }

    protected void onItemSelected(String symbol, String name) {
        ChartDatabase db = ChartDatabase.getInstance(activity);
        int list = db.getCurrentFavoriteList();
        StockQuote quote = new StockQuote();
        quote.symbol = symbol;
        quote.companyName = name;
        // The new item's sequence is one past the list's largest, so it sorts last: if the largest
        // is 7, it gets 8.
        db.insertPortfolioItem(quote, list, db.getMaxItemSeq(list) + 1);
        // Lists are numbered from 0 in storage and from 1 on screen, so list 2 shows as
        // Favourite3.
        Toast.makeText(activity, symbol + " added to Favourite" + (list + 1), Toast.LENGTH_SHORT).show();
        if (ChartConfig.editListActivity != null) {
            ChartConfig.editListActivity.reloadList();
        }
    }
}
