/*
 * Draws a stochastic oscillator strip with a fixed 0 to 100 scale, rules at the overbought, 50 and
 * oversold levels, the slow %K and %D lines, dashed threshold lines, a cursor line and a two-row
 * value box. onCountChanged ignores the day count and rebuilds the four labels bottom-up from the
 * configured thresholds; drawChart reads them in reverse to match its top-down positions. Both
 * lines come from stochastic.lastSlowK and lastSlowD for visibleCount bars and are aligned so
 * their last entries sit under the last bar.
 */
package com.ralmemex.stockchart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import unnamed.StochasticOscillator;
import unnamed.ChartConfig;
import unnamed.FormatUtils;

public class StochasticChart extends Chart {
    public StochasticChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StochasticChart(Context context) {
        super(context);
    }

    public StochasticOscillator stochastic;

    @Override
    public synchronized void drawChart(Canvas canvas) {
        super.drawChart(canvas);

        float scaleMax = 100f;
        int labelCount = valueLabels.length;

        /*
         * Vertical line on axis
         */
        if(ChartConfig.stoOn) {
            // Rule positions run from top to bottom. The label loop indexes this array with
            // valueLabels' indices, so both need four entries.
            float[] stepLabels = {
                    100, // top
                    (float) ChartConfig.stoOverbought, // upper threshold
                    50f, // middle
                    (float) ChartConfig.stoOversold, // lower threshold
            };

            canvas.drawLine(0, 0, axisX, 0, axisPaint);

            // Draw the y-axis labels and rules.
            for (int i = 0; i < valueLabels.length; i++) {
                // A level v is drawn (100 - v)% of the height from the top; with a 200 px view,
                // the 50 rule is at y 100.
                float yPos = ((scaleMax - stepLabels[i]) / 100) * viewHeight;
                // Line on Axis
                canvas.drawRect((axisX * .99f), yPos - 1, axisX, yPos + 1, axisPaint);

                // Reads the bottom-up labels in reverse, so the blank label lands at 100, the
                // overbought value at its rule, then 50, then oversold.
                canvas.drawText(valueLabels[valueLabels.length - 1 - i], axisX * 1.02f,
                        yPos - axisPaint.ascent() / 2, axisPaint);

                // Grid line
                canvas.drawLine(0, yPos, axisX, yPos, gridPaint);
            }
        }

        /*
         * K and D lines
         */
        if(ChartConfig.stoOn) {
            Path kPath = new Path();
            Path dPath = new Path();
            float posX, posXD, posYK, posYD;
            Float[] kList = stochastic.lastSlowK(visibleCount);
            Float[] dList = stochastic.lastSlowD(visibleCount);
            if(kList != null && dList != null) {
                boolean first = true;
                for (int i=0; i<kList.length; ++i) {
                    // An index is drawn only where both %K and %D have a value, so the two paths
                    // gain points together and start at the same index.
                    if(kList[i] == null || dList[i] == null) continue;

                    // With %K at 25 and a 200 px view, posYK is 50 and the point is drawn at y
                    // 150.
                    posYK = kList[i] / 100f * viewHeight;
                    posYD = dList[i] / 100f * viewHeight;

                    // The x positions are computed separately from each array's length, and they
                    // coincide when kList and dList are the same length.
                    posX = barSpacing / 2 + plotWidth -
                            (barSpacing * (kList.length - i));
                    posXD = barSpacing / 2 + plotWidth -
                            (barSpacing * (dList.length - i));

                    if(first) {
                        kPath.moveTo(posX, viewHeight - posYK);
                        dPath.moveTo(posXD, viewHeight - posYD);
                        first = false;
                    } else {
                        kPath.lineTo(posX, viewHeight - posYK);
                        dPath.lineTo(posXD, viewHeight - posYD);
                    }
                }

                canvas.drawPath(kPath, stoKPaint);
                canvas.drawPath(dPath, stoDPaint);
                // Threshold value to y from the top: with stoOverbought 80 and a 200 px view,
                // the upper line is at y 40.
                float high = (float)(100-ChartConfig.stoOverbought)/100f * viewHeight;
                float low = (float)(100-ChartConfig.stoOversold)/100f * viewHeight;
                // draw upper threshold line
                Path middlePath = new Path();
                middlePath.moveTo(0, high);
                middlePath.lineTo(axisX, high);
                canvas.drawPath(middlePath, dashedRedPaint);

                // draw lower threshold line
                middlePath.reset();
                middlePath.moveTo(0, low);
                middlePath.lineTo(axisX, low);
                canvas.drawPath(middlePath, dashedGreenPaint);
            }
        }

       /*
        * Info box at top left corner
        */

        // Draw the cursor line
        float selectedX = plotWidth - (barSpacing * (data.size() - selectedIndex))+ barSpacing/2;
        canvas.drawLine(selectedX , 0,  selectedX , viewHeight, cursorPaint);
        canvas.drawLine(0, viewHeight - 1,
                axisX, viewHeight - 1, axisPaint);

        // num is clamped against the %K array only and is then also used to index %D.
        Float[] kList = stochastic.lastSlowK(visibleCount);
        Float[] dList = stochastic.lastSlowD(visibleCount);

        int num = selectedIndex;
        if(kList.length <= selectedIndex) {
            num = kList.length-1;
        }

        // The pattern asks for three decimal places, matching the 000.000 sample that sizes the
        // box.
        String kNameVal = "  STO %K = " + FormatUtils.formatNumberWithPattern(kList[num], "###,###,###,###,###,##0.000");
        String dNameVal = "  STO %D = " + FormatUtils.formatNumberWithPattern(dList[num], "###,###,###,###,###,##0.000");

        Paint priceTextPaint = new Paint();
        priceTextPaint.setColor(Color.WHITE);
        float textSize = priceTextPaint.getTextSize() + ChartConfig.chartFontSize;
        priceTextPaint.setTextSize(textSize);

        // The width comes from a fixed sample string, so the box keeps its size whatever the
        // values are.
        float width = priceTextPaint.measureText("   STO %K = 000.000 ");
        float height = priceTextPaint.getTextSize() * 2 * 2f; // 2 lines
        float rowOffset = priceTextPaint.getTextSize() * 1.5f;

        //Draw Bounding Box around text
        canvas.drawRect(5, 5, 5 + width, 5 + height, textBoxGlowPaint);
        canvas.drawRect(5, 5, 5 + width, 5 + height, textBackgroundPaint);

        // The shared line paints draw the rows, so each row takes its line's colour; setting their
        // text size here also changes them for later use.
        stoKPaint.setTextSize(textSize);
        canvas.drawText(kNameVal, 5, (rowOffset * (0 + 1)), stoKPaint);

        stoDPaint.setTextSize(textSize);
        // The rows sit 1.5 and 3 text sizes from the top, inside a box four text sizes tall.
        canvas.drawText(dNameVal, 5, (rowOffset * (0 + 2)), stoDPaint);
    }

    @Override
    public void onCountChanged(int numDays) {
        // The day count is not used. Labels are stored bottom-up with a blank top entry, which
        // matches the reversed lookup in drawChart.
        valueLabels = new String[4];
        valueLabels[3] = "";
        valueLabels[2] = String.valueOf(ChartConfig.stoOverbought);
        valueLabels[1] = "50";
        valueLabels[0] = String.valueOf(ChartConfig.stoOversold);
    }
}
