/*
 * Draws an RSI strip with a fixed 0 to 100 scale, labelled rules at the overbought, middle and
 * oversold levels, the RSI line, dashed threshold lines, a cursor line and a one-line value box.
 * onCountChanged ignores the day count and only rebuilds the four labels from the configured
 * thresholds; drawChart pairs those labels with fixed positions. Line points come from
 * rsi.lastRsi(visibleCount) and are aligned so the last entry sits under the last bar.
 */
package com.ralmemex.stockchart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import unnamed.RsiIndicator;
import unnamed.ChartConfig;
import unnamed.FormatUtils;

public class RSIChart extends Chart {
    public RSIChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RSIChart(Context context) {
        super(context);
    }

    public RsiIndicator rsi;

    @Override
    public void drawChart(Canvas canvas) {
        super.drawChart(canvas);

        float scaleMax = 100f;
        int labelCount = valueLabels.length;

        /* 
         * Vertical Line on Axis
         */
        if(ChartConfig.rsiOn) {
            // Rule positions run from top to bottom. The loop below runs over valueLabels, so both
            // arrays must have four entries.
            float[] stepLabels = {
                    100, // top
                    (float) ChartConfig.rsiOverbought, // upper threshold
                    50f, // middle
                    (float) ChartConfig.rsiOversold, // lower threshold
            };

            canvas.drawLine(0, 0, axisX, 0, axisPaint);

            // Draw the y-axis labels and rules.
            for (int i = 0; i < valueLabels.length; i++) {
                // A value v is drawn (100 - v)% of the height from the top; with rsiOverbought 70 and a
                // 200 px view, that rule is at y 60.
                float yPos = ((scaleMax - stepLabels[i]) / 100) * viewHeight;
                // Line on Axis
                canvas.drawRect((axisX * .99f), yPos - 1, axisX, yPos + 1, axisPaint);

                // valueLabels is stored bottom-up, so it is read in reverse to pair each entry
                // with stepLabels[i]. The blank top label goes at 100, the overbought value at its
                // threshold, then 50, then oversold. Subtracting half the ascent lowers the text
                // to centre it on its rule.
                canvas.drawText(valueLabels[valueLabels.length - 1 - i], axisX * 1.02f,
                        yPos - axisPaint.ascent() / 2, axisPaint);

                // Line extending to RSI line
                canvas.drawLine(0, yPos, axisX, yPos, gridPaint);
            }
        }

        /* 
         * RSI Line
         */
        if(ChartConfig.rsiOn) {
            Path rsiPath = new Path();
            Paint mPaint = new Paint();
            mPaint.setColor(Color.YELLOW);
            mPaint.setStyle(Paint.Style.STROKE);

            // Without an indicator the method returns here, after the scale is drawn but before
            // the line, the cursor and the info box.
            if (rsi == null) {
                return;
            }
            Float[] rsiList = rsi.lastRsi(visibleCount);
            if(rsiList != null) {
                float posX, posY;
                // Connect the non-null values into one path.
                boolean first = true;
                for (int i=0; i<rsiList.length; ++i) {
                    if(rsiList[i] == null) continue;

                    // RSI 0 maps to the bottom edge and 100 to the top. With RSI 30 and a 200 px
                    // view, posY is 60 and the point is drawn at y 140.
                    posY = rsiList[i] / 100f * viewHeight;

                    // The last entry sits at the last bar's centre and earlier entries step left
                    // by barSpacing. Null entries are skipped, and the path joins straight across
                    // them.
                    posX = barSpacing / 2 + plotWidth -
                            (barSpacing * (rsiList.length - i));

                    if(first) {
                        rsiPath.moveTo(posX, viewHeight - posY);
                        first = false;
                    } else {
                        rsiPath.lineTo(posX, viewHeight - posY);
                    }
                }

                canvas.drawPath(rsiPath, mPaint);

                // The thresholds use the same top-down mapping as the scale rules, so the dashed
                // lines fall on the labelled rules.
                float higher = (float)(100-ChartConfig.rsiOverbought)/100f * viewHeight;
                float lower = (float)(100-ChartConfig.rsiOversold)/100f * viewHeight;

                // draw upper threshold line
                Path middlePath = new Path();
                middlePath.moveTo(0, higher);
                middlePath.lineTo(axisX, higher);
                canvas.drawPath(middlePath, dashedRedPaint);

                // draw lower threshold line
                middlePath.reset();
                middlePath.moveTo(0, lower);
                middlePath.lineTo(axisX, lower);
                canvas.drawPath(middlePath, dashedGreenPaint);                
            }
        }


        // Draw the cursor line
        float selectedX = plotWidth - (barSpacing * (data.size() - selectedIndex))+ barSpacing/2;
        canvas.drawLine(selectedX , 0,  selectedX , viewHeight, cursorPaint);
        canvas.drawLine(0, viewHeight - 1,
                axisX, viewHeight - 1, axisPaint);

        //Top Left Info Bubble
        int ind = selectedIndex;
        // The selected index is clamped to the last RSI entry when the RSI array is shorter than
        // the selection.
        int rsiCount = rsi.lastRsi(visibleCount).length;
        if(rsiCount <= selectedIndex) {
            ind = rsiCount-1;
        }
        Float current = rsi.lastRsi(visibleCount)[ind];

        // The padding spaces are part of the measured text, so the box keeps a margin around the
        // value.
        String text = "  RSI(" + ChartConfig.rsiPeriod + ") = " + FormatUtils.formatNumber(current) + "  ";

        Paint priceTextPaint = new Paint();
        priceTextPaint.setTextSize(priceTextPaint.getTextSize() + ChartConfig.chartFontSize);
        priceTextPaint.setColor(Color.WHITE);

        float width = priceTextPaint.measureText(text);
        // The box is one row of twice the text size, and the baseline at 1.5 text sizes places the
        // text inside that row.
        float height = priceTextPaint.getTextSize() * 2 * 1f; // 1 lines

        float textY = priceTextPaint.getTextSize() * 1.5f;

        //Draw Bounding Box around text
        canvas.drawRect(5, 5, 5 + width, height + 5, textBoxGlowPaint);
        canvas.drawRect(5, 5, 5 + width, height + 5, textBackgroundPaint);

        canvas.drawText(text, 5, textY, priceTextPaint);
    }

    @Override
    public void onCountChanged(int numDays) {
        // The day count is not used. Labels are stored bottom-up with a blank top entry, which
        // matches the reversed lookup in drawChart.
        valueLabels = new String[4];
        valueLabels[3] = "";
        valueLabels[2] = String.valueOf(ChartConfig.rsiOverbought);
        valueLabels[1] = "50";
        valueLabels[0] = String.valueOf(ChartConfig.rsiOversold);
    }
}
