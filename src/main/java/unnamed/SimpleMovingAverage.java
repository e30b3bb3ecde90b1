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
        values = new Float[history.size()];
        if (period < 1) return;
        double sum = 0;
        for (int i = 0; i < history.size(); i++) {
            sum += history.get(i).close;
            if (i >= period) sum -= history.get(i - period).close;
            if (i >= period - 1) values[i] = (float) (sum / period);
        }
    }

    /**
     * The newest count values, or all of them when the history is shorter, so index i lines up
     * with point i of the visible window.
     */
    public Float[] lastAverage(int count) {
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
