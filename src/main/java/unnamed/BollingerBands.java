/*
 * Fills all three band arrays in one pass over the history and returns their newest values. Each
 * last* accessor calls calculate on first use, so callers need not call it first. The arrays are
 * then kept, so a history changed later shows only after calculate runs again.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Bollinger bands of the closes: the simple average of the last days closes, and that average plus
 * and minus multiplier times their population standard deviation. The first days - 1 values are
 * null.
 */
public class BollingerBands {

    private ArrayList<PricePoint> history;
    private int days;
    private float multiplier;
    private Float[] sma, upperBand, lowerBand;

    public BollingerBands(ArrayList<PricePoint> history, int days, float multiplier) {
        this.history = history;
        this.days = days;
        this.multiplier = multiplier;
    }

    public void calculate() {
        int size = history.size();
        sma = new Float[size];
        upperBand = new Float[size];
        lowerBand = new Float[size];
        // When days is below 1, all three arrays stay full of nulls. A history shorter than days
        // does the same, because the loop never starts.
        if (days < 1) return;
        for (int i = days - 1; i < size; i++) {
            double sum = 0;
            for (int j = i - days + 1; j <= i; j++) {
                sum += history.get(j).close;
            }
            double mean = sum / days;
            double squares = 0;
            for (int j = i - days + 1; j <= i; j++) {
                double d = history.get(j).close - mean;
                squares += d * d;
            }
            // Dividing by days rather than days - 1 gives the population deviation. For closes 1,
            // 2, 3 and multiplier 2: mean 2, squares 2, deviation sqrt(2/3) ≈ 0.816, band ≈ 1.633,
            // so upper ≈ 3.633 and lower ≈ 0.367.
            double band = multiplier * Math.sqrt(squares / days);
            sma[i] = (float) mean;
            upperBand[i] = (float) (mean + band);
            lowerBand[i] = (float) (mean - band);
        }
    }

    public Float[] lastSma(int count) {
        if (sma == null) calculate();
        return SimpleMovingAverage.last(sma, count);
    }

    public Float[] lastUpperBand(int count) {
        if (upperBand == null) calculate();
        return SimpleMovingAverage.last(upperBand, count);
    }

    public Float[] lastLowerBand(int count) {
        if (lowerBand == null) calculate();
        return SimpleMovingAverage.last(lowerBand, count);
    }
}
