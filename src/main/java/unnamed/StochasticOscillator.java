package unnamed;

import java.util.ArrayList;

/**
 * Slow stochastic oscillator. Raw %K is 100 * (close - lowest low) / (highest high - lowest low)
 * over the last kDays points (50 when the range is flat), slow %K the simple average of the last
 * slowing raw %K values, and slow %D the simple average of the last dDays slow %K values. Values
 * not defined yet are null.
 */
public class StochasticOscillator {

    private ArrayList<PricePoint> history;
    private int kDays, dDays, slowing;
    private Float[] slowK, slowD;

    public StochasticOscillator(ArrayList<PricePoint> history, int kDays, int dDays, int slowing) {
        this.history = history;
        this.kDays = kDays;
        this.dDays = dDays;
        this.slowing = slowing;
    }

    public void calculate() {
        int size = history.size();
        Float[] rawK = new Float[size];
        for (int i = kDays - 1; kDays > 0 && i < size; i++) {
            float lowest = history.get(i).low, highest = history.get(i).high;
            for (int j = i - kDays + 1; j < i; j++) {
                lowest = Math.min(lowest, history.get(j).low);
                highest = Math.max(highest, history.get(j).high);
            }
            rawK[i] = highest == lowest ? 50f : 100f * (history.get(i).close - lowest) / (highest - lowest);
        }
        slowK = average(rawK, slowing);
        slowD = average(slowK, dDays);
    }

    /** Simple average of the last period values, null while any of them is null. */
    private static Float[] average(Float[] values, int period) {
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

    /** The newest count values of a series, or all of them when it is shorter. */
    private static Float[] last(Float[] values, int count) {
        int n = Math.max(0, Math.min(count, values.length));
        Float[] result = new Float[n];
        System.arraycopy(values, values.length - n, result, 0, n);
        return result;
    }

    public Float[] lastSlowK(int count) {
        if (slowK == null) calculate();
        return last(slowK, count);
    }

    public Float[] lastSlowD(int count) {
        if (slowD == null) calculate();
        return last(slowD, count);
    }
}
