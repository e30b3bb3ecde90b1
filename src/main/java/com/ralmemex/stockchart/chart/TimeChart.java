package com.ralmemex.stockchart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/** Chart strip that draws the date labels of the x-axis. */
public class TimeChart extends Chart {

	/** Instantiate the time series chart with the given context and
	 * attribute set. */
	public TimeChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Instantiate the time series chart with the given context. */
	public TimeChart(Context context) {
		super(context);
	}

	/** Draw the chart within the given canvas. */
	@Override
	public synchronized void drawChart(Canvas canvas) {
		super.drawChart(canvas);

		// Draw a rectangle in which to create the x-axis labels.
		canvas.drawRect(new RectF(0, 0, axisX + 2, viewHeight),
				blackFillPaint);
		canvas.drawLine(0, 0, axisX, 0, axisPaint);

		// Draw the text labels, ticks and rules for the x-axis.
		xPositions = new float[dateLabels.length];
		// xPositions keeps one centre per date label, using the bar layout formula, so dateLabels
		// is assumed to line up with data. Blank labels still get a position.
		for (int i = 0; i < dateLabels.length; i++) {
			float posX = plotWidth - (barSpacing * (data.size() -
					i)) + barSpacing/2;
			xPositions[i] = posX;
			// Only write non-blank date labels.
			if(!"".equals(dateLabels[i].trim())) {				
				canvas.drawText(dateLabels[i], posX, Math.abs(
						axisPaint.ascent()) * 1.1f, axisPaint);
				canvas.drawLine(posX, 0 , posX, 0, gridPaint);
			}
		}
	}
}
