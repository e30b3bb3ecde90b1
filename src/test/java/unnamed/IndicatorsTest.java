/*
 * Plain JUnit tests of the indicator classes over one six-point history. Each indicator is built
 * from the history, calculate() is called, and then a last... method returns the newest n values,
 * oldest first, with null wherever too few points exist. Asking for more values than there are
 * points returns the whole history. The MACD test sets its periods through the static ChartConfig
 * fields and puts the old values back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

/**
 * The indicators over the hand-worked closes 2, 4, 6, 8, 4, 2 (high = close + 1, low = close - 1).
 */
public class IndicatorsTest {

    /**
     * Tolerance for results that go through division or square roots.
     */
    private static final float E = 0.001f;

    /**
     * Every point gets the same date and an open equal to its close.
     */
    private static ArrayList<PricePoint> history() {
        ArrayList<PricePoint> history = new ArrayList<PricePoint>();
        for (float close : new float[]{2, 4, 6, 8, 4, 2}) {
            PricePoint p = new PricePoint();
            p.date = new Date();
            p.open = close;
            p.close = close;
            p.high = close + 1;
            p.low = close - 1;
            history.add(p);
        }
        return history;
    }

    @Test
    public void movingAveragesHaveNullHeadAndNewestLastAlignment() {
        SimpleMovingAverage sma = new SimpleMovingAverage(history(), 3, 0);
        sma.calculate();
        // 3-day SMA: (2+4+6)/3 = 4, (4+6+8)/3 = 6, (6+8+4)/3 = 6, (8+4+2)/3 = 14/3; the first two
        // points have no full window.
        assertArrayEquals(new Float[]{null, null, 4f, 6f, 6f, 14f / 3}, sma.lastAverage(6));
        // More than the history gives the whole history; fewer gives the newest.
        assertArrayEquals(sma.lastAverage(6), sma.lastAverage(264));
        assertArrayEquals(new Float[]{6f, 14f / 3}, sma.lastAverage(2));

        // k = 0.5, seeded with the average 4 of the first three closes.
        ExponentialMovingAverage ema = new ExponentialMovingAverage(history(), 3, 0);
        ema.calculate();
        // Each step adds 0.5 × (close − previous EMA): 4 + 0.5·(8−4) = 6, 6 + 0.5·(4−6) = 5, 5 +
        // 0.5·(2−5) = 3.5.
        assertArrayEquals(new Float[]{null, null, 4f, 6f, 5f, 3.5f}, ema.lastEma(10));
        assertArrayEquals(new Float[]{5f, 3.5f}, ema.lastEma(2));
    }

    @Test
    public void rsiUsesWilderSmoothing() {
        RsiIndicator rsi = new RsiIndicator(history(), 2);
        rsi.calculate();
        Float[] values = rsi.lastRsi(6);
        assertNull(values[0]);
        assertNull(values[1]);
        // No loss yet gives 100; then gains 1 / losses 2 and gains 0.5 / losses 2.
        assertEquals(100f, values[2], E);
        assertEquals(100f, values[3], E);
        // The close changes are +2, +2, +2, −4, −2. RS = 1/2 gives 100 − 100/1.5 = 100/3, and RS =
        // 0.5/2 gives 100 − 100/1.25 = 20.
        assertEquals(100f / 3, values[4], E);
        assertEquals(20f, values[5], E);
        assertEquals(20f, rsi.lastRsi(1)[0], E);
    }

    @Test
    public void macdTakesItsDaysFromChartConfig() {
        // The three static periods are saved here and restored in finally, because other code
        // reads the same ChartConfig fields.
        int shortDays = ChartConfig.macdShortDays, longDays = ChartConfig.macdLongDays, signalDays = ChartConfig.macdSignalDays;
        ChartConfig.macdShortDays = 2;
        ChartConfig.macdLongDays = 3;
        ChartConfig.macdSignalDays = 2;
        try {
            MacdIndicator macd = new MacdIndicator(history(), 400);
            macd.calculate();
            // EMA(2) 3, 5, 7, 5, 3 from the second point; EMA(3) 4, 6, 5, 3.5 from the third.
            Float[] line = macd.lastMacdLine(400);
            Float[] signal = macd.lastSignalLine(400);
            Float[] histogram = macd.lastHistogram(400);
            assertEquals(6, line.length);
            assertNull(line[1]);
            assertNull(signal[2]);
            assertNull(histogram[2]);
            // Line = EMA(2) − EMA(3): 5 − 4 = 1 at the third point and 3 − 3.5 = −0.5 at the last.
            assertEquals(1f, line[2], E);
            assertEquals(-0.5f, line[5], E);
            // The signal is an EMA(2) of the line, seeded with (1 + 1)/2 = 1, with k = 2/3: 1 +
            // 2/3·(0 − 1) = 1/3, then 1/3 + 2/3·(−0.5 − 1/3) = −2/9.
            assertEquals(1f, signal[3], E);
            assertEquals(-2f / 9, signal[5], E);
            // Histogram = line − signal: 0 − 1/3 = −1/3, and −0.5 + 2/9 = −5/18 at the last point.
            assertEquals(-1f / 3, histogram[4], E);
            assertEquals(-5f / 18, macd.lastHistogram(1)[0], E);
        } finally {
            ChartConfig.macdShortDays = shortDays;
            ChartConfig.macdLongDays = longDays;
            ChartConfig.macdSignalDays = signalDays;
        }
    }

    @Test
    public void bollingerBandsUsePopulationDeviation() {
        BollingerBands bands = new BollingerBands(history(), 3, 2f);
        bands.calculate();
        assertNull(bands.lastSma(6)[1]);
        assertNull(bands.lastUpperBand(6)[1]);
        // 2, 4, 6: mean 4, deviation sqrt(8 / 3).
        assertEquals(4f, bands.lastSma(4)[0], E);
        assertEquals(4f + 2 * (float) Math.sqrt(8.0 / 3), bands.lastUpperBand(4)[0], E);
        assertEquals(4f - 2 * (float) Math.sqrt(8.0 / 3), bands.lastLowerBand(4)[0], E);
        // 8, 4, 2: mean 14/3, deviation sqrt(56 / 9).
        assertEquals(14f / 3, bands.lastSma(1)[0], E);
        assertEquals(14f / 3 + 2 * (float) Math.sqrt(56.0 / 9), bands.lastUpperBand(1)[0], E);
        assertEquals(14f / 3 - 2 * (float) Math.sqrt(56.0 / 9), bands.lastLowerBand(1)[0], E);
    }

    @Test
    public void stochasticSmoothsRawK() {
        // Raw %K over 3 days: 83.33, 83.33, 16.67, 12.5 from the third point on.
        StochasticOscillator sto = new StochasticOscillator(history(), 3, 2, 2);
        sto.calculate();
        Float[] k = sto.lastSlowK(6);
        Float[] d = sto.lastSlowD(6);
        assertNull(k[2]);
        assertNull(d[3]);
        // Raw %K is (close − lowest low)/(highest high − lowest low) × 100, for example
        // (6−1)/(7−1) at the third point. Slow %K averages two raw values: (83.33 + 16.67)/2 = 50.
        assertEquals(250f / 3, k[3], E);
        assertEquals(50f, k[4], E);
        assertEquals(175f / 12, k[5], E);
        // Slow %D averages two slow %K values: (250/3 + 50)/2 = 200/3.
        assertEquals(200f / 3, d[4], E);
        assertEquals((50f + 175f / 12) / 2, sto.lastSlowD(1)[0], E);
    }
}
