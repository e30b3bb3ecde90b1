package unnamed;

import java.util.ArrayList;

/**
 * Simple moving average of the last period closes. The first period - 1 values are null.
 */
public class SimpleMovingAverage {

    private ArrayList<PricePoint> history;
    private int period;
    private int color;
    private Float[] values;

    public SimpleMovingAverage(ArrayList<PricePoint> history, int period, int color) {
        this.history = history;
        this.period = period;
        this.color = color;
    }

    public void calculate() {
        values = average(closes(history), period);
    }

    /** The closes of the history, oldest first. */
    static Float[] closes(ArrayList<PricePoint> history) {
        Float[] closes = new Float[history.size()];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = history.get(i).close;
        }
        return closes;
    }

    /** Simple average of the last period values, null while any of them is null. */
    static Float[] average(Float[] values, int period) {
        Float[] result = new Float[values.length];
        for (int i = period - 1; period > 0 && i < values.length; i++) {
            double sum = 0;
            boolean defined = true;
            for (int j = i - period + 1; j <= i && defined; j++) {
                defined = values[j] != null;
                if (defined) sum += values[j];
            }
            if (defined) result[i] = (float) (sum / period);
        }
        return result;
    }

    /**
     * The newest count values, or all of them when the history is shorter, so index i lines up
     * with point i of the visible window.
     */
    static Float[] last(Float[] values, int count) {
        int n = Math.max(0, Math.min(count, values.length));
        Float[] result = new Float[n];
        System.arraycopy(values, values.length - n, result, 0, n);
        return result;
    }

    public Float[] lastAverage(int count) {
        if (values == null) calculate();
        return last(values, count);
    }

    public int getPeriod() {
        return period;
    }

    /** The colour of the line. */
    public int getColor() {
        return color;
    }
}
