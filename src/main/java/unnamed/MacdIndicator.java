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
        Float[] shortEma = ExponentialMovingAverage.ema(closes, shortDays);
        Float[] longEma = ExponentialMovingAverage.ema(closes, longDays);
        macdLine = new Float[n];
        for (int i = 0; i < n; i++) {
            if (shortEma[i] != null && longEma[i] != null) macdLine[i] = shortEma[i] - longEma[i];
        }
        signalLine = ExponentialMovingAverage.ema(macdLine, signalDays);
        histogram = new Float[n];
        for (int i = 0; i < n; i++) {
            if (macdLine[i] != null && signalLine[i] != null) histogram[i] = macdLine[i] - signalLine[i];
        }
    }

    public Float[] lastMacdLine(int count) {
        if (macdLine == null) calculate();
        return SimpleMovingAverage.last(macdLine, count);
    }

    public Float[] lastSignalLine(int count) {
        if (signalLine == null) calculate();
        return SimpleMovingAverage.last(signalLine, count);
    }

    public Float[] lastHistogram(int count) {
        if (histogram == null) calculate();
        return SimpleMovingAverage.last(histogram, count);
    }
}
