/*
 * Shows one stock in detail: its quote figures and a stack of chart views. Price, volume and time
 * charts are always present, and RSI, MACD and stochastic charts are added when their ChartConfig
 * flags are on. onCreate sizes the charts from the screen, picks the stock and calls loadData,
 * which on a background thread takes the price history from ChartConfig.historyCache or fetches
 * it. updateCharts then slices the latest displayPeriod points on the UI thread and attaches the
 * enabled indicators, while the period buttons reslice the same history without refetching. The
 * volatile loaded flag, checked in onPrepareOptionsMenu, decides whether the refresh item shows a
 * progress indicator, so each load outcome sets it and calls invalidateOptionsMenu.
 */
package com.ralmemex.stockchart;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmemex.stockchart.chart.Chart;
import com.ralmemex.stockchart.chart.MACDChart;
import com.ralmemex.stockchart.chart.PriceChart;
import com.ralmemex.stockchart.chart.RSIChart;
import com.ralmemex.stockchart.chart.StochasticChart;
import com.ralmemex.stockchart.chart.TimeChart;
import com.ralmemex.stockchart.chart.VolumeChart;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import unnamed.BollingerBands;
import unnamed.ChartConfig;
import unnamed.DataUpdateListener;
import unnamed.ExponentialMovingAverage;
import unnamed.FormatUtils;
import unnamed.MacdIndicator;
import unnamed.PricePoint;
import unnamed.RsiIndicator;
import unnamed.SimpleMovingAverage;
import unnamed.StochasticOscillator;
import unnamed.StockFetcher;
import unnamed.StockQuote;
import unnamed.WrappedException;

public class DetailedStockPortfolioActivity extends Activity implements RadioGroup.OnCheckedChangeListener, DataUpdateListener {

    private PriceChart priceChart;
    private VolumeChart volumeChart;
    private RSIChart rsiChart;
    private MACDChart macdChart;
    private StochasticChart stochasticChart;
    private TimeChart timeChart;

    /**
     * Every chart view in use. Loops over it give each chart the same history, slice, visible
     * count and selection.
     */
    private ArrayList<Chart> charts;

    /**
     * Number of newest points shown. onCheckedChanged maps the buttons to 6, 22, 66, 132 and 264,
     * about 22 per month, and 66 matches the 3-month button checked in onCreate.
     */
    private int displayPeriod = 66;

    /**
     * Full loaded history, set by the loader thread and read on the UI thread. Indicators are
     * computed over all of it, not only over the visible slice.
     */
    private ArrayList<PricePoint> history;
    private StockQuote stock;

    private TextView priceText;
    private TextView changeText;
    private TextView statText1;
    private TextView statText2;
    private TextView statText3;
    private TextView statText4;
    private TextView statText5;
    private TextView statText6;

    private MenuItem refreshItem;
    private View actionView;

    /**
     * Written from loader and refresh threads and read on the UI thread in onPrepareOptionsMenu,
     * hence volatile. False means a load is in progress.
     */
    private volatile boolean loaded;

    //Called at the start of the full lifetime.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_stock_portfolio);

        charts = new ArrayList<Chart>();

        priceChart = (PriceChart) findViewById(R.id.chart_price);
        volumeChart = (VolumeChart) findViewById(R.id.chart_volume);
        timeChart = (TimeChart) findViewById(R.id.chart_time);

        charts.add(priceChart);
        charts.add(volumeChart);
        charts.add(timeChart);

        // Indicator charts are looked up and added only when enabled, so their fields stay null
        // otherwise; each later use checks the same flag.
        if(ChartConfig.rsiOn){
            rsiChart = (RSIChart) findViewById(R.id.chart_rsi);
            charts.add(rsiChart);
        }
        if(ChartConfig.macdOn){
            macdChart = (MACDChart) findViewById(R.id.chart_macd);
            charts.add(macdChart);
        }
        if(ChartConfig.stoOn){
            stochasticChart = (StochasticChart) findViewById(R.id.chart_stochastic);
            charts.add(stochasticChart);
        }

        Point size = getScreenSize();
        if(size == null) {
            String msg = "Failed to initialize screen, Please contact <a href=\"mailto:contact@example.com\">contact@example.com</a>";
            FormatUtils.showAlertDialog(ChartConfig.mainActivity, "Error", msg);
            finish();
        }

        int width = size.x;
        int height  =size.y;

        int priceHeight = 0;
        int volumeHeight = 0;
        int timeHeight = 0;

