package unnamed;

import java.util.ArrayList;

/**
 * Wilder's relative strength index of the closes. The first average gain and loss are the plain
 * means of the first period changes, later ones are smoothed as (previous * (period - 1) + current)
 * / period. The first period values are null; no loss at all gives 100.
 */
public class RsiIndicator {

    private ArrayList<PricePoint> history;
    private int period;
    private Float[] values;

    public RsiIndicator(ArrayList<PricePoint> history, int period) {
        this.history = history;
        this.period = period;
    }

    public void calculate() {
        values = new Float[history.size()];
        if (period < 1 || history.size() <= period) return;
        double avgGain = 0, avgLoss = 0;
        for (int i = 1; i < history.size(); i++) {
            double change = history.get(i).close - history.get(i - 1).close;
            double gain = change > 0 ? change : 0;
            double loss = change < 0 ? -change : 0;
            if (i <= period) {
                avgGain += gain / period;
                avgLoss += loss / period;
                if (i < period) continue;
            } else {
                avgGain = (avgGain * (period - 1) + gain) / period;
                avgLoss = (avgLoss * (period - 1) + loss) / period;
            }
            values[i] = avgLoss == 0 ? 100f : (float) (100 - 100 / (1 + avgGain / avgLoss));
        }
    }

    /**
     * The newest count values, or all of them when the history is shorter, so index i lines up
     * with point i of the visible window.
     */
    public Float[] lastRsi(int count) {
        if (values == null) calculate();
        return SimpleMovingAverage.last(values, count);
    }
}
