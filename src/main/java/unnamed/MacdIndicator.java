package unnamed;

import java.util.ArrayList;

/**
 * MACD over the newest days closes with ChartConfig's short, long and signal days: the MACD line
 * is EMA(short) - EMA(long), the signal line the EMA(signal) of the MACD line and the histogram
 * MACD - signal. Each EMA is seeded with the simple average of its first values; values not
 * defined yet are null.
 */
public class MacdIndicator {

    private ArrayList<PricePoint> history;
    private int days;
    private int shortDays, longDays, signalDays;
    private Float[] macdLine, signalLine, histogram;

    public MacdIndicator(ArrayList<PricePoint> history, int days) {
        this.history = history;
        this.days = days;
        this.shortDays = ChartConfig.macdShortDays;
        this.longDays = ChartConfig.macdLongDays;
        this.signalDays = ChartConfig.macdSignalDays;
    }

    public void calculate() {
        int n = Math.max(0, Math.min(days, history.size()));
        Float[] closes = new Float[n];
        for (int i = 0; i < n; i++) {
            closes[i] = history.get(history.size() - n + i).close;
        }
        Float[] shortEma = ema(closes, shortDays);
        Float[] longEma = ema(closes, longDays);
        macdLine = new Float[n];
        for (int i = 0; i < n; i++) {
            if (shortEma[i] != null && longEma[i] != null) macdLine[i] = shortEma[i] - longEma[i];
        }
        signalLine = ema(macdLine, signalDays);
        histogram = new Float[n];
        for (int i = 0; i < n; i++) {
            if (macdLine[i] != null && signalLine[i] != null) histogram[i] = macdLine[i] - signalLine[i];
        }
    }

    /** EMA of the values from the first non-null one on, seeded with the mean of its first period. */
    private static Float[] ema(Float[] values, int period) {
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

    /** The newest count values of a series, or all of them when it is shorter. */
    private static Float[] last(Float[] values, int count) {
        int n = Math.max(0, Math.min(count, values.length));
        Float[] result = new Float[n];
        System.arraycopy(values, values.length - n, result, 0, n);
        return result;
    }

    public Float[] lastMacdLine(int count) {
        if (macdLine == null) calculate();
        return last(macdLine, count);
    }

    public Float[] lastSignalLine(int count) {
        if (signalLine == null) calculate();
        return last(signalLine, count);
    }

    public Float[] lastHistogram(int count) {
        if (histogram == null) calculate();
        return last(histogram, count);
    }
}
