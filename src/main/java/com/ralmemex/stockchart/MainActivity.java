/*
 * Main screen: it shows the stocks of whichever of five favourite lists is selected in the action
 * bar drop-down, and it loads every chart indicator setting into static ChartConfig fields.
 * onCreate builds the drop-down, registers this activity in ChartConfig, reads the saved portfolio
 * and then loads the settings: on first run it copies them from SharedPreferences into
 * ChartDatabase, and on later runs it reads them from ChartDatabase. Changing the list or pressing
 * refresh starts a thread that calls reloadStocks(true), which posts view and adapter updates to
 * the UI thread. onDataUpdated sets dataReady once every quote reports loaded, and
 * onPrepareOptionsMenu shows a progress view on the refresh item while dataReady is false. Tapping
 * a row stores that quote in ChartConfig.selectedStock and opens the detail screen.
 */
package com.ralmemex.stockchart;

import android.app.ActionBar;
import android.app.ActionBar.OnNavigationListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmemex.stockchart.preference.BackupRestoreActivity;
import com.ralmemex.stockchart.preference.ChartSettingActivity;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import unnamed.DataUpdateListener;
import unnamed.StockListAdapter;
import unnamed.StockQuote;
import unnamed.ChartDatabase;
import unnamed.FavouriteItem;
import unnamed.TextItemAdapter;
import unnamed.ChartConfig;
import unnamed.FormatUtils;

/**
 * Handles three kinds of callback: drop-down selection from the action bar, row taps from the
 * stock list, and data updates through the DataUpdateListener registered as ChartConfig.listener
 * in onCreate.
 */
public class MainActivity extends Activity implements OnNavigationListener,OnItemClickListener,DataUpdateListener {

	// Data field
	private ArrayList<StockQuote> stocks;
	private ListView listView;
    private StockListAdapter stockAdapter;
    private ChartDatabase database;
    private TextView emptyView;
    private MenuItem refreshItem;
    /**
     * dataReady false means quotes are still loading, and the refresh menu item then shows a
     * progress view; it turns true when the list is empty or when onDataUpdated finds every quote
     * loaded.
     */
    private boolean dataReady,created;

	// Action Bar Spinner fields
	private ActionBar actionBar;
	/**
	 * The position of an entry in this list is the index saved by saveCurrentFavoriteList and
	 * passed to loadPortfolio, so the five entries map to list indexes 0 to 4.
	 */
	private ArrayList<FavouriteItem> favourites;
	private TextItemAdapter favouriteAdapter;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		created = true;
		setContentView(R.layout.activity_main);

		// Setup navigation spinner within action bar
        actionBar = getActionBar();
        // Hiding the title leaves room for the drop-down, and list navigation mode is what makes
        // the action bar show the adapter given to setListNavigationCallbacks.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

     // populate favourites
        favourites = new ArrayList<FavouriteItem>();
        favourites.add(new FavouriteItem("Favourite 1"));
        favourites.add(new FavouriteItem("Favourite 2"));
        favourites.add(new FavouriteItem("Favourite 3"));
        favourites.add(new FavouriteItem("Favourite 4"));
        favourites.add(new FavouriteItem("Favourite 5"));
        
        // init adapter
        favouriteAdapter = new TextItemAdapter(getApplicationContext(), favourites);
        
        // assign adapter to action bar
        actionBar.setListNavigationCallbacks(favouriteAdapter, this);
        
        // Static assignments, so each new onCreate replaces them and the latest instance is the
        // one other code reaches.
        ChartConfig.mainActivity = this;
        ChartConfig.listener = this;
        
        // Setup AD
        setupAds();

        // Setup list View
		listView = (ListView) findViewById(R.id.stockList);
		listView.setOnItemClickListener(this);
		// Both caches are created only when absent, so a recreated activity keeps the entries
		// stored by an earlier one.
		if (ChartConfig.adCache == null){
        	ChartConfig.adCache = new HashMap<>();
        }
        if (ChartConfig.weakCache == null){
        	ChartConfig.weakCache = new WeakHashMap<>();
        }
        // database is assigned before the drop-down selection is restored because
        // onNavigationItemSelected writes through it.
        database = ChartDatabase.getInstance(this);
        actionBar.setSelectedNavigationItem(database.getCurrentFavoriteList());
        // onCreate never sets an adapter on listView, so rows appear only once reloadStocks posts
        // one; this local load only decides whether the empty message is needed.
        stocks = database.loadPortfolio(database.getCurrentFavoriteList());
        // The message view is kept in emptyView so that reloadStocks can remove it later when
        // stocks exist.
        if (stocks == null || stocks.size() <= 0){
        	LinearLayout layout = (LinearLayout) findViewById(R.id.emptyList);
	        emptyView = new TextView(this);
	        emptyView.setText("\nNo stock added, \nFrom top-right menu, click on \"EDIT LIST\" button");
	        emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        emptyView.setGravity(Gravity.CENTER);
	        layout.addView(emptyView);
        }
        
