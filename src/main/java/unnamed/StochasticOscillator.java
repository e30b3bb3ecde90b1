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
        slowK = SimpleMovingAverage.average(rawK, slowing);
        slowD = SimpleMovingAverage.average(slowK, dDays);
    }

    public Float[] lastSlowK(int count) {
        if (slowK == null) calculate();
        return SimpleMovingAverage.last(slowK, count);
    }

    public Float[] lastSlowD(int count) {
        if (slowD == null) calculate();
        return SimpleMovingAverage.last(slowD, count);
    }
}