        // Price takes 65% of the screen height and time 2.5%, while volume gets 10% in portrait
        // and 15% in landscape. A 1080x1920 portrait screen gives 1248, 192 and 48 pixels.
        if(height > width) {
            priceHeight = (int) (height * 0.65f);
            volumeHeight = (int) (height * 0.1f);
            timeHeight = (int) (height * 0.025f);
        } else {
            priceHeight = (int) (height * 0.65f);
            volumeHeight = (int) (height * 0.15f);
            timeHeight = (int) (height * 0.025f);
        }

        priceChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, priceHeight));
        volumeChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, volumeHeight));
        timeChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, timeHeight));

        // Each enabled indicator chart reuses the volume height.
        if(ChartConfig.rsiOn){
            rsiChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, volumeHeight));
        }
        if(ChartConfig.macdOn){
            macdChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, volumeHeight));
        }
        if(ChartConfig.stoOn){
            stochasticChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, volumeHeight));
        }

        // Prefers the stock already chosen in ChartConfig, which brings its quote fields.
        // Otherwise a bare quote is built from the STOCK_SYMBOL extra and carries only the symbol.
        stock = ChartConfig.selectedStock;
        if(stock == null){
            stock = new StockQuote();
            String symbol = getIntent().getStringExtra("STOCK_SYMBOL");
            stock.symbol = symbol;
        }
        this.setTitle(stock.symbol);
        ActionBar actionBar = this.getActionBar();
        if(actionBar !=null){
            // The mask limits the change to DISPLAY_HOME_AS_UP, and the XOR sets that bit to the
            // opposite of its current value.
            actionBar.setDisplayOptions(actionBar.getDisplayOptions() ^ ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        RadioButton month3Button = (RadioButton) radioGroup.findViewById(R.id.button_3month);
        month3Button.setChecked(true);
        radioGroup.setOnCheckedChangeListener(this);

        loadAd();

        // Cleared before loading so the refresh item starts as a progress indicator.
        loaded = false;

        loadData();

        priceText = (TextView)findViewById(R.id.price);
        changeText = (TextView)findViewById(R.id.change);

        statText1 = (TextView)findViewById(R.id.stats_text_1);
        statText2 = (TextView)findViewById(R.id.stats_text_2);
        statText3 = (TextView)findViewById(R.id.stats_text_3);
        statText4 = (TextView)findViewById(R.id.stats_text_4);
        statText5 = (TextView)findViewById(R.id.stats_text_5);
        statText6 = (TextView)findViewById(R.id.stats_text_6);
        updateQuoteViews();

        ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    private void updateQuoteViews() {
        // Starts from the text view's own color, which is kept when change is empty or when
        // reading it throws.
        int color = priceText.getTextColors().getDefaultColor();
        try {
            // A minus anywhere in the change string means red and exactly "0.00" means yellow; any
            // other non-empty text, such as "+1.25", means green.
            if (stock.change.indexOf("-") >= 0) {
                color = Color.RED;
            } else if (!stock.change.equals("")) {
                if (stock.change.equals("0.00")) {
                    color = Color.YELLOW;
                } else {
                    color = Color.GREEN;
                }
            }
        }catch (Exception e){
            //Do nothing
        }
        priceText.setTextColor(color);
        changeText.setTextColor(color);

        priceText.setText(stock.price);
        changeText.setText(stock.change + " " + stock.changePercent);

        statText1.setText(stock.notes);
        statText2.setText(stock.peRatio);
        statText3.setText(stock.eps);
        statText4.setText(stock.marketCap);
        statText5.setText(stock.fiftyTwoWeekHigh);
        statText6.setText(stock.fiftyTwoWeekLow);
    }

	private void loadData(){
		loaded = false;
        // Runs on a new thread because a cache miss goes to the network.
        Runnable task = new Runnable(){
			@Override
			public void run() {
				try{
					// A symbol already in the shared cache is reused without fetching. History is
					// therefore fetched at most once per symbol while the cache holds it,
					// including on refresh.
					ArrayList<PricePoint> data = ChartConfig.historyCache.get(stock.symbol);
					if(data == null){
						data = StockFetcher.fetchChartData(400, stock.symbol);
						ChartConfig.historyCache.put(stock.symbol, data);
					}
					history = data;
					updateCharts();
				}catch(WrappedException e){
                    // On failure loaded is still set to true and the menu is rebuilt on the UI
                    // thread, so the progress indicator stops.
                    loaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            invalidateOptionsMenu();
                        }
                    });
                    e.printStackTrace();
					String errorMessage = "Unable to get data. Please try again later";
					FormatUtils.showAlertDialog(DetailedStockPortfolioActivity.this, "Error", errorMessage);
				}catch(Throwable e){
                    loaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            invalidateOptionsMenu();
                        }
                    });
					e.printStackTrace();
					String errorMessage = "Sorry, something went wrong, Please contact <a href=\"mailto:contact@example.com\">contact@example.com</a> Error code 201";
					FormatUtils.showAlertDialog(DetailedStockPortfolioActivity.this, "Error", errorMessage);
				}
			}
        };
        new Thread(task).start();
	}
    private void updateCharts(){
        // Set before posting, so any menu rebuild from here on shows the normal refresh item.
        loaded = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PricePoint> shavedHistory = new ArrayList<PricePoint>();
                try {
                    // Fewer than 2 points cannot be charted, so a warning is shown instead of the
                    // charts.
                    int count = Math.min(displayPeriod, history.size());
                    if(count < 2){
                        String error = "Sorry, No enough data to display chart";
                        FormatUtils.showAlertDialog(DetailedStockPortfolioActivity.this, "Warning", error);
                        loaded = true;
                        invalidateOptionsMenu();
                        return;
                    }
                    // Copies the newest count points; with 400 points and displayPeriod 66, these
                    // are indices 334 to 399.
                    for(int i = history.size()-count; i < history.size(); i ++){
                        shavedHistory.add(history.get(i));
                    }
                    // Each chart gets the full history and the visible slice. visibleCount is set
                    // to the period even when fewer points exist.
                    for(Chart chart : charts){
                        chart.visibleCount = displayPeriod;
                        chart.setAllData(history);
                        chart.setData(shavedHistory);
                    }
                    if(shavedHistory.size() <=0) return;
                    // Averages are cleared first so a reload replaces the existing lines rather
                    // than adding to them.
                    priceChart.clearEMA();
                    if(ChartConfig.ema1On){
                        ExponentialMovingAverage ema = new ExponentialMovingAverage(history, ChartConfig.ema1Days, ChartConfig.ema1Color);
                        priceChart.addEMA(ema);
                    }
                    if(ChartConfig.ema2On){
                        ExponentialMovingAverage ema = new ExponentialMovingAverage(history, ChartConfig.ema2Days, ChartConfig.ema2Color);
                        priceChart.addEMA(ema);
                    }
                    if(ChartConfig.ema3On){
                        ExponentialMovingAverage ema = new ExponentialMovingAverage(history, ChartConfig.ema3Days, ChartConfig.ema3Color);
                        priceChart.addEMA(ema);
                    }
                    if(ChartConfig.ema4On){
                        ExponentialMovingAverage ema = new ExponentialMovingAverage(history, ChartConfig.ema4Days, ChartConfig.ema4Color);
                        priceChart.addEMA(ema);
                    }
                    if(priceChart.getEMASize() > 0){
                        priceChart.setEMAVisible(true);
                    }
                    priceChart.clearSMA();
                    if(ChartConfig.sma1On){
                        SimpleMovingAverage sma = new SimpleMovingAverage(history, ChartConfig.sma1Days, ChartConfig.sma1Color);
                        priceChart.addSMA(sma);
                    }
                    if(ChartConfig.sma2On){
                        SimpleMovingAverage sma = new SimpleMovingAverage(history, ChartConfig.sma2Days, ChartConfig.sma2Color);
                        priceChart.addSMA(sma);
                    }
                    if(ChartConfig.sma3On){
                        SimpleMovingAverage sma = new SimpleMovingAverage(history, ChartConfig.sma3Days, ChartConfig.sma3Color);
                        priceChart.addSMA(sma);
                    }
                    if(ChartConfig.sma4On) {
                        SimpleMovingAverage sma = new SimpleMovingAverage(history, ChartConfig.sma4Days, ChartConfig.sma4Color);
                        priceChart.addSMA(sma);
                    }
                    if(priceChart.getSMASize() > 0){
                        priceChart.setSMAVisible(true);
                    }
                    // RSI, Bollinger bands and stochastic values are calculated right after
                    // construction. The MACD chart is given its indicator and then recomputes its
                    // range.
                    if(ChartConfig.rsiOn){
                        rsiChart.rsi = new RsiIndicator(history, ChartConfig.rsiPeriod);
                        rsiChart.rsi.calculate();
                    }
                    if(ChartConfig.macdOn){
                        macdChart.indicator = new MacdIndicator(history, 400);
                        macdChart.updateRange();
                    }
                    if(ChartConfig.bbOn){
                        priceChart.bollingerBands = new BollingerBands(history, ChartConfig.bbDays, ChartConfig.bbStdDevMultiplier);
                        priceChart.bollingerBands.calculate();
                    }
                    if(ChartConfig.stoOn){
                        stochasticChart.stochastic = new StochasticOscillator(history, ChartConfig.stoKDays, ChartConfig.stoDDays, ChartConfig.stoKSlowingDays);
                        stochasticChart.stochastic.calculate();
                    }
                    // Views are invalidated only once all data and indicators are set, so each one
                    // draws the finished state.
                    for(Chart chart : charts){
                        chart.invalidate();
                    }
                    loaded = true;
                    invalidateOptionsMenu();
                }catch (Throwable e){
                    // loaded was already set before posting, so the rebuilt menu leaves the
                    // progress state even on this path.
                    invalidateOptionsMenu();
                    String errorMessage = "Sorry, something went wrong, Please contact <a href=\"mailto:contact@example.com\">contact@example.com</a> Error code 202";
                    FormatUtils.showAlertDialog(DetailedStockPortfolioActivity.this, "Error", errorMessage);
                }
            }
        });
    }
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id leaves displayPeriod as it was.
		if(checkedId == R.id.button_1week){
			displayPeriod = 6;
        }else if(checkedId == R.id.button_1month){
            displayPeriod = 22;
        }else if(checkedId == R.id.button_3month){
            displayPeriod = 66;
        }else if(checkedId == R.id.button_6month){
        	displayPeriod = 132;
        }else if(checkedId == R.id.button_1year){
        	displayPeriod = 264;
        }

        // With history present, the charts are resliced and redrawn at once, without the
        // minimum-count check or the indicator recompute of updateCharts. With no history yet, a
        // load is started.
        if(history != null && history.size() > 0){
            ArrayList<PricePoint> shavedHistory = new ArrayList<PricePoint>();
            int count = Math.min(displayPeriod, history.size());
            for(int i = history.size()-count; i < history.size(); i ++){
                shavedHistory.add(history.get(i));
            }
            for(Chart chart : charts){
                chart.visibleCount = displayPeriod;
                chart.setAllData(history);
                chart.setData(shavedHistory);
                chart.invalidate();
            }
        }else{
            loadData();
        }
	}
	
    private void loadAd(){
        AdView adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(FormatUtils.createAdRequest());
    }	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_detailed_favourite, menu);
        // Keeps the refresh item so onPrepareOptionsMenu can swap its view. invalidateOptionsMenu
        // calls this method again, inflating a fresh item each time.
        refreshItem = menu.findItem(R.id.action_refresh);
        actionView = refreshItem.getActionView();
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // While loading, the refresh item shows the progress layout; once loaded, the freshly
        // inflated item keeps its normal look.
        if(!loaded) {
            refreshItem.setActionView(R.layout.progress_indicator);
            refreshItem.setCheckable(false);
        }
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
        	// Registers this activity so that stock.refresh reports back through onDataUpdated.
        	stock.setListener(this);
        	loaded = false;
        	invalidateOptionsMenu();
        	// The quote refresh and the history reload run off the UI thread, and loadData then
        	// starts its own thread.
        	new Thread(new Runnable() {        		
				@Override
				public void run() {
                    stock.refresh();
                    loadData();
				}
			}).start();
            return true;
        }
        // Home closes the screen with a slide-out animation and still falls through to the
        // superclass call.
        if(id == android.R.id.home){
        	this.finish();
		    this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.animate_slide_right_exit);
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onDataUpdated() {
    	// May arrive off the UI thread, so view updates are posted through runOnUiThread.
    	loaded = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	invalidateOptionsMenu();
            	updateQuoteViews();
            }
        });
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	    // Applies the same exit animation as the home button.
	    this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.animate_slide_right_exit);
	}
	
	public void setSelectedIndex(int selectedIndex){
		// history must already be loaded. Indices past its end are ignored; otherwise every chart
		// gets the same selection and redraws.
		if(selectedIndex >= history.size()) return;
        if(charts != null && charts.size() > 0){
            for(Chart chart : charts){
                chart.selectedIndex = selectedIndex;
                chart.invalidate();
            }
        }
	}

    public Point getScreenSize() {
        try {
            getWindowManager().getDefaultDisplay().getSize(null);
        }catch (Exception e){

        }
        try {

            // Returns the display's pixel width and height, or null only if reading the display
            // metrics throws.
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;
            Point size = new Point();
            try {
                size.x = width;
                size.y = height;
            }catch (Exception e){

            }
            return size;
        }catch (Exception e){

        }
        return null;
    }

    public synchronized void setChartPeriod(int chartPeriod){
        // Only sets visibleCount; the data slices are not recomputed and the charts are not
        // redrawn here.
        for(Chart chart : charts){
            chart.visibleCount = chartPeriod;
        }
    }
}
