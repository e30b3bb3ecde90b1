/*
 * Draws a candlestick price chart with optional EMA, SMA and Bollinger band overlays, value-axis
 * labels, a cursor line and an info box for the selected bar. onCountChanged scans the price range
 * and sets scaleMin, scaleStep and valueLabels. drawChart derives scaleRatio from the number of
 * labels and maps every price with the same formula, so candles, overlays and grid rules all share
 * the scale that onCountChanged last built. Candles are painted into a cached bitmap that is
 * copied onto the canvas; axis labels, indicator paths and the info box are drawn straight onto
 * the canvas. Moving averages go into lists that are created lazily and are recalculated each time
 * their visibility is switched on.
 */
package com.ralmemex.stockchart.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.ArrayList;

import unnamed.BollingerBands;
import unnamed.ExponentialMovingAverage;
import unnamed.SimpleMovingAverage;
import unnamed.PricePoint;
import unnamed.ChartConfig;
import unnamed.FormatUtils;

public class PriceChart extends Chart {
	public PriceChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriceChart(Context context) {
		super(context);
	}

	/** Number of pixels per label step on the value axis. */
	private float scaleRatio;

	/** The chart data value of the lowest value-axis label. */
	private float scaleMin;

	/** The difference in chart data value between two adjacent
	 * value-axis labels. */
	private float scaleStep;

	/** Exponential moving average list */
    public ArrayList<ExponentialMovingAverage> emaList;

	/** Simple moving average list */
    public ArrayList<SimpleMovingAverage> smaList;

	/** Clears the exponential moving average list. */
	public void clearEMA() {
		if(emaList != null) emaList.clear();
	}

	/** Whether the exponential moving averages are visible */
	private boolean emaVisible;

	/** Whether the simple moving averages are visible */
	private boolean smaVisible;

	/** Clears the simple moving average list. */
	public void clearSMA() {
		 if (smaList != null) smaList.clear();
	}

	/**
	 * Creates the list on first use, so emaList stays null until an average is added; getEMASize
	 * reports 0 in that case.
	 */
	public void addEMA(ExponentialMovingAverage ema) {
		if(emaList == null) {
			emaList = new ArrayList<>();
		}
		emaList.add(ema);
	}

	public void addSMA(SimpleMovingAverage sma) {
		if(smaList == null) {
			smaList = new ArrayList<>();
		}
		smaList.add(sma);
	}

	public int getEMASize() {
		if(emaList != null) {
			return emaList.size();
		}
		return 0;
	}

	public int getSMASize() {
		if(smaList != null) {
			return smaList.size();
		}
		return 0;
	}

	/**
	 * Turning averages on calls calculate() on every listed average before the next draw; turning
	 * them off only hides them and keeps their values.
	 */
	public void setEMAVisible(boolean visible) {
		emaVisible = visible;
		if(visible && emaList != null) {
			for(ExponentialMovingAverage ema: emaList) {
				ema.calculate();
			}
		}
	}

	public void setSMAVisible(boolean visible) {
		smaVisible = visible;
		if(visible && smaList != null) {
			for(SimpleMovingAverage sma: smaList) {
				sma.calculate();
			}
		}
	}

