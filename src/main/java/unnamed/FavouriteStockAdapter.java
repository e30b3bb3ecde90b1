package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralmemex.stockchart.EditListActivity;
import com.ralmemex.stockchart.R;

import java.util.ArrayList;

/**
 * Rows of the edit list. Each row is a LinearLayout, as TouchInterceptor needs, with a delete
 * button and a drag handle at its right end.
 */
public class FavouriteStockAdapter extends ArrayAdapter<StockQuote> {
    private final EditListActivity activity;

    public FavouriteStockAdapter(EditListActivity activity) {
        super(activity, R.layout.favourite_row);
        this.activity = activity;
    }

    /** A null list shows no rows. */
    public void setItems(ArrayList<StockQuote> list) {
        if (list != null) {
            addAll(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.favourite_row, parent, false);
            // TouchInterceptor starts a drag only right of this x, that is on the handle.
            row.findViewById(R.id.dragHandle).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ChartConfig.dragStartX = left;
                }
            });
        }
        final StockQuote quote = getItem(position);
        ((TextView) row.findViewById(R.id.symbol)).setText(quote.symbol + "  " + quote.companyName);
        row.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartDatabase db = ChartDatabase.getInstance(activity);
                db.removePortfolioItem(quote.symbol, db.getCurrentFavoriteList());
                activity.reloadList();
            }
        });
        return row;
    }
}