        // initialize the shared preference
        SharedPreferences pref = getSharedPreferences("com.ralmemex.stockchart.prefname",
				Context.MODE_PRIVATE);
        // The marker is read with an empty default, so an empty result means it was never written
        // and this is the first run.
        String isEmpty = "";
        isEmpty = database.getStringConfig("SHARED_PREFS_NAME_IS_DB_EMPTY", isEmpty);
        // First run: each setting is read from SharedPreferences, falling back to a built-in
        // default, and saved to the database under the same key, so the else branch later reads
        // back exactly these values.
        if (isEmpty.equals("")){
        // INITIALIZE EMA   
	        ChartConfig.ema1On = pref.getBoolean("SHARED_PREFS_NAME_EMA1_ON",true);
	        ChartConfig.ema2On = pref.getBoolean("SHARED_PREFS_NAME_EMA2_ON",true);
	        ChartConfig.ema3On = pref.getBoolean("SHARED_PREFS_NAME_EMA3_ON",true);
	        ChartConfig.ema4On = pref.getBoolean("SHARED_PREFS_NAME_EMA4_ON",true);
	        ChartConfig.coloredVolBarOn = pref.getBoolean("SHARED_PREFS_NAME_COLORED_VOL_BAR_ON", true);
	        ChartConfig.ema1Color = pref.getInt("SHARED_PREFS_NAME_EMA1_COLOR", Color.GREEN);
	        ChartConfig.ema2Color = pref.getInt("SHARED_PREFS_NAME_EMA2_COLOR", Color.BLUE);
	        ChartConfig.ema3Color = pref.getInt("SHARED_PREFS_NAME_EMA3_COLOR", Color.MAGENTA);
	        ChartConfig.ema4Color = pref.getInt("SHARED_PREFS_NAME_EMA4_COLOR", Color.RED);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_EMA1_ON",ChartConfig.ema1On);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_EMA2_ON",ChartConfig.ema2On);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_EMA3_ON",ChartConfig.ema3On);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_EMA4_ON",ChartConfig.ema4On);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_COLORED_VOL_BAR_ON", ChartConfig.coloredVolBarOn);
	        database.saveIntConfig("SHARED_PREFS_NAME_EMA1_COLOR", ChartConfig.ema1Color);
	        database.saveIntConfig("SHARED_PREFS_NAME_EMA2_COLOR", ChartConfig.ema2Color);
	        database.saveIntConfig("SHARED_PREFS_NAME_EMA3_COLOR", ChartConfig.ema3Color);
	        database.saveIntConfig("SHARED_PREFS_NAME_EMA4_COLOR", ChartConfig.ema4Color);
			
			// Default EMA periods are 5, 15, 35 and 90 days.
			ChartConfig.ema1Days = pref.getInt("SHARED_PREFS_NAME_EMA1_DAYS",5);
	        ChartConfig.ema2Days = pref.getInt("SHARED_PREFS_NAME_EMA2_DAYS", 15);
	        ChartConfig.ema3Days = pref.getInt("SHARED_PREFS_NAME_EMA3_DAYS", 35);
	        ChartConfig.ema4Days = pref.getInt("SHARED_PREFS_NAME_EMA4_DAYS", 90);
	        database.saveIntConfig("SHARED_PREFS_NAME_EMA1_DAYS", ChartConfig.ema1Days);
	        database.saveIntConfig("SHARED_PREFS_NAME_EMA2_DAYS", ChartConfig.ema2Days);
	        database.saveIntConfig("SHARED_PREFS_NAME_EMA3_DAYS", ChartConfig.ema3Days);
	        database.saveIntConfig("SHARED_PREFS_NAME_EMA4_DAYS", ChartConfig.ema4Days);
	        
	     // INITIALIZE SMA
	        ChartConfig.sma1On = pref.getBoolean("SHARED_PREFS_NAME_SMA1_ON",false);
	        ChartConfig.sma2On = pref.getBoolean("SHARED_PREFS_NAME_SMA2_ON",false);
	        ChartConfig.sma3On = pref.getBoolean("SHARED_PREFS_NAME_SMA3_ON",false);
	        ChartConfig.sma4On = pref.getBoolean("SHARED_PREFS_NAME_SMA4_ON",false);
	        ChartConfig.sma1Color = pref.getInt("SHARED_PREFS_NAME_SMA1_COLOR", Color.GREEN);
	        ChartConfig.sma2Color = pref.getInt("SHARED_PREFS_NAME_SMA2_COLOR", Color.BLUE);
	        ChartConfig.sma3Color = pref.getInt("SHARED_PREFS_NAME_SMA3_COLOR", Color.MAGENTA);
	        ChartConfig.sma4Color = pref.getInt("SHARED_PREFS_NAME_SMA4_COLOR", Color.RED);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_SMA1_ON",ChartConfig.sma1On);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_SMA2_ON",ChartConfig.sma2On);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_SMA3_ON",ChartConfig.sma3On);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_SMA4_ON",ChartConfig.sma4On);
	        database.saveIntConfig("SHARED_PREFS_NAME_SMA1_COLOR", ChartConfig.sma1Color);
	        database.saveIntConfig("SHARED_PREFS_NAME_SMA2_COLOR", ChartConfig.sma2Color);
	        database.saveIntConfig("SHARED_PREFS_NAME_SMA3_COLOR", ChartConfig.sma3Color);
	        database.saveIntConfig("SHARED_PREFS_NAME_SMA4_COLOR", ChartConfig.sma4Color);
			
			ChartConfig.sma1Days = pref.getInt("SHARED_PREFS_NAME_SMA1_DAYS",5);
	        ChartConfig.sma2Days = pref.getInt("SHARED_PREFS_NAME_SMA2_DAYS", 15);
	        ChartConfig.sma3Days = pref.getInt("SHARED_PREFS_NAME_SMA3_DAYS", 35);
	        ChartConfig.sma4Days = pref.getInt("SHARED_PREFS_NAME_SMA4_DAYS", 90);
	        database.saveIntConfig("SHARED_PREFS_NAME_SMA1_DAYS", ChartConfig.sma1Days);
	        database.saveIntConfig("SHARED_PREFS_NAME_SMA2_DAYS", ChartConfig.sma2Days);
	        database.saveIntConfig("SHARED_PREFS_NAME_SMA3_DAYS", ChartConfig.sma3Days);
	        database.saveIntConfig("SHARED_PREFS_NAME_SMA4_DAYS", ChartConfig.sma4Days);
	        
	     // INITIALIZE RSI
	        ChartConfig.rsiOn= pref.getBoolean("SHARED_PREFS_NAME_RSI_ON", true);
	        // RSI defaults are 70 overbought, 30 oversold and a 14-day period.
	        ChartConfig.rsiOverbought = pref.getInt("SHARED_PREFS_NAME_RSI_OVERBOUGHT", 70);
	        ChartConfig.rsiOversold= pref.getInt("SHARED_PREFS_NAME_RSI_OVERSOLD", 30);
	        ChartConfig.rsiPeriod= pref.getInt("SHARED_PREFS_NAME_RSI_PERIOD", 14);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_RSI_ON", ChartConfig.rsiOn);
	        database.saveIntConfig("SHARED_PREFS_NAME_RSI_OVERBOUGHT", ChartConfig.rsiOverbought);
	        database.saveIntConfig("SHARED_PREFS_NAME_RSI_OVERSOLD", ChartConfig.rsiOversold);
	        database.saveIntConfig("SHARED_PREFS_NAME_RSI_PERIOD", ChartConfig.rsiPeriod);
	        
	     // INITIALIZE MACD
	        ChartConfig.macdOn= pref.getBoolean("SHARED_PREFS_NAME_MACD_ON", true);
	        // MACD defaults are 12 and 26 days for the two EMAs and 9 days for the signal line.
	        ChartConfig.macdShortDays = pref.getInt("SHARED_PREFS_NAME_MACD_SHORT_EMA_DAYS", 12);
	        ChartConfig.macdLongDays = pref.getInt("SHARED_PREFS_NAME_MACD_LONG_EMA_DAYS", 26);
	        ChartConfig.macdSignalDays= pref.getInt("SHARED_PREFS_NAME_MACD_SIGNAL_EMA_DAYS", 9);
	        ChartConfig.macdColor = pref.getInt("SHARED_PREFS_NAME_MACD_COLOR", Color.CYAN);
	        ChartConfig.macdSignalColor = pref.getInt("SHARED_PREFS_NAME_MACD_SIGNAL_COLOR", Color.RED);
	        // The font size falls back to whatever ChartConfig.chartFontSize already holds, so a
	        // missing key keeps that value and it is persisted unchanged.
	        ChartConfig.chartFontSize = pref.getInt("SHARED_PREFS_NAME_CHART_FONT_SIZE", ChartConfig.chartFontSize);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_MACD_ON", ChartConfig.macdOn);
	        database.saveIntConfig("SHARED_PREFS_NAME_MACD_SHORT_EMA_DAYS", ChartConfig.macdShortDays);
	        database.saveIntConfig("SHARED_PREFS_NAME_MACD_LONG_EMA_DAYS", ChartConfig.macdLongDays);
	        database.saveIntConfig("SHARED_PREFS_NAME_MACD_SIGNAL_EMA_DAYS", ChartConfig.macdSignalDays);
	        database.saveIntConfig("SHARED_PREFS_NAME_MACD_COLOR", ChartConfig.macdColor);
	        database.saveIntConfig("SHARED_PREFS_NAME_MACD_SIGNAL_COLOR", ChartConfig.macdSignalColor);
	        database.saveIntConfig("SHARED_PREFS_NAME_CHART_FONT_SIZE", ChartConfig.chartFontSize);
	        
	     // INITIALIZE BB
	        ChartConfig.bbOn= pref.getBoolean("SHARED_PREFS_NAME_BB_ON", false);
	        // Bollinger defaults are 20 days and a 2.0 multiplier; the multiplier is stored with
	        // saveFloatConfig and read back with getFloatConfig, and all three line colours share
	        // one default int.
	        ChartConfig.bbDays = pref.getInt("SHARED_PREFS_NAME_BB_DAYS", 20);
	        ChartConfig.bbStdDevMultiplier= pref.getFloat("SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER", 2f);
	        ChartConfig.bbAvgColor = pref.getInt("SHARED_PREFS_NAME_BB_AVG_COLOR", -30550);
	        ChartConfig.bbTopColor = pref.getInt("SHARED_PREFS_NAME_BB_TOP_COLOR", -30550);
	        ChartConfig.bbBtmColor = pref.getInt("SHARED_PREFS_NAME_BB_BTM_COLOR", -30550);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_BB_ON", ChartConfig.bbOn);
	        database.saveIntConfig("SHARED_PREFS_NAME_BB_DAYS", ChartConfig.bbDays);
	        database.saveFloatConfig("SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER", ChartConfig.bbStdDevMultiplier);
	        database.saveIntConfig("SHARED_PREFS_NAME_BB_AVG_COLOR", ChartConfig.bbAvgColor);
	        database.saveIntConfig("SHARED_PREFS_NAME_BB_TOP_COLOR", ChartConfig.bbTopColor);
	        database.saveIntConfig("SHARED_PREFS_NAME_BB_BTM_COLOR", ChartConfig.bbBtmColor);
	        
	     // INITIALIZE STO
	        ChartConfig.stoOn= pref.getBoolean("SHARED_PREFS_NAME_STO_ON", false);
	        // Stochastic defaults are 80 overbought, 20 oversold, 14 days for K, 3 days of K
	        // slowing and 3 days for D.
	        ChartConfig.stoOverbought = pref.getInt("SHARED_PREFS_NAME_STO_OVERBOUGHT", 80);
	        ChartConfig.stoOversold = pref.getInt("SHARED_PREFS_NAME_STO_OVERSOLD", 20);
	        ChartConfig.stoDDays= pref.getInt("SHARED_PREFS_NAME_STO_D_DAYS", 3);
	        ChartConfig.stoKDays = pref.getInt("SHARED_PREFS_NAME_STO_K_DAYS", 14);
	        ChartConfig.stoKSlowingDays= pref.getInt("SHARED_PREFS_NAME_STO_K_SLOWING_DAYS", 3);
	        ChartConfig.stoDColor = pref.getInt("SHARED_PREFS_NAME_STO_D_COLOR", Color.RED);
	        ChartConfig.stoKColor = pref.getInt("SHARED_PREFS_NAME_STO_K_COLOR", Color.CYAN);
	        database.saveBooleanConfig("SHARED_PREFS_NAME_STO_ON", ChartConfig.stoOn);
	        database.saveIntConfig("SHARED_PREFS_NAME_STO_OVERBOUGHT", ChartConfig.stoOverbought);
	        database.saveIntConfig("SHARED_PREFS_NAME_STO_OVERSOLD", ChartConfig.stoOversold);
	        database.saveIntConfig("SHARED_PREFS_NAME_STO_D_DAYS", ChartConfig.stoDDays);
	        database.saveIntConfig("SHARED_PREFS_NAME_STO_K_DAYS", ChartConfig.stoKDays);
	        database.saveIntConfig("SHARED_PREFS_NAME_STO_K_SLOWING_DAYS", ChartConfig.stoKSlowingDays);
	        database.saveIntConfig("SHARED_PREFS_NAME_STO_D_COLOR", ChartConfig.stoDColor);
	        database.saveIntConfig("SHARED_PREFS_NAME_STO_K_COLOR", ChartConfig.stoKColor);
	        
	     // mark the database as filled so later starts read from it
	        database.saveStringConfig("SHARED_PREFS_NAME_IS_DB_EMPTY", "NO");
        }
        else{
        // INITIALIZE EMA   
	        ChartConfig.ema1On = database.getBooleanConfig("SHARED_PREFS_NAME_EMA1_ON",
	        		true);
	        // Later runs read only from the database; each fallback equals the first-run default,
	        // so a missing key gives the same value a fresh install would.
	        ChartConfig.ema2On = database.getBooleanConfig("SHARED_PREFS_NAME_EMA2_ON",
	        		true);
	        ChartConfig.ema3On = database.getBooleanConfig("SHARED_PREFS_NAME_EMA3_ON",
	        		true);
	        ChartConfig.ema4On = database.getBooleanConfig("SHARED_PREFS_NAME_EMA4_ON",
	        		true);
	        ChartConfig.coloredVolBarOn = database.getBooleanConfig("SHARED_PREFS_NAME_COLORED_VOL_BAR_ON",
	        		true);
	        ChartConfig.ema1Color = database.getIntConfig("SHARED_PREFS_NAME_EMA1_COLOR", 
	        		Color.GREEN);
	        ChartConfig.ema2Color = database.getIntConfig("SHARED_PREFS_NAME_EMA2_COLOR", 
	        		Color.BLUE);
	        ChartConfig.ema3Color = database.getIntConfig("SHARED_PREFS_NAME_EMA3_COLOR", 
	        		Color.MAGENTA);
	        ChartConfig.ema4Color = database.getIntConfig("SHARED_PREFS_NAME_EMA4_COLOR", 
	        		Color.RED);
			ChartConfig.ema1Days = database.getIntConfig("SHARED_PREFS_NAME_EMA1_DAYS", 5);
	        ChartConfig.ema2Days = database.getIntConfig("SHARED_PREFS_NAME_EMA2_DAYS", 
	        		15);
	        ChartConfig.ema3Days = database.getIntConfig("SHARED_PREFS_NAME_EMA3_DAYS", 
	        		35);
	        ChartConfig.ema4Days = database.getIntConfig("SHARED_PREFS_NAME_EMA4_DAYS", 
	        		90);
	        
	     // INITIALIZE SMA
	        ChartConfig.sma1On = database.getBooleanConfig("SHARED_PREFS_NAME_SMA1_ON",
	        		false);
	        ChartConfig.sma2On = database.getBooleanConfig("SHARED_PREFS_NAME_SMA2_ON",
	        		false);
	        ChartConfig.sma3On = database.getBooleanConfig("SHARED_PREFS_NAME_SMA3_ON",
	        		false);
	        ChartConfig.sma4On = database.getBooleanConfig("SHARED_PREFS_NAME_SMA4_ON",
	        		false);
	        ChartConfig.sma1Color = database.getIntConfig("SHARED_PREFS_NAME_SMA1_COLOR", 
	        		Color.GREEN);
	        ChartConfig.sma2Color = database.getIntConfig("SHARED_PREFS_NAME_SMA2_COLOR", 
	        		Color.BLUE);
	        ChartConfig.sma3Color = database.getIntConfig("SHARED_PREFS_NAME_SMA3_COLOR", 
	        		Color.MAGENTA);
	        ChartConfig.sma4Color = database.getIntConfig("SHARED_PREFS_NAME_SMA4_COLOR", 
	        		Color.RED);
			ChartConfig.sma1Days = database.getIntConfig("SHARED_PREFS_NAME_SMA1_DAYS", 5);
	        ChartConfig.sma2Days = database.getIntConfig("SHARED_PREFS_NAME_SMA2_DAYS", 
	        		15);
	        ChartConfig.sma3Days = database.getIntConfig("SHARED_PREFS_NAME_SMA3_DAYS", 
	        		35);
	        ChartConfig.sma4Days = database.getIntConfig("SHARED_PREFS_NAME_SMA4_DAYS", 
	        		90);
	        
	     // INITIALIZE RSI
	        ChartConfig.rsiOn= database.getBooleanConfig("SHARED_PREFS_NAME_RSI_ON", 
	        		true);
	        ChartConfig.rsiOverbought = database.getIntConfig("SHARED_PREFS_NAME_RSI_OVERBOUGHT", 
	        		70);
	        ChartConfig.rsiOversold= database.getIntConfig("SHARED_PREFS_NAME_RSI_OVERSOLD", 
	        		30);
	        ChartConfig.rsiPeriod= database.getIntConfig("SHARED_PREFS_NAME_RSI_PERIOD", 
	        		14);
	        
	     // INITIALIZE MACD
	        ChartConfig.macdOn= database.getBooleanConfig("SHARED_PREFS_NAME_MACD_ON", 
	        		true);
	        ChartConfig.macdShortDays = database.getIntConfig("SHARED_PREFS_NAME_MACD_SHORT_EMA_DAYS", 
	        		12);
	        ChartConfig.macdLongDays = database.getIntConfig("SHARED_PREFS_NAME_MACD_LONG_EMA_DAYS", 
	        		26);
	        ChartConfig.macdSignalDays= database.getIntConfig("SHARED_PREFS_NAME_MACD_SIGNAL_EMA_DAYS", 
	        		9);
	        ChartConfig.macdColor = database.getIntConfig("SHARED_PREFS_NAME_MACD_COLOR", 
	        		Color.CYAN);
	        ChartConfig.macdSignalColor = database.getIntConfig("SHARED_PREFS_NAME_MACD_SIGNAL_COLOR", 
	        		Color.RED);
	        // Falls back to the current static value, so a missing key leaves the font size as it
	        // is.
	        ChartConfig.chartFontSize = database.getIntConfig("SHARED_PREFS_NAME_CHART_FONT_SIZE", ChartConfig.chartFontSize);
	        
	     // INITIALIZE BB
	        ChartConfig.bbOn= database.getBooleanConfig("SHARED_PREFS_NAME_BB_ON", 
	        		false);
	        ChartConfig.bbDays = database.getIntConfig("SHARED_PREFS_NAME_BB_DAYS", 
	        		20);
	        ChartConfig.bbStdDevMultiplier= database.getFloatConfig("SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER", 
	        		2f);
	        ChartConfig.bbAvgColor = database.getIntConfig("SHARED_PREFS_NAME_BB_AVG_COLOR", 
	        		-30550);
	        ChartConfig.bbTopColor = database.getIntConfig("SHARED_PREFS_NAME_BB_TOP_COLOR", 
	        		-30550);
	        ChartConfig.bbBtmColor = database.getIntConfig("SHARED_PREFS_NAME_BB_BTM_COLOR", 
	        		-30550);
	        
	     // INITIALIZE STO
	        ChartConfig.stoOn= database.getBooleanConfig("SHARED_PREFS_NAME_STO_ON", 
	        		false);
	        ChartConfig.stoOverbought = database.getIntConfig("SHARED_PREFS_NAME_STO_OVERBOUGHT", 
	        		80);
	        ChartConfig.stoOversold = database.getIntConfig("SHARED_PREFS_NAME_STO_OVERSOLD", 
	        		20);
	        ChartConfig.stoDDays= database.getIntConfig("SHARED_PREFS_NAME_STO_D_DAYS", 
	        		3);
	        ChartConfig.stoKDays = database.getIntConfig("SHARED_PREFS_NAME_STO_K_DAYS", 
	        		14);
	        ChartConfig.stoKSlowingDays= database.getIntConfig("SHARED_PREFS_NAME_STO_K_SLOWING_DAYS", 
	        		3);
	        ChartConfig.stoDColor = database.getIntConfig("SHARED_PREFS_NAME_STO_D_COLOR", 
	        		Color.RED);
	        ChartConfig.stoKColor = database.getIntConfig("SHARED_PREFS_NAME_STO_K_COLOR", 
	        		Color.CYAN);
        }
        
	}
	
	/**
	 * Runs on a worker thread when called from refresh or navigation, and loads the portfolio of
	 * the current favourite list. It posts up to three runnables to the UI thread in order: first
	 * the empty-message or list visibility, then the runnable that swaps in the new list, rebinds
	 * the adapter and, when forceRefresh is true, invalidates the menu so the refresh item
	 * reflects dataReady.
	 */
	public void reloadStocks(final boolean forceRefresh){
		
		// Obtains the database here if it is not yet set, so callers do not depend on onCreate
		// having assigned it.
		if (database == null){
    		database = ChartDatabase.getInstance(this);
    	}
		
    	// Kept local until the UI thread hands it to the adapter, so a tap meanwhile still
    	// indexes the list on screen.
    	final ArrayList<StockQuote> loadedStocks = database.loadPortfolio(database.getCurrentFavoriteList());
    	
    	// The adapter is created once; later reloads only hand it new data through setStocks.
    	if (stockAdapter ==  null){
    		stockAdapter = new StockListAdapter(this);            
        }
    	
    	// With nothing to load there is nothing to wait for, so dataReady becomes true at once and
    	// the next menu rebuild shows the plain refresh item.
    	if (loadedStocks == null || loadedStocks.size() == 0){
    		dataReady = true;
    		runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					LinearLayout layout = (LinearLayout) findViewById(R.id.emptyList);
			    	ListView list = (ListView) findViewById(R.id.stockList);
			    	list.setVisibility(View.INVISIBLE);
			    	// The previous message is removed before a new one is added, so repeated empty
			    	// reloads show a single message.
			    	layout.removeView(emptyView);
			        emptyView = new TextView(MainActivity.this);
			        emptyView.setText("\nNo stock added, \nFrom top-right menu, click on \"EDIT LIST\" button");
			        emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			        emptyView.setGravity(Gravity.CENTER);
			        layout.addView(emptyView);
			        layout.setVisibility(View.VISIBLE);
				}
			});
    	}else{
    		// With stocks present, loading is pending; dataReady turns true only in onDataUpdated
    		// once every quote has its loaded flag set.
    		dataReady = false;
    		final LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.emptyList);
    		runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ListView list = (ListView) findViewById(R.id.stockList);
					list.setVisibility(View.VISIBLE);
					// GONE makes the empty area take no space, and removing the message lets a
					// later empty reload add a fresh one.
					emptyLayout.setVisibility(View.GONE);
					emptyLayout.removeView(emptyView);
				}
			});
    	}
    	// Posted after the visibility runnable, so on the UI thread it runs after it. setAdapter
    	// is called every time, so the list rebinds to the same adapter holding the new data.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (forceRefresh){
			    	// invalidateOptionsMenu makes the framework call onCreateOptionsMenu and
			    	// onPrepareOptionsMenu again, so the refresh item is rebuilt for the current
			    	// dataReady value.
			    	invalidateOptionsMenu();
				}
		    	stocks = loadedStocks;
		    	stockAdapter.setStocks(stocks,forceRefresh);
				listView.setAdapter(stockAdapter);
				stockAdapter.notifyDataSetChanged();
			}
		});
    	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Cached for onPrepareOptionsMenu. The menu is inflated anew on each
		// invalidateOptionsMenu, so this reference always points to the current item.
		refreshItem = menu.findItem(R.id.action_refresh);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Only the not-ready case needs work here: a rebuilt menu starts with the plain refresh
		// icon, so when dataReady is true nothing has to be reset.
		if (!dataReady){
			refreshItem.setActionView(R.layout.sliding_progress);
			refreshItem.setCheckable(false);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every navigation branch starts its screen and returns true. The about and more-apps
		// branches do not return, so they end in the super call at the bottom.
		final int itemId = item.getItemId();
		
		if (itemId == R.id.action_edit_list) {
			Intent listSetting = new Intent(this,EditListActivity.class);
			startActivity(listSetting);
			return true;
		}
		
		if (itemId == R.id.action_setting) {
			Intent chartSetting = new Intent(this,ChartSettingActivity.class);
			startActivity(chartSetting);
			return true;
		}
		
		if (itemId == R.id.action_backup_restore) {
			Intent backupRestore = new Intent(this,BackupRestoreActivity.class);
			startActivity(backupRestore);
			return true;
		}
		
		if (itemId == R.id.action_quick_watch) {
			Intent quickWatch = new Intent(this,QuickWatchActivity.class);
			startActivity(quickWatch);
			return true;
		}
		
		if (itemId == R.id.action_privacy_policy) {
			// Opens the privacy policy page in whichever app handles ACTION_VIEW for web links.
			Intent privacyPolicyUrl = new Intent(Intent.ACTION_VIEW,Uri.parse("https://developer.example/privacy-policy.html"));
			startActivity(privacyPolicyUrl);
			return true;
		}
		
		if (itemId == R.id.action_about_us) {
			// If the package lookup throws, versionName stays empty and the dialog reads just
			// "Version ".
			String versionName = "";
			try {
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (Exception e) {
			}
			LinearLayout aboutLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.about_view, null);
			TextView version = (TextView)aboutLayout.findViewById(R.id.versionInfo);
			version.setText("Version " + versionName);
			AlertDialog.Builder abtBuilder = new AlertDialog.Builder(this);
			// The positive button opens this app's store listing through a market: link; if
			// nothing can handle it, the exception is caught and a toast is shown. The negative
			// button only closes the dialog.
			abtBuilder.setIcon(android.R.drawable.ic_dialog_info)
					.setView(aboutLayout).setTitle("About")
					.setPositiveButton("Rate this app",
							new OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse("market://details?id=com.ralmemex.stockchart"));
									try {
										startActivity(intent);
									} catch (Exception e) {
										Toast.makeText(MainActivity.this,"Could not connect to Play Store",Toast.LENGTH_LONG).show();
									}
									dialog.dismiss();
								}
							}).setNegativeButton("Ok", null)
					.show();
		}
		
		if (itemId == R.id.action_refresh) {
			
			// Refresh does nothing on an empty list, so no progress view appears that
			// onDataUpdated would never clear.
			if (stocks != null && stocks.size() > 0){
				// The progress view is shown first, and the reload then runs on a new thread so
				// the database read happens off the UI thread.
				dataReady = false;
				invalidateOptionsMenu();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
				        reloadStocks(true);
					}
				}).start();
			}
			return true;
		}
		
		if (itemId == R.id.action_more_apps) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens a store search for the publisher's other apps; if no app handles the link, a
			// toast is shown instead.
			intent.setData(Uri.parse("market://search?q=pub:Sample+Publisher"));
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Could not connect to Play Store", Toast.LENGTH_LONG).show();
			}
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called through the DataUpdateListener interface as quotes load, and it may run on any thread
	 * because all view work is posted with runOnUiThread. It returns early when listView is not
	 * yet set or when there are no stocks.
	 */
	@Override
	public void onDataUpdated() {
		if (listView == null){
			return;
		}
		dataReady = true;
		
		// dataReady stays true only if every quote is loaded; for example, with three stocks where
		// the second is not loaded, it becomes false and the loop stops at that quote.
		if (stocks != null && stocks.size() > 0)
            for (StockQuote stock : stocks){
            	if (!stock.loaded){
            		dataReady = false;
            		break;
            	}
            }
        else{
        	return;
        }
        
		// The adapter is notified on every update, so rows fill in one by one while others are
		// still loading.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (stockAdapter != null){
					stockAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// The menu is rebuilt only when all quotes are loaded, so the progress view gives way to
		// the plain refresh icon exactly once per load.
		if (dataReady){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					invalidateOptionsMenu();	
				}
			});
		}
	}

	/**
	 * Persists the chosen index before reloading because reloadStocks reads getCurrentFavoriteList
	 * to decide which portfolio to load; for example, choosing the third entry saves 2 and then
	 * loads list 2. It returns false to the action bar.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		database.saveCurrentFavoriteList(itemPosition);
		dataReady = false;
		invalidateOptionsMenu();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
		        reloadStocks(true);
			}
		}).start();
        
		return false;
	}
	
	private void setupAds() {

        // Loads an ad into the layout's AdView using the request built by
        // FormatUtils.createAdRequest.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(FormatUtils.createAdRequest());
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("MainActivity", "onItemClick position=" + position);
        // position indexes stocks, which reloadStocks replaces on the UI thread together with the
        // adapter's data, so it matches the row that was tapped.
        if (stocks != null && stocks.size() > 0){
        	StockQuote quote = stocks.get(position);
        	// The quote is passed both as a static reference and as a symbol extra; then a
        	// left-push animation is applied to the new screen.
        	ChartConfig.selectedStock = quote;
        	Log.d("MainActivity", "onItemClick position=" + position + ", Symbol="+ quote.symbol);
            Intent detailsIntent = new Intent(MainActivity.this, DetailedStockPortfolioActivity.class);
            detailsIntent.putExtra("STOCK_SYMBOL", quote.symbol);
            startActivity(detailsIntent);
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
	}
}
