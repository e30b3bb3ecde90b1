/*
 * Draws the shared frame of a price chart on an Android view, and turns touches into a selected
 * point and pinch gestures into a new visible window. The caller supplies the full series with
 * setAllData and the visible series with setData. applyZoom refills the visible list in place with
 * the newest visibleCount points of the full series. Each onDraw runs drawChart, which calls the
 * onCountChanged subclass hook and updateDateLabels before placing grid lines. drawChart also
 * stores the x position of each labelled point so onTouchEvent can map a touch back to an index,
 * which it reports to the hosting activity.
 */
package com.ralmemex.stockchart.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ralmemex.stockchart.DetailedStockPortfolioActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.ChartConfig;
import unnamed.PricePoint;

public class Chart extends View {

    /**
     * Static paints are rebuilt by initPaints whenever any chart is constructed, so every chart
     * draws with the same Paint objects and a change to one, such as a text size, shows in all of
     * them.
     */
    public static Paint cursorPaint, bbTopPaint, bbBottomPaint, bbAvgPaint;
    public static Paint bluePaint;
    protected static Paint clearPaint;
    public static Paint greenPaint;
    public static Paint redPaint;
    public static Paint bluePaint2;
    public static Paint yellowPaint;
    public static Paint axisPaint;
    public static Paint gridPaint;
    public static Paint glowPaint;
    public static Paint textBackgroundPaint;
    public static Paint blackFillPaint;
    public static Paint textBoxGlowPaint;
    public static Paint dashedRedPaint;
    public static Paint dashedGreenPaint;
    public static Paint dashedYellowPaint;
    public static Paint histogramUpPaint;
    public static Paint histogramDownPaint;
    public static Paint macdPaint;
    public static Paint signalPaint;
    public static Paint stoKPaint;
    public static Paint stoDPaint;


    /**
     * Full series; applyZoom copies its newest points into data.
     */
    protected ArrayList<PricePoint> allData;
    /**
     * Visible points, oldest first; applyZoom clears and refills this same list object, so it must
     * be non-null and mutable before any zoom.
     */
    protected ArrayList<PricePoint> data;


    /**
     * Number of points the zoom keeps visible; it starts at 0, which the first zoom raises to 6.
     */
    public int visibleCount;

    private DetailedStockPortfolioActivity activity;
    protected Bitmap cacheBitmap;
    /**
     * Index into data of the highlighted point; setData sets it to the newest point, or -1 for an
     * empty list.
     */
    public int selectedIndex;
    /**
     * Axis value labels, which subclasses fill in onCountChanged.
     */
    public String[] valueLabels;
    public float barSpacing;
    public float plotWidth;
    public String[] dateLabels;
    /**
     * Centre x of each labelled point, rebuilt on every draw and read by onTouchEvent; its length
     * follows dateLabels, not data.
     */
    public float[] xPositions;
    public float axisX;
    public float touchX;

    private float scale = 1.f;
    private ScaleGestureDetector scaleDetector;
    public float viewWidth, viewHeight;

    /**
     * Builds no ScaleGestureDetector, so pinch zoom is off and onTouchEvent always reports index 0
     * to the activity. The context must be a DetailedStockPortfolioActivity, or the cast throws.
     */
    public Chart(Context context) {
        super(context);
        activity = (DetailedStockPortfolioActivity) context;
        initPaints();
    }

