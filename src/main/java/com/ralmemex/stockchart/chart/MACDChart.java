/*
 * Draws a MACD panel on top of the shared chart frame: value ticks, a dashed zero line, histogram
 * bars, the MACD and signal lines, a cursor at the selected point and a readout box. updateRange
 * has to run after the indicator is set and before drawing, because the vertical scale and the six
 * value labels built in onCountChanged come from the bounds it finds. Every value v maps to y =
 * viewHeight * (maxValue - v) / (maxValue - minValue), so maxValue sits at the top of the view and
 * minValue at the bottom.
 */
package com.ralmemex.stockchart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import unnamed.ChartConfig;
import unnamed.FormatUtils;
import unnamed.MacdIndicator;

public class MACDChart extends Chart {

    public MacdIndicator indicator;

    /**
     * Vertical scale bounds, set by updateRange and read by drawing and labelling.
     */
    public float maxValue, minValue;
    public boolean crossesZero;
    public float step;
    public float range;

    public MACDChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MACDChart(Context context) {
        super(context);
    }


    /**
     * Scans up to the last 400 MACD values, skipping nulls. Both bounds start at 0, so the range
     * always contains zero, and each is then widened by 10%: extremes 2.0 and -1.0 become 2.2 and
     * -1.1.
     */
    public void updateRange() {

        maxValue = 0;
        minValue = 0;
        step = 0;
        range = 0;
        if (indicator != null) {

            // The indicator is recalculated here, before its lines are read.
            indicator.calculate();
            Float[] macdLine = indicator.lastMacdLine(400);
            for (int i = 0; i < macdLine.length; i++) {
                if (macdLine[i] != null) {
                    if (macdLine[i] > maxValue) {
                        maxValue = macdLine[i];
                    }
                    if (macdLine[i] < minValue) {
                        minValue = macdLine[i];
                    }
                }
            }
            maxValue = maxValue * 1.1f;
            minValue = minValue * 1.1f;
            if (maxValue >= 0 && minValue <= 0) {
                crossesZero = true;
            } else if (maxValue < 0 && minValue < 0) {
                maxValue = 0;
            } else if (maxValue > 0 && minValue > 0) {
                minValue = 0;
            }
        }


    }

