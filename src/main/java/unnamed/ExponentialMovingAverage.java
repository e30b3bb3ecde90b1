package unnamed;

import java.util.ArrayList;

/**
 * Exponential moving average of the closes, seeded with the simple average of the first period
 * closes and then smoothed with k = 2 / (period + 1). Values before the seed are null.
 */
public class ExponentialMovingAverage {

    private ArrayList<PricePoint> history;
    private int period;
    private int color;
    private Float[] values;

    public ExponentialMovingAverage(ArrayList<PricePoint> history, int period, int color) {
        this.history = history;
        this.period = period;
        this.color = color;
    }

    public void calculate() {
        values = new Float[history.size()];
        if (period < 1 || history.size() < period) return;
        double k = 2.0 / (period + 1);
        double ema = 0;
        for (int i = 0; i < period; i++) {
            ema += history.get(i).close;
        }
        ema /= period;
        values[period - 1] = (float) ema;
        for (int i = period; i < history.size(); i++) {
            ema = (history.get(i).close - ema) * k + ema;
            values[i] = (float) ema;
        }
    }

    /**
     * The newest count values, or all of them when the history is shorter, so index i lines up
     * with point i of the visible window.
     */
    public Float[] lastEma(int count) {
        if (values == null) calculate();
        int n = Math.max(0, Math.min(count, values.length));
        Float[] result = new Float[n];
        System.arraycopy(values, values.length - n, result, 0, n);
        return result;
    }

    public int getPeriod() {
        return period;
    }

    /** The colour of the line. */
    public int getOffset() {
        return color;
    }
}