    /**
     * Only this constructor creates a ScaleGestureDetector, so only charts built from a layout get
     * pinch zoom.
     */
    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (DetailedStockPortfolioActivity) context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        initPaints();

    }

    class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so each step of a pinch applies
            // one more zoom.
            applyZoom(detector.getScaleFactor());
            return true;
        }

    }

    public void setData(ArrayList<PricePoint> data) {
        this.data = data;
        this.selectedIndex = this.data.size() - 1;
    }

    public void setAllData(ArrayList<PricePoint> allData) {
        this.allData = allData;
    }


    /**
     * Points are right-aligned: point i is centred at plotWidth - barSpacing * (size - i) +
     * barSpacing / 2. With viewWidth 1000 and 10 points, plotWidth is 880 and barSpacing 88, so
     * point 0 sits at 44 and point 9 at 836, which leaves the strip right of axisX (900) for value
     * labels.
     */
    public void drawChart(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        // The hook runs before labels and layout so subclasses can build value labels from their
        // current range.
        onCountChanged(visibleCount);
        updateDateLabels(visibleCount);
        axisX = viewWidth * 0.9f;
        plotWidth = viewWidth * 0.88f;
        barSpacing = plotWidth / data.size();
        canvas.drawLine(axisX, 0.f, axisX, viewHeight, axisPaint);
        xPositions = new float[dateLabels.length];
        for (int i = 0; i < dateLabels.length; i++) {
            float x = plotWidth - barSpacing * (data.size() - i)
                    + barSpacing / 2.f;
            xPositions[i] = x;
            // A vertical grid line is drawn only where the date label is not blank.
            if (!"".equals(dateLabels[i].trim()))
                canvas.drawLine(x, 0, x, viewHeight, gridPaint);
        }
        canvas.drawLine(0.f, viewHeight, axisX, viewHeight, axisPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        // The action is compared unmasked, so a second finger's pointer-down does not match these
        // cases, while moves of any finger do.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                if (touchX > axisX) break;
                // This is the default when no centre lies at or right of touchX. For example, with
                // centres 44, 132 and 220, a touch at 100 selects index 1 and a touch at 300
                // selects index 2.
                this.selectedIndex = xPositions.length - 1;
                for (int i = 0; i < xPositions.length; i++) {
                    // A touch exactly at x 0 also selects the last point.
                    if (touchX == 0.f) {
                        selectedIndex = xPositions.length - 1;
                        break;
                    }
                    if (xPositions[i] >= touchX) {
                        selectedIndex = i;
                        break;
                    }
                }
                if (selectedIndex >= data.size()) {
                    selectedIndex = data.size() - 1;
                }
                // While a pinch is in progress, or when there is no detector, the activity is told
                // index 0 instead of the touched point.
                if (scaleDetector == null || scaleDetector.isInProgress()) {
                    activity.setSelectedIndex(0);
                } else {
                    activity.setSelectedIndex(selectedIndex);
                }

                break;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        drawChart(canvas);
    }

    /**
     * The argument is the visible point count. Up to 6 points, every day is labelled. Up to 22,
     * only the first day of a new week or month is labelled. Beyond that, only the first day of a
     * new month is labelled, as a month name. Labels cover at most the first 6, 22 or `count`
     * points.
     */
    public void updateDateLabels(int count) {
        // Sorts count into the 6, 22 or 264 mode; in the widest mode count itself bounds the label
        // array.
        int maxMark = 6;
        if (count <= maxMark) maxMark = 6;
        else if (count > maxMark && count <= 22) maxMark = 22;
        else
            maxMark = 264;

        switch (maxMark) {
            case 6:
                // Needs at least one point, because data.get(0) is read.
                int dayCount = Math.min(data.size(), 6);

                dateLabels = new String[dayCount];

                Date dayStartDate = data.get(0).date;
                Calendar dayCalendar = Calendar.getInstance();
                dayCalendar.setTime(dayStartDate);
                int dayOldMonth = dayCalendar.get(Calendar.MONTH);

                dateLabels[0] = String.valueOf(dayCalendar.get(Calendar.DAY_OF_MONTH));
                for (int i = 1; i < dayCount; i++) {
                    dayCalendar.setTime(data.get(i).date);
                    dateLabels[i] = String.valueOf(dayCalendar.get(Calendar.DAY_OF_MONTH));
                    // On a month change the previous label gets the previous month's name. For
                    // example, 30 Jan, 31 Jan and 1 Feb give 30, then 31 followed by
                    // monthNames[0], then 1; a January change (month 0) wraps back to month 11.
                    if (dayCalendar.get(Calendar.MONTH) != dayOldMonth) {
                        dayOldMonth = dayCalendar.get(Calendar.MONTH);
                        // the previous label is the last day of the previous month
                        int previousMonth = dayCalendar.get(Calendar.MONTH) == 0 ? 11 : dayCalendar.get(Calendar.MONTH) - 1;
                        dateLabels[i - 1] = dateLabels[i - 1] + " " + ChartConfig.monthNames[previousMonth];
                    }
                }

                break;
            case 22:
                int N = Math.min(data.size(), maxMark);

                dateLabels = new String[N];

                Date startDate = data.get(0).date;
                Calendar c = Calendar.getInstance();
                c.setTime(startDate);
                // WEEK_OF_MONTH follows the default locale's first day of the week, so which
                // points get a day number depends on locale.
                int oldWeek = c.get(Calendar.WEEK_OF_MONTH);
                int oldMonth = c.get(Calendar.MONTH);

                dateLabels[0] = "";
                for (int i = 1; i < N; i++) {
                    dateLabels[i] = "";
                    c.setTime(data.get(i).date);
                    if (c.get(Calendar.WEEK_OF_MONTH) != oldWeek) {
                        oldWeek = c.get(Calendar.WEEK_OF_MONTH);
                        dateLabels[i] = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                    }
                    // A month change overrides any week label with the day plus the month name.
                    if (c.get(Calendar.MONTH) != oldMonth) {
                        oldMonth = c.get(Calendar.MONTH);
                        int month = c.get(Calendar.MONTH);
                        dateLabels[i] = c.get(Calendar.DAY_OF_MONTH) + " " + ChartConfig.monthNames[month];
                    }
                }

                break;
            case 66:
            case 132:
            case 264:

                // Here count can be as large as the full series size minus one, so the whole
                // visible series may be labelled.
                int maxLength = Math.min(data.size(), count);

                dateLabels = new String[maxLength];

                Date startDate2 = data.get(0).date;
                Calendar c2 = Calendar.getInstance();
                c2.setTime(startDate2);
                int oldMonth2 = c2.get(Calendar.MONTH);

                dateLabels[0] = "";

                for (int i = 1; i < maxLength; i++) {
                    dateLabels[i] = "";
                    c2.setTime(data.get(i).date);
                    if (c2.get(Calendar.MONTH) != oldMonth2) {
                        oldMonth2 = c2.get(Calendar.MONTH);
                        int month = c2.get(Calendar.MONTH);
                        dateLabels[i] = ChartConfig.monthNames[month];
                    }
                }
                break;
        }
    }

    /**
     * Dashed paints use 8-pixel dashes and gaps, and bbTopPaint and bbBottomPaint share one
     * CornerPathEffect that rounds path corners with radius 2.
     */
    private static void initPaints() {
        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        bluePaint2 = new Paint();
        bluePaint2.setColor(Color.BLUE);
        yellowPaint = new Paint();
        yellowPaint.setColor(Color.YELLOW);
        axisPaint = new Paint();
        axisPaint.setColor(Color.WHITE);
        // Axis text is the default paint size enlarged by ChartConfig.chartFontSize.
        axisPaint.setTextSize(axisPaint.getTextSize() + ChartConfig.chartFontSize);
        gridPaint = new Paint();
        gridPaint.setColor(0x66666666);
        glowPaint = new Paint();
        glowPaint.setColor(Color.WHITE);
        glowPaint.setAlpha(100);
        glowPaint.setStrokeWidth(2f);
        glowPaint.setMaskFilter(new BlurMaskFilter(2f, BlurMaskFilter.Blur.NORMAL));

        textBackgroundPaint = new Paint();
        textBackgroundPaint.setColor(0xDD222222);
        textBackgroundPaint.setStyle(Paint.Style.FILL);
        blackFillPaint = new Paint();
        blackFillPaint.setColor(Color.BLACK);
        blackFillPaint.setStyle(Paint.Style.FILL);
        dashedRedPaint = new Paint();
        dashedRedPaint.setColor(0x66ff0000);
        dashedRedPaint.setStyle(Paint.Style.STROKE);
        DashPathEffect dpe = new DashPathEffect(new float[]{8, 8}, 0);
        dashedRedPaint.setPathEffect(dpe);
        dashedGreenPaint = new Paint();
        dashedGreenPaint.setColor(0x6600ff00);
        dashedGreenPaint.setStyle(Paint.Style.STROKE);
        dpe = new DashPathEffect(new float[]{8, 8}, 0);
        dashedGreenPaint.setPathEffect(dpe);
        dashedYellowPaint = new Paint();
        dashedYellowPaint.setColor(0x66ffff00);
        dashedYellowPaint.setStyle(Paint.Style.STROKE);
        dpe = new DashPathEffect(new float[]{8, 8}, 0);
        dashedYellowPaint.setPathEffect(dpe);

        histogramUpPaint = new Paint();
        histogramUpPaint.setColor(0x8800ff00);
        histogramUpPaint.setStyle(Paint.Style.FILL);
        histogramDownPaint = new Paint();
        histogramDownPaint.setColor(0x88ff0000);
        histogramDownPaint.setStyle(Paint.Style.FILL);
        macdPaint = new Paint();
        macdPaint.setColor(ChartConfig.macdColor);
        macdPaint.setStyle(Paint.Style.STROKE);
        signalPaint = new Paint();
        signalPaint.setColor(ChartConfig.macdSignalColor);
        signalPaint.setStyle(Paint.Style.STROKE);
        stoKPaint = new Paint();
        stoKPaint.setColor(ChartConfig.stoKColor);
        stoKPaint.setStyle(Paint.Style.STROKE);
        stoDPaint = new Paint();
        stoDPaint.setColor(ChartConfig.stoDColor);
        stoDPaint.setStyle(Paint.Style.STROKE);
        bbAvgPaint = new Paint();
        bbAvgPaint.setColor(ChartConfig.bbAvgColor);
        bbAvgPaint.setStyle(Paint.Style.STROKE);
        dpe = new DashPathEffect(new float[]{8, 8}, 0);
        bbAvgPaint.setPathEffect(dpe);
        CornerPathEffect effect = new CornerPathEffect(2.0f);
        bbTopPaint = new Paint();
        bbTopPaint.setColor(ChartConfig.bbTopColor);
        bbTopPaint.setStyle(Paint.Style.STROKE);
        bbTopPaint.setPathEffect(effect);
        bbBottomPaint = new Paint();
        bbBottomPaint.setColor(ChartConfig.bbBtmColor);
        bbBottomPaint.setStyle(Paint.Style.STROKE);
        bbBottomPaint.setPathEffect(effect);
        textBoxGlowPaint = new Paint();
        textBoxGlowPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
        textBoxGlowPaint.setStyle(Paint.Style.STROKE);
        textBoxGlowPaint.setStrokeWidth(3f);
        textBoxGlowPaint.setColor(0xAAFFFFFF);
        textBoxGlowPaint.setAntiAlias(true);
        textBoxGlowPaint.setDither(true);
        cursorPaint = new Paint();
        cursorPaint.setColor(0xaa888888);
        cursorPaint.setStyle(Paint.Style.STROKE);
        bluePaint = new Paint();
        bluePaint.setColor(Color.BLUE);
        clearPaint = new Paint();
        // The CLEAR transfer mode erases whatever it draws over to transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * A factor at or below 1 (fingers closing) widens the window, and a factor above 1 narrows it,
     * by the fraction it differs from 1, rounded up; fractions under 0.05 are raised to 0.08 so
     * slow pinches still move. For example, 50 points at 0.9 give 50 + ceil(5) = 55, at 0.98 give
     * 50 + 4 = 54, and at 1.2 give 50 - 10 = 40. Returns 1 when no full series is set, otherwise
     * 0.
     */
    public synchronized int applyZoom(float scale) {
        if (allData == null) return 1;
        int c = allData.size() - 1;
        int changes = 0;
        int originLength = visibleCount;
        if (scale <= 1.0f) {
            float diff = 1.f - scale;
            if (diff < 0.05f) diff = 0.08f;
            changes = (int) Math.ceil(originLength * diff);
            changes += originLength;
        } else {
            float diff = scale - 1.f;
            if (diff < 0.05f) diff = 0.08f;
            changes = originLength - (int) Math.ceil(originLength * diff);
        }
        Log.d("knsscale", "scale=" + scale + ", change=" + changes);
        // The upper bound, one less than the full series size, is tested first, then the floor of
        // 6: starting from 0, the first zoom computes 0 and is raised to 6.
        if (changes > c) {
            changes = c;
        } else {
            if (changes < 6) {
                changes = 6;
            }
        }
        visibleCount = changes;
        // Refilled in place, so the list given to setData changes too; the lock on this chart,
        // also held by MACDChart.drawChart, keeps that draw from seeing it half filled.
        data.clear();
        c = Math.min(visibleCount, allData.size());
        // Copies the newest points, oldest first, so the right edge of the chart always shows the
        // latest price.
        for (int i = allData.size() - c; i < allData.size(); i++) {
            data.add(allData.get(i));
        }

        if (activity != null) {
            activity.setChartPeriod(visibleCount);
        }
        // Labels are rebuilt now, and invalidate schedules onDraw, which rebuilds them again
        // against the new view size.
        onCountChanged(visibleCount);
        updateDateLabels(visibleCount);

        invalidate();
        return 0;
    }

    /**
     * Hook called before the date labels are built, on each draw and each zoom; it does nothing
     * here.
     */
    public void onCountChanged(int count) {
    }
}
