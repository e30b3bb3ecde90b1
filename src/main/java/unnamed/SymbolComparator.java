package unnamed;

import java.util.Comparator;

/**
 * Orders quotes by symbol: 1 sorts A to Z, 2 Z to A.
 */
public class SymbolComparator implements Comparator<StockQuote> {
    private final int order;

    public SymbolComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(StockQuote a, StockQuote b) {
        int result = a.symbol.compareToIgnoreCase(b.symbol);
        return order == 2 ? -result : result;
    }
}