    @Override
    synchronized public void drawChart(Canvas canvas) {
        super.drawChart(canvas);
        if (indicator == null) {
            return;
        }
        // There are six bands, and row i shows label 5 - i, so the top row at y 0 is blank and row
        // k shows maxValue - k * step.
        float gap = viewHeight / valueLabels.length;
        canvas.drawLine(0.f, 0.f, axisX, 0.f, axisPaint);
        for (int i = 0; i < valueLabels.length; i++) {
            float y = gap * i;
            canvas.drawRect(axisX * 0.99f, y - 1, axisX, y + 1, this.axisPaint);
            canvas.drawText(valueLabels[valueLabels.length - 1 - i],
                    axisX * 1.02f, y - axisPaint.ascent() / 2f, axisPaint);
            canvas.drawLine(0.f, y, axisX, y, this.gridPaint);
        }
        Float[] macdLine = indicator.lastMacdLine(visibleCount);
        Float[] signalLine = indicator.lastSignalLine(visibleCount);
        Float[] histogram = indicator.lastHistogram(visibleCount);
        // If any line has fewer than two values, nothing after the ticks is drawn, including the
        // cursor and the readout.
        if (histogram == null || histogram.length < 2 || macdLine == null || macdLine.length < 2 || signalLine == null || signalLine.length < 2) {
            return;
        }

        // Zero line position: with bounds 2.2 and -1.1 and viewHeight 300, rate is 2/3 and the
        // line sits at y 200.
        float rate = (maxValue - 0) / (maxValue - minValue);
        float y = viewHeight * rate;
        // histogram bars start at the zero line
        float zeroY = y;


        Path zeroPath = new Path();
        Paint zeroPaint = new Paint();
        zeroPaint.setColor(Color.YELLOW);
        zeroPaint.setStyle(Paint.Style.STROKE);
        zeroPath.moveTo(0, y);
        zeroPath.lineTo(axisX, y);
        canvas.drawPath(zeroPath, dashedYellowPaint);

        // Bars are right-aligned by histogram.length, like the frame's point layout, and are 30%
        // of barSpacing wide.
        for (int i = 0; i < histogram.length; i++) {
            Float value = histogram[i];
            if (value != null) {
                rate = (maxValue - value) / (maxValue - minValue);
                y = viewHeight * rate;
                float left = plotWidth - barSpacing
                        * (histogram.length - i) + barSpacing / 2.f
                        - (barSpacing * 0.15f);
                float right = plotWidth - barSpacing * (histogram.length - i)
                        + barSpacing / 2.f + (barSpacing * 0.15f);
                Paint hisPaint = histogramUpPaint;
                // Colour compares each bar with the previous one, not with zero: a bar is up when
                // it is not lower than the one before, a null previous value counts as 0, and the
                // first bar is always up.
                if (i == 0) {
                    hisPaint = histogramUpPaint;
                } else {
                    Float lastValue = histogram[i - 1];
                    if (lastValue == null) {
                        lastValue = 0f;
                    }
                    if (histogram[i] >= lastValue) {
                        hisPaint = histogramUpPaint;
                    } else {
                        hisPaint = histogramDownPaint;
                    }
                }
                // Each bar spans from the zero line to its own value.
                canvas.drawRect(left, zeroY, right,
                        y, hisPaint);
            }
        }
        if (macdLine != null) {
            Path macdPath = new Path();
            boolean isFirst = true;
            for (int i = 0; i < macdLine.length; i++) {
                // Null values are skipped without breaking the path, so lineTo bridges any gap;
                // the path starts at the first non-null value.
                if (macdLine[i] != null) {
                    float x = plotWidth - barSpacing
                            * (macdLine.length - i) + barSpacing / 2.f;
                    rate = (maxValue - macdLine[i]) / (maxValue - minValue);
                    y = viewHeight * rate;
                    if (isFirst) {
                        isFirst = false;
                        macdPath.moveTo(x, y);
                    } else {
                        macdPath.lineTo(x, y);
                    }
                }
            }

            canvas.drawPath(macdPath, macdPaint);
        }
        if (signalLine != null) {
            Path signalPath = new Path();
            boolean isFirst = true;
            for (int i = 0; i < signalLine.length; i++) {
                if (signalLine[i] != null) {
                    float x = plotWidth - barSpacing
                            * (signalLine.length - i) + barSpacing / 2.f;
                    rate = (maxValue - signalLine[i]) / (maxValue - minValue);
                    y = viewHeight * rate;
                    if (isFirst) {
                        isFirst = false;
                        signalPath.moveTo(x, y);
                    } else {
                        signalPath.lineTo(x, y);
                    }
                }
            }

            canvas.drawPath(signalPath, signalPaint);

        }

        // The cursor uses the frame's centre formula, based on data.size().
        float selectedX = plotWidth - (barSpacing * (data.size() - selectedIndex))
                + barSpacing / 2f;
        canvas.drawLine(selectedX, 0, selectedX, viewHeight, cursorPaint);
        canvas.drawLine(0.f, viewHeight - 1, axisX, viewHeight - 1, axisPaint);




        // selectedIndex counts from the start of the visible lines and is clamped to the last MACD
        // value when the lines are shorter than data.
        int index = selectedIndex;
        if (macdLine.length <= selectedIndex) {
            index = macdLine.length - 1;
        }
        String macdPrefix = "  MACD = ";
        String macdText = macdPrefix
                + FormatUtils.formatNumberWithPattern(macdLine[index],
                "###,###,###,###,###,##0.000");
        String signalPrefix = "  Signal = ";
        String signalText = signalPrefix
                + FormatUtils.formatNumberWithPattern(signalLine[index],
                "###,###,###,###,###,##0.000");

        String histPrefix = "  Hist = ";
        String histText = histPrefix
                + FormatUtils.formatNumberWithPattern(histogram[index],
                "###,###,###,###,###,##0.000");
        // Readout box: its width fits a sample signal string, its height is six text lines, and
        // text baselines step by 1.5 text heights.
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        float textSize = textPaint.getTextSize() + ChartConfig.chartFontSize;
        textPaint.setTextSize(textSize);
        float textlength = textPaint.measureText("   Signal = 000.000");
        float line = textPaint.getTextSize();
        float textheight = line * 2 * 3;
        float plus = textPaint.getTextSize() * 1.5f;
        int n = 1;
        // The glow is drawn first so the translucent fill sits over it.
        canvas.drawRect(5, 5, textlength + 5,
                textheight + 5, textBoxGlowPaint);
        canvas.drawRect(5, 5, textlength + 5,
                textheight + 5, textBackgroundPaint);

        // These shared static paints keep the enlarged text size for every chart.
        macdPaint.setTextSize(textSize);
        canvas.drawText(macdText, 5, plus * n++, macdPaint);
        signalPaint.setTextSize(textSize);
        canvas.drawText(signalText, 5, plus * n++, signalPaint);
        canvas.drawText(histText, 5, plus * n++, textPaint);
    }

    @Override
    public void onCountChanged(int count) {
        valueLabels = new String[6];
        range = maxValue - minValue;
        step = range / valueLabels.length;
        valueLabels[valueLabels.length - 1] = "";

        for (int i = valueLabels.length - 2; i >= 0; i--) {
            float currentValue = step * (valueLabels.length - i - 1);
            float value = maxValue - currentValue;
            valueLabels[i] = FormatUtils.formatNumberWithPattern(value, "###,###,###,###,###,##0.000");
        }

    }
}
