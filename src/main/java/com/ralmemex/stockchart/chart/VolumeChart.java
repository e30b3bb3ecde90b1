/*
 * Draws a volume bar chart. The bars are painted into an off-screen bitmap, which is created once
 * and cleared on each frame, and the bitmap is then copied to the screen. Grid lines, axis labels,
 * a vertical cursor at the selected point and a box with that point's volume are drawn on top.
 * maxVolume starts at 0 and is set only by onCountChanged, so that call has to come before bars
 * are scaled. getBarColor colors each bar by comparing its close with the close of the point
 * before it.
 */
package com.ralmemex.stockchart.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import unnamed.ChartConfig;
import unnamed.FormatUtils;
import unnamed.PricePoint;

public class VolumeChart extends Chart 
{
    private float rowHeight;
    private float barAreaHeight;
    private double maxVolume = 0.0;

    public VolumeChart(Context context) 
    {
        super(context);
    }

    public VolumeChart(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    @Override
    public synchronized void drawChart(Canvas canvas) 
    {
        super.drawChart(canvas);

        // The view height is split into one row per label. With four labels and a viewHeight of
        // 400, rowHeight is 100 and barAreaHeight is 400, so a full bar spans the whole view.
        rowHeight = this.viewHeight / valueLabels.length;
        barAreaHeight = rowHeight * valueLabels.length; //Total height of the drawn graph
        float labelGap = viewHeight / valueLabels.length; //gap between labels

        ///////// Top Horizontal lines
        canvas.drawLine(0, 0, axisX, 0, axisPaint);

        // The bitmap is made at the canvas size on the first draw and reused afterwards.
        if (cacheBitmap == null)
        {
            try
            {
                cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Error e)
            {
                // fall back to a 16-bit bitmap when the 32-bit one can't be allocated
                cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_4444);
            }
        }

        Canvas c = new Canvas(cacheBitmap);
        // The bitmap is reused, so it must be cleared first or the bars from the previous frame
        // would stay.
        c.drawPaint(clearPaint);

        for (int i = 0; i < data.size(); i++) 
        {
            PricePoint pp = data.get(i);
            // This equals volume / maxVolume. For example, maxVolume 1100 and volume 550 give 0.5,
            // which is half of barAreaHeight.
            double ratio = 1 - (maxVolume - pp.volume) / maxVolume;

            // The shared bluePaint is recolored in place, so when this option is on it keeps the
            // last bar's color afterwards.
            if (ChartConfig.coloredVolBarOn) {
                int color = getBarColor(i);
                bluePaint.setColor(color);
            }

            // Bars are placed from the right edge of the plot. The last point is centered at
            // plotWidth - barSpacing/2, and each earlier point sits one barSpacing further left.
            // Each bar is 0.3 × barSpacing wide.
            float left = this.plotWidth + barSpacing / 2 - barSpacing * (data.size() - i) - 0.15f * barSpacing;
            float right = this.plotWidth + barSpacing / 2 - barSpacing * (data.size() - i) + 0.15f * barSpacing;
            // The glow is one pixel larger on every side and is drawn first, so it shows as an
            // outline around the bar.
            c.drawRect(left - 1, viewHeight, right + 1, viewHeight - (float) (barAreaHeight * ratio) - 1, glowPaint); //Glow Needle
            c.drawRect(left, viewHeight, right, viewHeight - (float) (barAreaHeight * ratio), bluePaint); //Drawing Needle
        }

        // Grid, labels and cursor are drawn after this copy so they appear above the bars.
        canvas.drawBitmap(cacheBitmap, 0, 0, null);

        ///////// Left Grids
        for (int i = 0; i < valueLabels.length; i++) 
        {
            canvas.drawRect(this.axisX * 0.99f, i * labelGap - 1, this.axisX, i * labelGap + 1, this.axisPaint);
            // Labels are read in reverse, so the top row gets the empty label and the bottom row
            // gets the 25% label. Subtracting half the negative ascent centers the text vertically
            // on the grid line.
            canvas.drawText(valueLabels[valueLabels.length - 1 - i], this.axisX * 1.02f, i * labelGap - this.axisPaint.ascent() / 2, this.axisPaint);

            canvas.drawLine(0, i * labelGap, axisX, i * labelGap, gridPaint);
        }

        //Draw Cursor
        float selectedX = this.plotWidth + barSpacing / 2 - barSpacing * (data.size() - selectedIndex);
        canvas.drawLine(selectedX, 0, selectedX, viewHeight, cursorPaint);

        // Bottom Horizontal lines
        canvas.drawLine(0, viewHeight - 1, axisX, viewHeight - 1, axisPaint);

        /////////Draw Detail Box
        int index = selectedIndex;
        int dataLen = data.size();
        
        // A selection past the end falls back to the last point.
        if (dataLen <= selectedIndex) 
        {
            index = dataLen - 1; //prevent index out of bound
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("  Vol = ").append(FormatUtils.formatNumber(data.get(index).volume)).append("  ");

        Paint textPaint = new Paint();
        textPaint.setTextSize(textPaint.getTextSize() + ChartConfig.chartFontSize);
        textPaint.setColor(Color.WHITE);

        float width = textPaint.measureText(sb.toString());
        float boxWidth = width + 5;
        // The box is twice the text size tall plus 5. The text baseline sits at 1.5 × the text
        // size.
        float boxHeight = ((textPaint.getTextSize() * 2) * 1) + 5;
        float textX = 5;
        float textY = textPaint.getTextSize() * 1.5f;

        canvas.drawRect(5, 5, boxWidth, boxHeight, textBoxGlowPaint);
        canvas.drawRect(5, 5, boxWidth, boxHeight, textBackgroundPaint);
        canvas.drawText(sb.toString(), textX, textY, textPaint);
    }

    @Override
    public void onCountChanged(int count)
    {
        // Only the first count points are scanned for the maximum, capped at the list size. data must
        // not be empty, since point 0 seeds the scan.
        count = Math.min(data.size(), count);
        PricePoint p;
        double min = data.get(0).volume;
        double max = data.get(0).volume;

        for (int i = 0; i < count; i++)
        {
            p = data.get(i);
            
            if (p.volume > max) max = p.volume;
        }

        // This adds 10% headroom. A largest volume of 1000 gives maxVolume 1100, the tallest bar
        // reaches about 91% of the height, and the labels are abbreviations of 825, 550 and 275.
        this.maxVolume = max * 1.1;

        valueLabels = new String[4];
        // The top row is left without a label.
        valueLabels[3] = "";
        valueLabels[2] = FormatUtils.abbreviateCount((long) (maxVolume * (0.75)));
        valueLabels[1] = FormatUtils.abbreviateCount((long) (maxVolume * (0.5)));
        valueLabels[0] = FormatUtils.abbreviateCount((long) (maxVolume * (0.25)));
    }

    public int getBarColor(int index) 
    {
        PricePoint p0 = data.get(index);
        PricePoint pp;

        if (index == 0) 
            pp = p0;
        else 
            pp = data.get(index - 1);

        int color = Color.TRANSPARENT;

        // A close at or above the previous close gives green, and a lower close gives red. Point 0
        // is compared with itself, so it is green.
        if (p0.close >= pp.close) 
            color = Color.GREEN;
        else if (p0.close < pp.close) 
            color = Color.RED;

        return color;
    }
}
