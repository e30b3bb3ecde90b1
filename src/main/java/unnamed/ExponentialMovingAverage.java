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
        values = ema(SimpleMovingAverage.closes(history), period);
    }

    /** EMA of the values from the first non-null one on, seeded with the mean of its first period. */
    static Float[] ema(Float[] values, int period) {
        Float[] result = new Float[values.length];
        int start = 0;
        while (start < values.length && values[start] == null) start++;
        if (period < 1 || values.length - start < period) return result;
        double k = 2.0 / (period + 1);
        double ema = 0;
        for (int i = start; i < start + period; i++) {
            ema += values[i];
        }
        ema /= period;
        result[start + period - 1] = (float) ema;
        for (int i = start + period; i < values.length; i++) {
            ema = (values[i] - ema) * k + ema;
            result[i] = (float) ema;
        }
        return result;
    }

    /**
     * The newest count values, or all of them when the history is shorter, so index i lines up
     * with point i of the visible window.
     */
    public Float[] lastEma(int count) {
        if (values == null) calculate();
        return SimpleMovingAverage.last(values, count);
    }

    public int getPeriod() {
        return period;
    }

    /** The colour of the line. */
    public int getColor() {
        return color;
    }
}