	/** Draw the chart on the given canvas. */
	@Override
	public synchronized void drawChart(Canvas canvas) {
		// Returns before any drawing, including the base class drawing, when no data is set.
		if (data == null) return;

		super.drawChart(canvas);

		// The bars are painted on a bitmap that is created once and cached;
		// the bitmap is then painted into the given canvas.
		scaleRatio = viewHeight / valueLabels.length;
		// The bitmap is sized from the first canvas it sees and reused afterwards. If allocating a
		// 32-bit ARGB_8888 bitmap throws an Error such as OutOfMemoryError, a 16-bit ARGB_4444 one
		// is tried instead.
		if (cacheBitmap == null) {
			try {
				cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas
						.getHeight(), Bitmap.Config.ARGB_8888);
			} catch (Error e) {
				cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas
						.getHeight(), Bitmap.Config.ARGB_4444);
			}
		}
		Canvas cacheCanvas = new Canvas(cacheBitmap);
		// Wipes the previous frame's candles from the reused bitmap before the new ones are drawn.
		cacheCanvas.drawPaint(clearPaint);

		float auxMin, auxMax, auxCenter, auxClose, auxOpen, auxHigh, auxLow;
		Paint usePaint;
		for (int i = 0; i < data.size(); i++) {
			PricePoint datum = data.get(i);

			// Colour rule: an unchanged close is yellow, a fall from the open is red, and anything
			// else is green.
			if (datum.open==datum.close) {
				usePaint = yellowPaint;
			} else if (datum.close < datum.open)
				usePaint = redPaint;
			else usePaint = greenPaint;
			
			// Bars are laid out from the right edge: bar i takes a slot of width barSpacing that
			// ends (n - i - 1) slots left of plotWidth, and its body fills the middle half of the
			// slot. With plotWidth 400, barSpacing 8 and 50 bars, the last bar's slot runs from
			// 392 to 400, its body from 394 to 398, and its centre is at 396.
			auxMin = plotWidth - (barSpacing * (data.size() - i)) + barSpacing / 4;
			auxCenter = barSpacing / 2 + plotWidth - (barSpacing * (data.size() - i));
			auxMax = auxMin + barSpacing / 2;
			// Maps a price to pixels above the bottom edge; the expression reduces to (value -
			// scaleMin) / scaleStep * scaleRatio. With scaleMin 87, scaleStep 5 and scaleRatio 20,
			// a close of 102 gives ((102 - 87 - 5) / 5 + 1) * 20 = 60, drawn at viewHeight - 60.
			auxClose = ((datum.close - scaleMin - scaleStep) / scaleStep + 1) *
					scaleRatio;
			auxOpen = ((datum.open - scaleMin - scaleStep) / scaleStep + 1) *
					scaleRatio;
			auxLow = ((datum.low - scaleMin - scaleStep) / scaleStep + 1) *
					scaleRatio;
			auxHigh = ((datum.high - scaleMin - scaleStep) / scaleStep + 1) *
					scaleRatio;
			// A flat candle would give a body rectangle of zero height, so it is widened to 1 px
			// to stay visible.
			if (auxClose == auxOpen) {
				auxClose += .5f;
				auxOpen -= .5f;
			}

			// High-low stick.
			cacheCanvas.drawLine(auxCenter, viewHeight - auxLow, auxCenter,
					viewHeight - auxHigh, usePaint);

			// Open-close body.
			cacheCanvas.drawRect(auxMin, viewHeight - auxClose, auxMax,
					viewHeight - auxOpen, usePaint);
			cacheCanvas.save();
		}
		// The candles are copied in first, so the axis labels and overlays that follow are drawn
		// on top of them.
		canvas.drawBitmap(cacheBitmap, 0, 0, null);

		// Draw the y-axis labels and rules.
		float bias = viewHeight / valueLabels.length;
		// Label i sits i * bias above the bottom, the same height the price mapping gives to
		// scaleMin + i * scaleStep, so the rules line up with prices. The bottom label is raised
		// by half the ascent to stay inside the view; the others are lowered by half the ascent to
		// centre on their rule.
		for (int i = 0; i < valueLabels.length; i++) {
			canvas.drawRect(axisX * 0.99f, viewHeight - bias
					* i - 1, axisX, viewHeight - bias *
					i + 1, axisPaint);
			if (i == 0)
				canvas.drawText(valueLabels[i], axisX * 1.02f,
						viewHeight - bias * i + axisPaint.ascent() /
								2, axisPaint);
			else
				canvas.drawText(valueLabels[i], axisX * 1.02f,
						viewHeight - bias * i - axisPaint.ascent() /
								2, axisPaint);
			canvas.drawLine(0, viewHeight - bias * i, axisX, viewHeight -
					bias * i, gridPaint);
		}

		/* 
		 * Draw EMA
		 */
		if(emaVisible) {
			// Each average gets its own stroke paint in its own colour; CornerPathEffect(2) rounds
			// the joints of the line.
			for(ExponentialMovingAverage ema: emaList) {
				Path emaPath = new Path();
				Paint mPaint = new Paint();
				mPaint.setColor(ema.getColor());
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setPathEffect(new CornerPathEffect(2));
				
				Float[] lastEma = ema.lastEma(visibleCount);
				if(lastEma == null) continue;
				
				float posX, posY;
	
				// Connect the non-null values into one path.
				boolean first = true;
				// Entries line up with bars from the right, so the last entry sits at the last
				// bar's centre. Null entries are skipped and the next non-null point is joined
				// straight to the previous one; the first non-null point starts the path with
				// moveTo.
				for (int i=0; i<lastEma.length; ++i) {
					if(lastEma[i] == null) continue;
					posY = ((lastEma[i] - scaleMin - scaleStep) /
							scaleStep + 1);
					posX = barSpacing / 2 + plotWidth -
							(barSpacing * (ema.lastEma(visibleCount).length - i));
	
					if(first) {
						emaPath.moveTo(posX, viewHeight - posY * scaleRatio);
						first = false;
					} else {
						emaPath.lineTo(posX, viewHeight - posY * scaleRatio);
					}
				}
				canvas.drawPath(emaPath,mPaint);
			}
		}

		/*
		 * Draw SMA
		 */
		if(smaVisible) {
			// Same layout as the EMA paths, using lastAverage and each average's colour.
			for(SimpleMovingAverage simple: smaList) {
				Path path = new Path();
				Paint mPaint = new Paint();
				mPaint.setColor(simple.getColor());
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setPathEffect(new CornerPathEffect(2));

				Float[] lastAvg = simple.lastAverage(visibleCount);
				if(lastAvg == null) continue;

				float posX, posY;

				// Connect the non-null values into one path.
				boolean first = true;
				for (int i=0; i<lastAvg.length; ++i) {
					if(lastAvg[i] == null) continue;
					posY = ((lastAvg[i] - scaleMin - scaleStep) /
							scaleStep + 1);
					posX = barSpacing / 2 + plotWidth -
							(barSpacing * (simple.lastAverage(visibleCount).length - i));

					if(first) {
						path.moveTo(posX, viewHeight - posY * scaleRatio);
						first = false;
					} else {
						path.lineTo(posX, viewHeight - posY * scaleRatio);
					}
				}
				canvas.drawPath(path,mPaint);
			}
		}

		// The three band paths share x positions and start at the first index whose middle value
		// is non-null. The upper and lower arrays are read at the same indices, so they must be at
		// least as long as the middle array.
		if (ChartConfig.bbOn) {
			Path avgPath = new Path();
			Path topPath = new Path();
			Path bottomPath = new Path();

			Float[] smaList = bollingerBands.lastSma(visibleCount);
			Float[] topBandList = bollingerBands.lastUpperBand(visibleCount);
			Float[] bottomBandList = bollingerBands.lastLowerBand(visibleCount);

			float posX, avgY, topY, bottomY;
			boolean first = true;

			for (int i=0; i<smaList.length; ++i) {
				if(smaList[i] != null) {
					avgY = ((smaList[i] - scaleMin - scaleStep) / scaleStep + 1);
					topY = ((topBandList[i] - scaleMin - scaleStep) / scaleStep + 1);
					bottomY = ((bottomBandList[i] - scaleMin - scaleStep) / scaleStep + 1);

					posX = barSpacing / 2 + plotWidth -
							(barSpacing * (smaList.length - i));

					if(first) {
						avgPath.moveTo(posX,  viewHeight - avgY * scaleRatio);
						topPath.moveTo(posX, viewHeight - topY * scaleRatio);
						bottomPath.moveTo(posX, viewHeight - bottomY * scaleRatio);
						first = false;
					} else {
						avgPath.lineTo(posX,viewHeight - avgY * scaleRatio);
						topPath.lineTo(posX, viewHeight - topY * scaleRatio);
						bottomPath.lineTo(posX,  viewHeight - bottomY * scaleRatio);
					}
				}
			}
			canvas.drawPath(avgPath, bbAvgPaint);
			canvas.drawPath(topPath, bbTopPaint);
			canvas.drawPath(bottomPath, bbBottomPaint);
		}

		// Draw info box at top left corner of chart.
		if (data == null) return;
		// Clamps the selection to the last bar when selectedIndex is past the end of the data.
		if (selectedIndex > data.size() - 1)
			selectedIndex = data.size() - 1;
		PricePoint datum = data.get(selectedIndex);
		// Uses the same x as the centre of the selected candle, so the cursor passes through it.
		float selectedX = plotWidth - (barSpacing * (data.size() -
				selectedIndex)) + barSpacing/2;

		// Draw the cursor line
		canvas.drawLine(selectedX , 0,  selectedX , viewHeight, cursorPaint);

		Paint priceTextPaint = new Paint();
		priceTextPaint.setTextSize(priceTextPaint.getTextSize() + ChartConfig.chartFontSize);

		// The box width is measured from a fixed sample string rather than from the actual values,
		// so the box keeps its width as the cursor moves.
		String date = "High = 999999999999999";
		float boxWidth = priceTextPaint.measureText(date);

		// Each text row takes twice the text size. Six base rows are reserved, plus one per
		// visible EMA and SMA and three for the Bollinger bands. With text size 20 and two EMAs
		// shown, the height is 20 * 2 * 8 = 320.
		float height;
		if(emaVisible) {
			height = priceTextPaint.getTextSize() * 2 * (6 + emaList.size());
		} else {
			height = priceTextPaint.getTextSize() * 2 * (6);
		}

		if (smaVisible){
			height += priceTextPaint.getTextSize() * 2 * smaList.size();
		}

		if(ChartConfig.bbOn) {
			height += priceTextPaint.getTextSize() * 2 * 3;
		}

		priceTextPaint.setColor(Color.WHITE);
		//Draw Bounding Box around text
		canvas.drawRect(5, 5, 5 + boxWidth, height + 5, textBoxGlowPaint);
		canvas.drawRect(5, 5, 5 + boxWidth, height + 5, textBackgroundPaint);

		// Row k has its baseline at 5 + boxLineSpacing * k, with the date on row 1 and the close
		// on row 5.
		float boxLineSpacing = priceTextPaint.getTextSize() * 2;

		//Date
		date = FormatUtils.formatDateWithPattern(datum.date, "yyyy-MMM-dd");
		canvas.drawText(date, 8, 5 + (boxLineSpacing * (0 + 1)), priceTextPaint);

		//High
		canvas.drawText("High = "+ FormatUtils.formatAmount(datum.high),
				8, 5 + (boxLineSpacing * (1 + 1)), priceTextPaint);

		//Low
		canvas.drawText("Low = "+ FormatUtils.formatAmount(datum.low),
				8, 5 + (boxLineSpacing * (2 + 1)), priceTextPaint);
		//Open
		canvas.drawText("Open = "+ FormatUtils.formatAmount(datum.open),
				8, 5 + (boxLineSpacing * (3 + 1)), priceTextPaint);

		//Close
		canvas.drawText("Close = "+ FormatUtils.formatAmount(datum.close),
				8, 5 + (boxLineSpacing * (4 + 1)),  priceTextPaint);
		// Indicator rows start at row 6, and counter advances once per line so the rows stack
		// under the price rows. With text size 20, the first indicator baseline is at 5 + 40 * 6 =
		// 245.
		int counter = 6;

		if(emaVisible) {
			// Reads each average at the selected index; a null value there prints n/a.
			for(ExponentialMovingAverage ema: emaList) {
				int currentPeriod = ema.getPeriod();
				Float[] lastEma = ema.lastEma(visibleCount);
				Float lineValue = lastEma[selectedIndex];
				String value = "n/a";
				if(lineValue != null) {
					value = FormatUtils.formatAmount(lineValue);
				}
				priceTextPaint.setColor(ema.getColor());
				canvas.drawText("EMA("+ currentPeriod +")="+value,
						8, 5 + (boxLineSpacing * counter), priceTextPaint);
				counter++;
			}
		}

		if(smaVisible) {
			for(SimpleMovingAverage simple: smaList) {
				int currentPeriod = simple.getPeriod();
				Float[] lastAvg = simple.lastAverage(visibleCount);
				Float lineValue = lastAvg[selectedIndex];
				String value = "n/a";
				if(lineValue != null) {
					value = FormatUtils.formatAmount(lineValue);
				}
				priceTextPaint.setColor(simple.getColor());
				canvas.drawText("SMA("+ currentPeriod +")="+value,
						8, 5 + (boxLineSpacing * counter), priceTextPaint);
				counter++;
			}
		}

		// The three band rows follow the last average row at counter, counter + 1 and counter + 2,
		// each in its configured band colour.
		if(ChartConfig.bbOn) {
			Float[] smaVals = bollingerBands.lastSma(visibleCount);
			Float[] topVals = bollingerBands.lastUpperBand(visibleCount);
			Float[] bottomVals = bollingerBands.lastLowerBand(visibleCount);

			Float smaValue = smaVals[selectedIndex];
			Float topValue = topVals[selectedIndex];
			Float bottomValue = bottomVals[selectedIndex];

			String smaString = FormatUtils.formatAmount(smaValue);
			String bottomString = FormatUtils.formatAmount(bottomValue);
			String topString = FormatUtils.formatAmount(topValue);

			priceTextPaint.setColor(ChartConfig.bbAvgColor);
			canvas.drawText("BB AVG(" + ChartConfig.bbDays + ")=" + smaString, 8,
					5 + (boxLineSpacing * counter), priceTextPaint);

			priceTextPaint.setColor(ChartConfig.bbTopColor);
			canvas.drawText("BB TOP(" + ChartConfig.bbDays + ")=" + topString, 8,
					5 + (boxLineSpacing * (counter + 1)), priceTextPaint);

			priceTextPaint.setColor(ChartConfig.bbBtmColor);
			canvas.drawText("BB BTM(" + ChartConfig.bbDays + ")=" + bottomString, 8,
					5 + (boxLineSpacing * (counter + 1 + 1)), priceTextPaint);
		}

		// The bottom axis line is drawn last, so it sits on top of the candles and overlays.
		canvas.drawLine(0, viewHeight - 1,
				axisX, viewHeight - 1, axisPaint);
	}

	public BollingerBands bollingerBands;

	@Override
	public void updateDateLabels(int count) {
		super.updateDateLabels(count);
	}


	/**
	 * Only the first min(size, numDays) points, from index 0, are scanned for the highest high and
	 * the lowest low. data.get(0) seeds both values, so data must hold at least one point.
	 */
	@Override
	public void onCountChanged(int numDays) {
		
		int numDisplayed = Math.min(data.size(), numDays);
		float low, high;
		low = data.get(0).low;
		high = data.get(0).high;
		float scaleTotal;
		float useStep = 0;
		float scaleCount = 0;

		for (int j = 0; j < numDisplayed; j++) {
			PricePoint datum = data.get(j);
			if (datum.high > high) high = datum.high;
			if (datum.low < low) low = datum.low;		
		}

		scaleTotal = high - low;

        // Takes the first configured step that splits the range into 4.25 to 11.5 intervals. For a
        // low of 92 and a high of 130 with a step of 5, 38 / 5 = 7.6 intervals qualifies. If no
        // step fits, useStep stays 0, every label shows the low, and scaleStep keeps its previous
        // value.
        for (float step : ChartConfig.scaleSteps) {
			scaleCount = (scaleTotal / step);
			if(scaleCount >= 4.25 && scaleCount <= 11.5) {
				scaleStep = step;
				useStep = step;
				break;
			}
		}

		// Two extra labels give one step of margin below the low and enough room above the high.
		// In the example, ceil(7.6) = 8 gives 10 labels from 87 to 132 in steps of 5. drawChart
		// then divides viewHeight by this count to get scaleRatio.
		int scaleCountRounded = (int) Math.ceil(scaleCount);
		valueLabels = new String[scaleCountRounded + 2];
		scaleMin = low - useStep;
        for (int i = 0; i < scaleCountRounded + 2; i++) {
            valueLabels[i] = FormatUtils.formatNumber(scaleMin + (i * useStep));
        }
	}

}
