package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.ralmemex.stockchart.DetailedStockPortfolioActivity;

/**
 * Search results of the quick watch. Tapping one opens its chart without adding it to a list.
 */
public class QuickWatchAdapter extends AddStockAdapter {

    public QuickWatchAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onItemSelected(String symbol, String name) {
        StockQuote quote = new StockQuote();
        quote.symbol = symbol;
        quote.companyName = name;
        ChartConfig.selectedStock = quote;
        Intent intent = new Intent(activity, DetailedStockPortfolioActivity.class);
        intent.putExtra("STOCK_SYMBOL", symbol);
        activity.startActivity(intent);
    }
}
