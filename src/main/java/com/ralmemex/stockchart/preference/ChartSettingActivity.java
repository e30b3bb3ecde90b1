/*
 * Shows a settings screen for chart indicators and keeps three copies of each setting in step: the
 * static fields of ChartConfig, the ChartDatabase store and a private SharedPreferences file.
 * onCreate runs syncSettings before anything else. On its first pass, syncSettings copies each
 * known value from the shared preferences file into ChartConfig and the store; after that it only
 * reads the store back into ChartConfig. Only then does buildScreen seed every switch and row from
 * ChartConfig. When the user flips a switch or picks a font size, onPreferenceChange greys or
 * ungreys the matching rows, saves the value to the store and then commits it to the shared
 * preferences file. That commit can call onSharedPreferenceChanged, which runs syncSettings again
 * so ChartConfig picks up the stored value.
 */
package com.ralmemex.stockchart.preference;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.ralmemex.stockchart.R;

import unnamed.ChartConfig;
import unnamed.ChartDatabase;
import unnamed.ColorPreference;
import unnamed.FloatPreference;
import unnamed.NumberPreference;

/**
 * The activity is its own listener in two roles. As OnSharedPreferenceChangeListener it is
 * registered on the preferences file in onCreate and removed in onDestroy. As
 * OnPreferenceChangeListener it is attached in buildScreen to each SwitchPreference and to the
 * font size list, but not to the number, float or color rows.
 */
public class ChartSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

	/**
	 * Root screen created in buildScreen; rows appear in the order they are added, with disabled
	 * plain rows serving as section headings.
	 */
	private PreferenceScreen screen;
	/**
	 * onPreferenceChange compares the changed preference against these switch fields to choose its
	 * branch, so buildScreen must assign them before any change can arrive.
	 */
	private SwitchPreference ema1Switch, ema2Switch, ema3Switch, ema4Switch;
	private SwitchPreference sma1Switch, sma2Switch, sma3Switch, sma4Switch;
	private SwitchPreference rsiSwitch, macdSwitch, bbSwitch, stoSwitch;
	private SwitchPreference volumeSwitch;
	/**
	 * Each EMA color row is built with its store key and the current ChartConfig color, and is
	 * greyed while its switch is off.
	 */
	private ColorPreference ema1ColorPref, ema2ColorPref, ema3ColorPref, ema4ColorPref;
	/**
	 * EMA period rows, built with the same keys that syncSettings reads into ChartConfig.ema1Days
	 * to ema4Days; the EMA switches enable or disable them.
	 */
	private NumberPreference ema1DaysPref, ema2DaysPref, ema3DaysPref, ema4DaysPref;
	/**
	 * SMA color rows, keyed and seeded the same way as the EMA ones.
	 */
	private ColorPreference sma1ColorPref, sma2ColorPref, sma3ColorPref, sma4ColorPref;
	/**
	 * SMA period rows; the SMA switches enable or disable them in onPreferenceChange.
	 */
	private NumberPreference sma1DaysPref, sma2DaysPref, sma3DaysPref, sma4DaysPref;
	/**
	 * RSI period and the two threshold rows; the RSI switch enables or disables all three
	 * together.
	 */
	private NumberPreference rsiPeriodPref, rsiOverboughtPref, rsiOversoldPref;
	private ColorPreference macdColorPref, macdSignalColorPref;
	/**
	 * Short, long and signal period rows for MACD; the MACD switch toggles these together with
	 * both MACD color rows.
	 */
	private NumberPreference macdShortDaysPref, macdLongDaysPref, macdSignalDaysPref;
	private ColorPreference bbTopColorPref, bbAvgColorPref, bbBottomColorPref;
	private NumberPreference bbDaysPref;
	/**
	 * Band width multiplier; it is the only float-valued row on the screen.
	 */
	private FloatPreference bbStdDevPref;
	private ColorPreference stoKColorPref, stoDColorPref;
	/**
	 * Stochastic %K period, %D period and %K slowing rows.
	 */
	private NumberPreference stoKDaysPref, stoDDaysPref, stoKSlowingPref;
	private NumberPreference stoOverboughtPref, stoOversoldPref;
	/**
	 * Font size list; its change path is the only one that parses a String instead of reading a
	 * Boolean.
	 */
	private ListPreference chartFontSizePref;
	/**
	 * Private file named com.ralmemex.stockchart.prefname. syncSettings migrates from it once, and
	 * onPreferenceChange still commits each change to it so that the listener fires.
	 */
	private SharedPreferences prefs;
	/**
	 * Database-backed store from which syncSettings loads ChartConfig once migration has run; each
	 * change is saved here before the shared preferences commit.
	 */
	private ChartDatabase settingsStore;

	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The store must exist before syncSettings runs, because the first thing it does is read
    	// the migration marker from the store.
    	settingsStore = ChartDatabase.getInstance(this);
    	// Opened before syncSettings because the migration branch reads every old value from this
    	// file.
    	prefs = this.getSharedPreferences("com.ralmemex.stockchart.prefname", MODE_PRIVATE); 
    	
    	// Must run before buildScreen: each switch and row takes its starting value from
    	// ChartConfig, so building first would show whatever ChartConfig held before.
    	syncSettings();
    	
        this.setPreferenceScreen(buildScreen());  
        // Registered only after the screen exists, on the same named file that prefs opened. From
        // here on, commits made in onPreferenceChange reach onSharedPreferenceChanged.
        getSharedPreferences("com.ralmemex.stockchart.prefname", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate, so later commits no longer run syncSettings on
        // this finished activity.
        getSharedPreferences("com.ralmemex.stockchart.prefname", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Loads every chart setting into ChartConfig. Until the marker key
     * SHARED_PREFS_NAME_IS_DB_EMPTY has been saved, each call treats the store as unmigrated: it
     * reads each setting from the shared preferences file, falling back to a built-in default,
     * assigns it to ChartConfig, saves it to the store and finally writes the marker. Later calls
     * read only the store, using the same defaults for any keys the store lacks. Example: on a
     * first run with no EMA#2 days entry, ChartConfig.ema2Days becomes 15 and 15 is saved; the
     * next call reads 15 back from the store.
     */
    private void syncSettings() {
    	//copy from old shared prefs to DB for migration
    	if (settingsStore.getStringConfig("SHARED_PREFS_NAME_IS_DB_EMPTY", "").equals(""))
    	{
        	// Each group is first read into ChartConfig and then saved from ChartConfig, so the
        	// store ends up holding exactly what ChartConfig holds, defaults included.
        	ChartConfig.ema1On = prefs.getBoolean("SHARED_PREFS_NAME_EMA1_ON", true);
        	ChartConfig.ema2On = prefs.getBoolean("SHARED_PREFS_NAME_EMA2_ON", true);
        	ChartConfig.ema3On = prefs.getBoolean("SHARED_PREFS_NAME_EMA3_ON", true);
        	ChartConfig.ema4On = prefs.getBoolean("SHARED_PREFS_NAME_EMA4_ON", true);
        	ChartConfig.coloredVolBarOn = prefs.getBoolean("SHARED_PREFS_NAME_COLORED_VOL_BAR_ON", true);
        	// Colors are plain int color values; the defaults come from android.graphics.Color
        	// constants.
        	ChartConfig.ema1Color = prefs.getInt("SHARED_PREFS_NAME_EMA1_COLOR", Color.GREEN);
        	ChartConfig.ema2Color = prefs.getInt("SHARED_PREFS_NAME_EMA2_COLOR", Color.BLUE);
        	ChartConfig.ema3Color = prefs.getInt("SHARED_PREFS_NAME_EMA3_COLOR", Color.MAGENTA);
        	ChartConfig.ema4Color = prefs.getInt("SHARED_PREFS_NAME_EMA4_COLOR", Color.RED);
        	
        	// Booleans and ints go through separate save methods, and the read branch below must
        	// use the matching getter for each key.
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_EMA1_ON", ChartConfig.ema1On);
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_EMA2_ON", ChartConfig.ema2On);
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_EMA3_ON", ChartConfig.ema3On);
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_EMA4_ON", ChartConfig.ema4On);
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_COLORED_VOL_BAR_ON", ChartConfig.coloredVolBarOn);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_EMA1_COLOR", ChartConfig.ema1Color);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_EMA2_COLOR", ChartConfig.ema2Color);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_EMA3_COLOR", ChartConfig.ema3Color);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_EMA4_COLOR", ChartConfig.ema4Color);
        	
        	//ema days
        	ChartConfig.ema1Days = prefs.getInt("SHARED_PREFS_NAME_EMA1_DAYS", 5);
        	ChartConfig.ema2Days = prefs.getInt("SHARED_PREFS_NAME_EMA2_DAYS", 15);
        	ChartConfig.ema3Days = prefs.getInt("SHARED_PREFS_NAME_EMA3_DAYS", 35);
        	ChartConfig.ema4Days = prefs.getInt("SHARED_PREFS_NAME_EMA4_DAYS", 90);
        	
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_EMA1_DAYS", ChartConfig.ema1Days);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_EMA2_DAYS", ChartConfig.ema2Days);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_EMA3_DAYS", ChartConfig.ema3Days);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_EMA4_DAYS", ChartConfig.ema4Days);
        	
        	//sma
        	ChartConfig.sma1On = prefs.getBoolean("SHARED_PREFS_NAME_SMA1_ON", false);
        	// SMA switches default to off, while the EMA switches above default to on.
        	ChartConfig.sma2On = prefs.getBoolean("SHARED_PREFS_NAME_SMA2_ON", false);
        	ChartConfig.sma3On = prefs.getBoolean("SHARED_PREFS_NAME_SMA3_ON", false);
        	ChartConfig.sma4On = prefs.getBoolean("SHARED_PREFS_NAME_SMA4_ON", false);
        	// SMA colors use the same default palette as the EMA lines, in the same order.
        	ChartConfig.sma1Color = prefs.getInt("SHARED_PREFS_NAME_SMA1_COLOR", Color.GREEN);
        	ChartConfig.sma2Color = prefs.getInt("SHARED_PREFS_NAME_SMA2_COLOR", Color.BLUE);
        	ChartConfig.sma3Color = prefs.getInt("SHARED_PREFS_NAME_SMA3_COLOR", Color.MAGENTA);
        	ChartConfig.sma4Color = prefs.getInt("SHARED_PREFS_NAME_SMA4_COLOR", Color.RED);

        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_SMA1_ON", ChartConfig.sma1On);
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_SMA2_ON", ChartConfig.sma2On);
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_SMA3_ON", ChartConfig.sma3On);
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_SMA4_ON", ChartConfig.sma4On);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_SMA1_COLOR", ChartConfig.sma1Color);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_SMA2_COLOR", ChartConfig.sma2Color);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_SMA3_COLOR", ChartConfig.sma3Color);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_SMA4_COLOR", ChartConfig.sma4Color);
        	
        	ChartConfig.sma1Days = prefs.getInt("SHARED_PREFS_NAME_SMA1_DAYS", 5);
        	ChartConfig.sma2Days = prefs.getInt("SHARED_PREFS_NAME_SMA2_DAYS", 15);
        	ChartConfig.sma3Days = prefs.getInt("SHARED_PREFS_NAME_SMA3_DAYS", 35);
        	ChartConfig.sma4Days = prefs.getInt("SHARED_PREFS_NAME_SMA4_DAYS", 90);
        	
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_SMA1_DAYS", ChartConfig.sma1Days);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_SMA2_DAYS", ChartConfig.sma2Days);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_SMA3_DAYS", ChartConfig.sma3Days);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_SMA4_DAYS", ChartConfig.sma4Days);
        	
        	//rsi
        	ChartConfig.rsiOn = prefs.getBoolean("SHARED_PREFS_NAME_RSI_ON", true);
        	// RSI defaults: 70 overbought, 30 oversold and a period of 14.
        	ChartConfig.rsiOverbought = prefs.getInt("SHARED_PREFS_NAME_RSI_OVERBOUGHT", 70);
        	ChartConfig.rsiOversold = prefs.getInt("SHARED_PREFS_NAME_RSI_OVERSOLD", 30);
        	ChartConfig.rsiPeriod = prefs.getInt("SHARED_PREFS_NAME_RSI_PERIOD", 14);
        	
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_RSI_ON", ChartConfig.rsiOn);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_RSI_OVERBOUGHT", ChartConfig.rsiOverbought);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_RSI_OVERSOLD", ChartConfig.rsiOversold);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_RSI_PERIOD", ChartConfig.rsiPeriod);
        	
        	//macd
        	ChartConfig.macdOn = prefs.getBoolean("SHARED_PREFS_NAME_MACD_ON", true);
        	// MACD defaults: 12-day short EMA, 26-day long EMA and 9-day signal.
        	ChartConfig.macdShortDays = prefs.getInt("SHARED_PREFS_NAME_MACD_SHORT_EMA_DAYS", 12);
        	ChartConfig.macdLongDays = prefs.getInt("SHARED_PREFS_NAME_MACD_LONG_EMA_DAYS", 26);
        	ChartConfig.macdSignalDays = prefs.getInt("SHARED_PREFS_NAME_MACD_SIGNAL_EMA_DAYS", 9);
        	ChartConfig.macdColor = prefs.getInt("SHARED_PREFS_NAME_MACD_COLOR", Color.CYAN);
        	ChartConfig.macdSignalColor = prefs.getInt("SHARED_PREFS_NAME_MACD_SIGNAL_COLOR", Color.RED);
        	// The fallback is the value ChartConfig already holds, so a missing key leaves the
        	// current font size in place instead of forcing a fixed number.
        	ChartConfig.chartFontSize = prefs.getInt("SHARED_PREFS_NAME_CHART_FONT_SIZE", ChartConfig.chartFontSize);
        	
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_MACD_ON", ChartConfig.macdOn);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_MACD_SHORT_EMA_DAYS", ChartConfig.macdShortDays);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_MACD_LONG_EMA_DAYS", ChartConfig.macdLongDays);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_MACD_SIGNAL_EMA_DAYS", ChartConfig.macdSignalDays);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_MACD_COLOR", ChartConfig.macdColor);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_MACD_SIGNAL_COLOR", ChartConfig.macdSignalColor);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_CHART_FONT_SIZE", ChartConfig.chartFontSize);
        	
        	//bollinger band
        	ChartConfig.bbOn = prefs.getBoolean("SHARED_PREFS_NAME_BB_ON", false);
        	ChartConfig.bbDays = prefs.getInt("SHARED_PREFS_NAME_BB_DAYS", 20);
        	// The int literal 2 is widened to 2.0f to serve as the float default.
        	ChartConfig.bbStdDevMultiplier = prefs.getFloat("SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER", 2);
        	// All three band colors share the same int default.
        	ChartConfig.bbAvgColor = prefs.getInt("SHARED_PREFS_NAME_BB_AVG_COLOR", -30550);
        	ChartConfig.bbTopColor = prefs.getInt("SHARED_PREFS_NAME_BB_TOP_COLOR", -30550);
        	ChartConfig.bbBtmColor = prefs.getInt("SHARED_PREFS_NAME_BB_BTM_COLOR", -30550);
        	
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_BB_ON", ChartConfig.bbOn);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_BB_DAYS", ChartConfig.bbDays);
        	// Saved with the float setter, to match getFloatConfig in the read branch.
        	settingsStore.saveFloatConfig("SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER", ChartConfig.bbStdDevMultiplier);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_BB_AVG_COLOR", ChartConfig.bbAvgColor);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_BB_TOP_COLOR", ChartConfig.bbTopColor);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_BB_BTM_COLOR", ChartConfig.bbBtmColor);
        	
        	//stochastic oscillator
        	ChartConfig.stoOn = prefs.getBoolean("SHARED_PREFS_NAME_STO_ON", false);
        	// Stochastic defaults: 80 and 20 thresholds, %D over 3 days, %K over 14 days with 3
        	// days of slowing.
        	ChartConfig.stoOverbought = prefs.getInt("SHARED_PREFS_NAME_STO_OVERBOUGHT", 80);
        	ChartConfig.stoOversold = prefs.getInt("SHARED_PREFS_NAME_STO_OVERSOLD", 20);
        	ChartConfig.stoDDays = prefs.getInt("SHARED_PREFS_NAME_STO_D_DAYS", 3);
        	ChartConfig.stoKDays = prefs.getInt("SHARED_PREFS_NAME_STO_K_DAYS", 14);
        	ChartConfig.stoKSlowingDays = prefs.getInt("SHARED_PREFS_NAME_STO_K_SLOWING_DAYS", 3);
        	ChartConfig.stoDColor = prefs.getInt("SHARED_PREFS_NAME_STO_D_COLOR", Color.RED);
        	ChartConfig.stoKColor = prefs.getInt("SHARED_PREFS_NAME_STO_K_COLOR", Color.CYAN);
        	
        	settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_STO_ON", ChartConfig.stoOn);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_STO_OVERBOUGHT", ChartConfig.stoOverbought);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_STO_OVERSOLD", ChartConfig.stoOversold);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_STO_D_DAYS", ChartConfig.stoDDays);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_STO_K_DAYS", ChartConfig.stoKDays);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_STO_K_SLOWING_DAYS", ChartConfig.stoKSlowingDays);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_STO_D_COLOR", ChartConfig.stoDColor);
        	settingsStore.saveIntConfig("SHARED_PREFS_NAME_STO_K_COLOR", ChartConfig.stoKColor);
        	
        	// Written last, after every value is saved. A call that stops partway through this
        	// branch leaves the marker unset, so the next call repeats the whole copy.
        	settingsStore.saveStringConfig("SHARED_PREFS_NAME_IS_DB_EMPTY", "NO");
    	}
    	else
    	{
        	// Same keys and defaults as the migration branch, but read only from the store. The
        	// shared preferences file is not consulted here, so a value written only to that file
        	// does not reach ChartConfig.
        	ChartConfig.ema1On = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_EMA1_ON", true);
        	ChartConfig.ema2On = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_EMA2_ON", true);
        	ChartConfig.ema3On = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_EMA3_ON", true);
        	ChartConfig.ema4On = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_EMA4_ON", true);
        	ChartConfig.coloredVolBarOn = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_COLORED_VOL_BAR_ON", true);
        	ChartConfig.ema1Color = settingsStore.getIntConfig("SHARED_PREFS_NAME_EMA1_COLOR", Color.GREEN);
        	ChartConfig.ema2Color = settingsStore.getIntConfig("SHARED_PREFS_NAME_EMA2_COLOR", Color.BLUE);
        	ChartConfig.ema3Color = settingsStore.getIntConfig("SHARED_PREFS_NAME_EMA3_COLOR", Color.MAGENTA);
        	ChartConfig.ema4Color = settingsStore.getIntConfig("SHARED_PREFS_NAME_EMA4_COLOR", Color.RED);
        	
        	ChartConfig.ema1Days = settingsStore.getIntConfig("SHARED_PREFS_NAME_EMA1_DAYS", 5);
        	ChartConfig.ema2Days = settingsStore.getIntConfig("SHARED_PREFS_NAME_EMA2_DAYS", 15);
        	ChartConfig.ema3Days = settingsStore.getIntConfig("SHARED_PREFS_NAME_EMA3_DAYS", 35);
        	ChartConfig.ema4Days = settingsStore.getIntConfig("SHARED_PREFS_NAME_EMA4_DAYS", 90);
        	
        	ChartConfig.sma1On = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_SMA1_ON", false);
        	ChartConfig.sma2On = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_SMA2_ON", false);
        	ChartConfig.sma3On = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_SMA3_ON", false);
        	ChartConfig.sma4On = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_SMA4_ON", false);
        	ChartConfig.sma1Color = settingsStore.getIntConfig("SHARED_PREFS_NAME_SMA1_COLOR", Color.GREEN);
        	ChartConfig.sma2Color = settingsStore.getIntConfig("SHARED_PREFS_NAME_SMA2_COLOR", Color.BLUE);
        	ChartConfig.sma3Color = settingsStore.getIntConfig("SHARED_PREFS_NAME_SMA3_COLOR", Color.MAGENTA);
        	ChartConfig.sma4Color = settingsStore.getIntConfig("SHARED_PREFS_NAME_SMA4_COLOR", Color.RED);
        	
        	ChartConfig.sma1Days = settingsStore.getIntConfig("SHARED_PREFS_NAME_SMA1_DAYS", 5);
        	ChartConfig.sma2Days = settingsStore.getIntConfig("SHARED_PREFS_NAME_SMA2_DAYS", 15);
        	ChartConfig.sma3Days = settingsStore.getIntConfig("SHARED_PREFS_NAME_SMA3_DAYS", 35);
        	ChartConfig.sma4Days = settingsStore.getIntConfig("SHARED_PREFS_NAME_SMA4_DAYS", 90);
        	
        	ChartConfig.rsiOn = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_RSI_ON", true);
        	ChartConfig.rsiOverbought = settingsStore.getIntConfig("SHARED_PREFS_NAME_RSI_OVERBOUGHT", 70);
        	ChartConfig.rsiOversold = settingsStore.getIntConfig("SHARED_PREFS_NAME_RSI_OVERSOLD", 30);
        	ChartConfig.rsiPeriod = settingsStore.getIntConfig("SHARED_PREFS_NAME_RSI_PERIOD", 14);
        	ChartConfig.macdOn = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_MACD_ON", true);
        	ChartConfig.macdShortDays = settingsStore.getIntConfig("SHARED_PREFS_NAME_MACD_SHORT_EMA_DAYS", 12);
        	ChartConfig.macdLongDays = settingsStore.getIntConfig("SHARED_PREFS_NAME_MACD_LONG_EMA_DAYS", 26);
        	ChartConfig.macdSignalDays = settingsStore.getIntConfig("SHARED_PREFS_NAME_MACD_SIGNAL_EMA_DAYS", 9);
        	ChartConfig.macdColor = settingsStore.getIntConfig("SHARED_PREFS_NAME_MACD_COLOR", Color.CYAN);
        	ChartConfig.macdSignalColor = settingsStore.getIntConfig("SHARED_PREFS_NAME_MACD_SIGNAL_COLOR", Color.RED);
        	
        	// As in the migration branch, a missing key keeps the font size ChartConfig already
        	// holds.
        	ChartConfig.chartFontSize = settingsStore.getIntConfig("SHARED_PREFS_NAME_CHART_FONT_SIZE", ChartConfig.chartFontSize);
        	
        	ChartConfig.bbOn = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_BB_ON", false);
        	ChartConfig.bbDays = settingsStore.getIntConfig("SHARED_PREFS_NAME_BB_DAYS", 20);
        	// Read with the float getter because the multiplier was saved with saveFloatConfig.
        	ChartConfig.bbStdDevMultiplier = settingsStore.getFloatConfig("SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER", 2);
        	ChartConfig.bbAvgColor = settingsStore.getIntConfig("SHARED_PREFS_NAME_BB_AVG_COLOR", -30550);
        	ChartConfig.bbTopColor = settingsStore.getIntConfig("SHARED_PREFS_NAME_BB_TOP_COLOR", -30550);
        	ChartConfig.bbBtmColor = settingsStore.getIntConfig("SHARED_PREFS_NAME_BB_BTM_COLOR", -30550);
        	
        	ChartConfig.stoOn = settingsStore.getBooleanConfig("SHARED_PREFS_NAME_STO_ON", false);
        	ChartConfig.stoOverbought = settingsStore.getIntConfig("SHARED_PREFS_NAME_STO_OVERBOUGHT", 80);
        	ChartConfig.stoOversold = settingsStore.getIntConfig("SHARED_PREFS_NAME_STO_OVERSOLD", 20);
        	ChartConfig.stoDDays = settingsStore.getIntConfig("SHARED_PREFS_NAME_STO_D_DAYS", 3);
        	ChartConfig.stoKDays = settingsStore.getIntConfig("SHARED_PREFS_NAME_STO_K_DAYS", 14);
        	ChartConfig.stoKSlowingDays = settingsStore.getIntConfig("SHARED_PREFS_NAME_STO_K_SLOWING_DAYS", 3);
        	ChartConfig.stoDColor = settingsStore.getIntConfig("SHARED_PREFS_NAME_STO_D_COLOR", Color.RED);
        	ChartConfig.stoKColor = settingsStore.getIntConfig("SHARED_PREFS_NAME_STO_K_COLOR", Color.CYAN);
    	}

    }
    
    /**
     * Creates the root screen and fills it from top to bottom. Each section gets a disabled
     * heading row, then its switch, then its number, float and color rows. Switch states and
     * initial row values come from ChartConfig, so syncSettings must already have run. The screen
     * is stored in the screen field and also returned for setPreferenceScreen.
     */
    private PreferenceScreen buildScreen() {
        screen = getPreferenceManager().createPreferenceScreen(this);
        
        //Font Size
        Preference preference = new Preference(this);
        // Headings are disabled so they cannot be selected, and they use
        // R.layout.custom_preference_group instead of the standard row layout.
        preference.setEnabled(false);
        preference.setLayoutResource(R.layout.custom_preference_group);
        preference.setTitle("Global Chart Settings");
        screen.addPreference(preference);

        // No key is set on this list; onPreferenceChange stores the choice itself under
        // SHARED_PREFS_NAME_CHART_FONT_SIZE.
        chartFontSizePref = new ListPreference(this);
        chartFontSizePref.setTitle("Chart font size");
        chartFontSizePref.setSummary("Font size displayed in chart info area");
        // Entries supply the visible labels. The entry values are the strings passed to
        // onPreferenceChange, which hands them to Integer.parseInt, so each must be a decimal
        // integer.
        chartFontSizePref.setEntries(ChartConfig.fontSizeEntries);
        chartFontSizePref.setEntryValues(ChartConfig.fontSizeEntryValues);
        chartFontSizePref.setOnPreferenceChangeListener(this);
        // List values are strings, so the current int size is converted; a size of 12 becomes
        // "12".
        chartFontSizePref.setDefaultValue(String.valueOf(ChartConfig.chartFontSize));
        screen.addPreference(chartFontSizePref);
        
        // EMA
        preference = new Preference(this);
        preference.setEnabled(false);
        preference.setLayoutResource(R.layout.custom_preference_group);
        preference.setTitle("EMA (Exponetial Moving Average)");
        screen.addPreference(preference);
        
        // Header EMA1
        ema1Switch = new SwitchPreference(this);
        // The checked state comes from ChartConfig rather than from a preference key, since this
        // switch is given none.
        ema1Switch.setChecked(ChartConfig.ema1On);
        ema1Switch.setTitle("EMA#1");
        // Flipping the switch calls onPreferenceChange, which toggles the EMA#1 rows and saves
        // SHARED_PREFS_NAME_EMA1_ON.
        ema1Switch.setOnPreferenceChangeListener(this);

        screen.addPreference(ema1Switch);
        
        //Days
        ema1DaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_EMA1_DAYS", ChartConfig.ema1Days);
        // The key passed to the constructor above is the one syncSettings reads into
        // ChartConfig.ema1Days, and the row starts at that value.
        ema1DaysPref.setTitle("EMA days");
        ema1DaysPref.setSummary("Number of EMA days");
        screen.addPreference(ema1DaysPref);
        
        // Color EMA1
        ema1ColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_EMA1_COLOR", ChartConfig.ema1Color);
		ema1ColorPref.setTitle("EMA color");
		ema1ColorPref.setSummary("Color of EMA line");
		// Starts greyed when EMA#1 is off; onPreferenceChange re-enables it when the switch is
		// turned on.
		if (!ChartConfig.ema1On)
			ema1ColorPref.setEnabled(false);
		screen.addPreference(ema1ColorPref);
		
		//Header EMA2
        ema2Switch = new SwitchPreference(this);
        // EMA#2 repeats the EMA#1 pattern with its own keys and fields.
        ema2Switch.setChecked(ChartConfig.ema2On);
        ema2Switch.setTitle("EMA#2");
        ema2Switch.setOnPreferenceChangeListener(this);

        screen.addPreference(ema2Switch);
        
        //Days
        ema2DaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_EMA2_DAYS", ChartConfig.ema2Days);
        ema2DaysPref.setTitle("EMA days");
        ema2DaysPref.setSummary("Number of EMA days");
        screen.addPreference(ema2DaysPref);
		
		//Color EMA2
		ema2ColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_EMA2_COLOR", ChartConfig.ema2Color);
		ema2ColorPref.setTitle("EMA color");
		ema2ColorPref.setSummary("Color of EMA line");
		if (!ChartConfig.ema2On)
			ema2ColorPref.setEnabled(false);
		screen.addPreference(ema2ColorPref);
		
		//Header EMA3 
        ema3Switch = new SwitchPreference(this);
        // EMA#3 repeats the same pattern.
        ema3Switch.setChecked(ChartConfig.ema3On);
        ema3Switch.setTitle("EMA#3");
        ema3Switch.setOnPreferenceChangeListener(this);

        screen.addPreference(ema3Switch);
        
        //Days
        ema3DaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_EMA3_DAYS", ChartConfig.ema3Days);
        ema3DaysPref.setTitle("EMA days");
        ema3DaysPref.setSummary("Number of EMA days");
        screen.addPreference(ema3DaysPref);
		
		//Color EMA3
		ema3ColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_EMA3_COLOR", ChartConfig.ema3Color);
		ema3ColorPref.setTitle("EMA color");
		ema3ColorPref.setSummary("Color of EMA line");
		if (!ChartConfig.ema3On)
			ema3ColorPref.setEnabled(false);
		screen.addPreference(ema3ColorPref);
		
		//Header EMA4 
        ema4Switch = new SwitchPreference(this);
        // EMA#4 repeats the same pattern.
        ema4Switch.setChecked(ChartConfig.ema4On);
        ema4Switch.setTitle("EMA#4");
        ema4Switch.setOnPreferenceChangeListener(this);

        screen.addPreference(ema4Switch);
        
        //Days
        ema4DaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_EMA4_DAYS", ChartConfig.ema4Days);
        ema4DaysPref.setTitle("EMA days");
        ema4DaysPref.setSummary("Number of EMA days");
        screen.addPreference(ema4DaysPref);
		
		//Color EMA4
		ema4ColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_EMA4_COLOR", ChartConfig.ema4Color);
		ema4ColorPref.setTitle("EMA color");
		ema4ColorPref.setSummary("Color of EMA line");
		if (!ChartConfig.ema4On)
			ema4ColorPref.setEnabled(false);
		// Same field as ema4ColorPref above; the this qualifier changes nothing.
		screen.addPreference(this.ema4ColorPref);
		

        // SMA
        preference = new Preference(this);
        // The SMA section mirrors the EMA section: a switch, then a period row, then a color row
        // for each of four lines.
        preference.setEnabled(false);
        preference.setLayoutResource(R.layout.custom_preference_group);
        preference.setTitle("SMA (Simple Moving Average)");
        screen.addPreference(preference);
        
        // header SMA1
        sma1Switch = new SwitchPreference(this);
        sma1Switch.setChecked(ChartConfig.sma1On);
        sma1Switch.setTitle("SMA#1");
        // Handled in the second if/else chain of onPreferenceChange, which begins with the SMA#1
        // check.
        sma1Switch.setOnPreferenceChangeListener(this);

        screen.addPreference(sma1Switch);
        
        //Days
        sma1DaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_SMA1_DAYS", ChartConfig.sma1Days);
        sma1DaysPref.setTitle("SMA days");
        sma1DaysPref.setSummary("Number of SMA days");
        screen.addPreference(sma1DaysPref);
        
        //color SMA1
        sma1ColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_SMA1_COLOR", ChartConfig.sma1Color);
        sma1ColorPref.setTitle("SMA color");
        sma1ColorPref.setSummary("Color of SMA line");
        // Starts greyed when SMA#1 is off, in the same way as the EMA color rows.
        if (!ChartConfig.sma1On) {
        	sma1ColorPref.setEnabled(false);
        } 
        screen.addPreference(sma1ColorPref);

        
        // header SMA2
        sma2Switch = new SwitchPreference(this);
        // SMA#2 repeats the SMA#1 pattern with its own keys.
        sma2Switch.setChecked(ChartConfig.sma2On);
        sma2Switch.setTitle("SMA#2");
        sma2Switch.setOnPreferenceChangeListener(this);

        screen.addPreference(sma2Switch);
        
        //Days
        sma2DaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_SMA2_DAYS", ChartConfig.sma2Days);
        sma2DaysPref.setTitle("SMA days");
        sma2DaysPref.setSummary("Number of SMA days");
        screen.addPreference(sma2DaysPref);

        //color SMA2
        sma2ColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_SMA2_COLOR", ChartConfig.sma2Color);
        sma2ColorPref.setTitle("SMA color");
        sma2ColorPref.setSummary("Color of SMA line");
        if (!ChartConfig.sma2On) {
        	sma2ColorPref.setEnabled(false);
        }        screen.addPreference(sma2ColorPref);
        
        // header SMA3
        sma3Switch = new SwitchPreference(this);
        // SMA#3 repeats the same pattern.
        sma3Switch.setChecked(ChartConfig.sma3On);
        sma3Switch.setTitle("SMA#3");
        sma3Switch.setOnPreferenceChangeListener(this);

        screen.addPreference(sma3Switch);
        
        //Days
        sma3DaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_SMA3_DAYS", ChartConfig.sma3Days);
        sma3DaysPref.setTitle("SMA days");
        sma3DaysPref.setSummary("Number of SMA days");
        screen.addPreference(sma3DaysPref);
        
        // color SMA3
        sma3ColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_SMA3_COLOR", ChartConfig.sma3Color);
        sma3ColorPref.setTitle("SMA color");
        sma3ColorPref.setSummary("Color of SMA line");
        if (!ChartConfig.sma3On) {
        	sma3ColorPref.setEnabled(false);
        }
        screen.addPreference(sma3ColorPref);
        
        // header SMA4
        sma4Switch = new SwitchPreference(this);
        // SMA#4 repeats the same pattern.
        sma4Switch.setChecked(ChartConfig.sma4On);
        sma4Switch.setTitle("SMA#4");
        sma4Switch.setOnPreferenceChangeListener(this);

        screen.addPreference(sma4Switch);
        
        //Days
        sma4DaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_SMA4_DAYS", ChartConfig.sma4Days);
        sma4DaysPref.setTitle("SMA days");
        sma4DaysPref.setSummary("Number of SMA days");
        screen.addPreference(sma4DaysPref);
        
        // color SMA4
        sma4ColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_SMA4_COLOR", ChartConfig.sma4Color);
        sma4ColorPref.setTitle("SMA color");
        sma4ColorPref.setSummary("Color of SMA line");
        if (!ChartConfig.sma4On) {
        	sma4ColorPref.setEnabled(false);
        }
        screen.addPreference(sma4ColorPref);
        
        //Bollinger Band
        preference = new Preference(this);
        preference.setEnabled(false);
        preference.setLayoutResource(R.layout.custom_preference_group);
        preference.setTitle("Bollinger Band");
        screen.addPreference(preference);
        
        //bbSwitch
        bbSwitch = new SwitchPreference(this);
        // Seeded from ChartConfig.bbOn, which syncSettings has already loaded.
        bbSwitch.setChecked(ChartConfig.bbOn);
        bbSwitch.setChecked(ChartConfig.bbOn);
        bbSwitch.setTitle("Bollinger Band");
        // Flipping this switch toggles all five band rows below in onPreferenceChange.
        bbSwitch.setOnPreferenceChangeListener(this);
        screen.addPreference(bbSwitch);
        
        //bbTopColorPref
        bbTopColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_BB_TOP_COLOR", ChartConfig.bbTopColor);
        // Upper band color, stored under SHARED_PREFS_NAME_BB_TOP_COLOR.
        bbTopColorPref.setTitle("Upper Band color");
        bbTopColorPref.setSummary("Set color of upper band");
        screen.addPreference(bbTopColorPref);
        
        //bbAvgColorPref
        bbAvgColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_BB_AVG_COLOR", ChartConfig.bbAvgColor);
        // Middle line color, stored under SHARED_PREFS_NAME_BB_AVG_COLOR.
        bbAvgColorPref.setTitle("Average color");
        bbAvgColorPref.setSummary("Set color of average line");
        screen.addPreference(bbAvgColorPref);
        
        //bbBottomColorPref
        bbBottomColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_BB_BTM_COLOR", ChartConfig.bbBtmColor);
        // Lower band color; its key uses BTM and the ChartConfig field is bbBtmColor.
        bbBottomColorPref.setTitle("Bottom Band color");
        bbBottomColorPref.setSummary("Set color of bottom band");
        screen.addPreference(bbBottomColorPref);

        //BB Days
        bbDaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_BB_DAYS", ChartConfig.bbDays);
        // Averaging period row, keyed to SHARED_PREFS_NAME_BB_DAYS and seeded from
        // ChartConfig.bbDays.
        bbDaysPref.setTitle("Average days period");
        bbDaysPref.setSummary("Set average days period (default 20)");
        screen.addPreference(bbDaysPref);
        
        //BB StdDev
        bbStdDevPref = new FloatPreference(this, "SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER", ChartConfig.bbStdDevMultiplier);
        // Float row keyed to SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER and seeded from
        // ChartConfig.bbStdDevMultiplier.
        bbStdDevPref.setTitle("Standard Deviation");
        bbStdDevPref.setSummary("Set Standard Deviation multiplier (default 2)");
        screen.addPreference(bbStdDevPref);
        
        // Placed after all the band rows exist, so each one it touches can be greyed when the band
        // starts off.
        if (!ChartConfig.bbOn) {
        	bbTopColorPref.setEnabled(false);
        	bbAvgColorPref.setEnabled(false);
        	bbBottomColorPref.setEnabled(false);
        	bbStdDevPref.setEnabled(false);
        }
        
        // RSI
        preference = new Preference(this);
        // The RSI section has a switch, then the period and the two threshold rows.
        preference.setEnabled(false);
        preference.setLayoutResource(R.layout.custom_preference_group);
        preference.setTitle("RSI (Relative Strength Index)");
        screen.addPreference(preference);

        //Switch
        rsiSwitch = new SwitchPreference(this);
        rsiSwitch.setChecked(ChartConfig.rsiOn);
        rsiSwitch.setTitle("RSI");
        // In onPreferenceChange, this switch enables or disables the period and both threshold
        // rows together.
        rsiSwitch.setOnPreferenceChangeListener(this);

        screen.addPreference(rsiSwitch);
        
        //RSI Days
        rsiPeriodPref = new NumberPreference(this, "SHARED_PREFS_NAME_RSI_PERIOD", ChartConfig.rsiPeriod);
        // Keyed to SHARED_PREFS_NAME_RSI_PERIOD and seeded from ChartConfig.rsiPeriod.
        rsiPeriodPref.setTitle("RSI periods");
        rsiPeriodPref.setSummary("Set number of days for RSI periods (default 14)");
        screen.addPreference(rsiPeriodPref);
        
        //Over Bought
        rsiOverboughtPref = new NumberPreference(this, "SHARED_PREFS_NAME_RSI_OVERBOUGHT", ChartConfig.rsiOverbought);
        // Upper threshold, keyed to SHARED_PREFS_NAME_RSI_OVERBOUGHT.
        rsiOverboughtPref.setTitle("RSI over bought");
        rsiOverboughtPref.setSummary("Set treshold for RSI over bought (default 70)");
        screen.addPreference(rsiOverboughtPref);
        
        //Over Sold
        rsiOversoldPref = new NumberPreference(this, "SHARED_PREFS_NAME_RSI_OVERSOLD", ChartConfig.rsiOversold);
        // Lower threshold, keyed to SHARED_PREFS_NAME_RSI_OVERSOLD.
        rsiOversoldPref.setTitle("RSI over sold");
        rsiOversoldPref.setSummary("Set treshold for RSI over sold (default 30)");
        screen.addPreference(rsiOversoldPref);
        
        // MACD
        preference = new Preference(this);
        preference.setEnabled(false);
        preference.setLayoutResource(R.layout.custom_preference_group);
        preference.setTitle("MACD (Moving Average Convergence/Divergence)");
        screen.addPreference(preference);
        
        // MACD
        macdSwitch = new SwitchPreference(this);
        // Seeded from ChartConfig.macdOn; flipping it toggles all five MACD rows below.
        macdSwitch.setChecked(ChartConfig.macdOn);
        macdSwitch.setTitle("MACD");
        macdSwitch.setOnPreferenceChangeListener(this);

        screen.addPreference(macdSwitch);
        
        // The short, long and signal period rows each use the key syncSettings reads into the
        // matching ChartConfig field.
        macdShortDaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_MACD_SHORT_EMA_DAYS", ChartConfig.macdShortDays);
        macdShortDaysPref.setTitle("MACD short period");
        macdShortDaysPref.setSummary("Set EMA days of short period (default 12)");
        screen.addPreference(macdShortDaysPref);
        
        macdLongDaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_MACD_LONG_EMA_DAYS", ChartConfig.macdLongDays);
        macdLongDaysPref.setTitle("MACD long period");
        macdLongDaysPref.setSummary("Set EMA days of long period (default 26)");
        screen.addPreference(macdLongDaysPref);
        
        macdSignalDaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_MACD_SIGNAL_EMA_DAYS", ChartConfig.macdSignalDays);
        macdSignalDaysPref.setTitle("MACD signal period");
        macdSignalDaysPref.setSummary("Set EMA days of MACD signal (default 9)");
        screen.addPreference(macdSignalDaysPref);

        // The MACD line color and the signal color are separate keys, so the two lines can differ.
        macdColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_MACD_COLOR", ChartConfig.macdColor);
        macdColorPref.setTitle("MACD color");
        macdColorPref.setSummary("Color of MACD line");
        screen.addPreference(macdColorPref);
        
        macdSignalColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_MACD_SIGNAL_COLOR", ChartConfig.macdSignalColor);
        macdSignalColorPref.setTitle("MACD signal color");
        macdSignalColorPref.setSummary("Color of MACD signal line");
        screen.addPreference(macdSignalColorPref);
        
        //Stochastic Oscillator
        preference = new Preference(this);
        preference.setEnabled(false);
        preference.setLayoutResource(R.layout.custom_preference_group);
        preference.setTitle("Stochastic Oscillator");
        screen.addPreference(preference);
        
        // Flipping this switch toggles all seven stochastic rows below in onPreferenceChange.
        stoSwitch = new SwitchPreference(this);
        stoSwitch.setChecked(ChartConfig.stoOn);
        stoSwitch.setTitle("Stochastic");
        stoSwitch.setOnPreferenceChangeListener(this);
        screen.addPreference(stoSwitch);
        
        // %K look-back period, keyed to SHARED_PREFS_NAME_STO_K_DAYS.
        stoKDaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_STO_K_DAYS", ChartConfig.stoKDays);
        stoKDaysPref.setTitle("%K period");
        stoKDaysPref.setSummary("Set days of %K period (default 14)");
        screen.addPreference(stoKDaysPref);

        // Slowing period for %K, stored under its own key SHARED_PREFS_NAME_STO_K_SLOWING_DAYS.
        stoKSlowingPref = new NumberPreference(this, "SHARED_PREFS_NAME_STO_K_SLOWING_DAYS", ChartConfig.stoKSlowingDays);
        stoKSlowingPref.setTitle("%K slowing");
        stoKSlowingPref.setSummary("Number of days for smoothing(slowing) %K (default 3)");
        screen.addPreference(stoKSlowingPref);
        
        // %D period, keyed to SHARED_PREFS_NAME_STO_D_DAYS.
        stoDDaysPref = new NumberPreference(this, "SHARED_PREFS_NAME_STO_D_DAYS", ChartConfig.stoDDays);
        stoDDaysPref.setTitle("%D period");
        stoDDaysPref.setSummary("Set days of %D period (default 3)");
        screen.addPreference(stoDDaysPref);
      
        // The two stochastic thresholds default to 80 and 20 in syncSettings.
        stoOverboughtPref = new NumberPreference(this, "SHARED_PREFS_NAME_STO_OVERBOUGHT", ChartConfig.stoOverbought);
        stoOverboughtPref.setTitle("Stochastic over bought");
        stoOverboughtPref.setSummary("Set threshold for Stochastic over bought (default 80)");
        screen.addPreference(stoOverboughtPref);

        stoOversoldPref = new NumberPreference(this, "SHARED_PREFS_NAME_STO_OVERSOLD", ChartConfig.stoOversold);
        stoOversoldPref.setTitle("Stochastic over sold");
        stoOversoldPref.setSummary("Set threshold for Stochastic over sold (default 20)");
        screen.addPreference(stoOversoldPref);
        
        // %K and %D color rows follow; both are greyed below while the stochastic starts off.
        stoKColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_STO_K_COLOR", ChartConfig.stoKColor);
        stoKColorPref.setTitle("%K color");
        stoKColorPref.setSummary("Color of %K line");
        screen.addPreference(stoKColorPref);
        
        stoDColorPref = new ColorPreference(this, "SHARED_PREFS_NAME_STO_D_COLOR", ChartConfig.stoDColor);
        stoDColorPref.setTitle("%D color");
        stoDColorPref.setSummary("Color of %D line");
        screen.addPreference(stoDColorPref);
        
        // Placed after both color rows exist, so either can be greyed when the stochastic starts
        // off.
        if (!ChartConfig.stoOn) {
        	stoKColorPref.setEnabled(false);
        	stoDColorPref.setEnabled(false);
        }
        
        //Volume
        preference = new Preference(this);
        preference.setEnabled(false);
        preference.setLayoutResource(R.layout.custom_preference_group);
        preference.setTitle("Volume");
        screen.addPreference(preference);

        volumeSwitch = new SwitchPreference(this);
        // Unlike the other switches, it has no dependent rows to grey, so it only stores its
        // state.
        volumeSwitch.setChecked(ChartConfig.coloredVolBarOn);
        volumeSwitch.setTitle("Colored Volume Bar");
        // The summary spans two lines through the embedded newline, describing each switch state.
        volumeSwitch.setSummary("On: Color volume bar based on closed price today against previous day\nOff: All bars use blue color");
        volumeSwitch.setOnPreferenceChangeListener(this);
        screen.addPreference(volumeSwitch);
        
        // Returned to onCreate, which installs it with setPreferenceScreen.
        return screen;
    }

    /**
     * Called for each switch and for the font size list before the new value is applied. It
     * unpacks the value, finds which field the preference is, greys or ungreys that indicator's
     * rows, saves the value to the store and then commits it to the shared preferences file.
     * Returning true lets the framework apply the change, so the switch flips or the list
     * selection moves; returning false would leave it as it was.
     */
    @Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// One editor is made per call, and each branch commits only its own key. A preference that
		// matches no branch leaves the editor unused, so nothing is written.
		SharedPreferences.Editor editor = prefs.edit();			
		// Switches deliver a Boolean and the list delivers a String. For any other type, isOn
		// stays false and selectedValue stays empty.
		boolean isOn = false; 
		String selectedValue = "";
		
		if (newValue instanceof Boolean)
    		isOn = (Boolean) newValue;
    	else if (newValue instanceof String)
    		selectedValue = (String) newValue;
    	
   	// The EMA switches are matched in one if/else chain. The SMA check further down starts a
   	// second chain, which also holds the RSI, MACD, font size, Bollinger, stochastic and volume
   	// branches.
   	if (preference.equals(this.ema1Switch)) {
   			// The switch's dependent rows follow its new state at once, before the value is
   			// stored.
   			if (isOn) {
   				ema1ColorPref.setEnabled(true);
   				ema1DaysPref.setEnabled(true);
   			} else {
   				ema1ColorPref.setEnabled(false);
   				ema1DaysPref.setEnabled(false);
   			}
   			// ChartConfig.ema1On is not set here; it is updated when the commit below triggers
   			// syncSettings.
   			editor.putBoolean("SHARED_PREFS_NAME_EMA1_ON", isOn);
   			// The store must be written before the commit. The commit can fire
   			// onSharedPreferenceChanged, whose syncSettings reloads ChartConfig from the store, so
   			// saving afterwards would let it read the old value.
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_EMA1_ON", isOn);
   			editor.commit();
   		}  
   		else if (preference.equals(this.ema2Switch)) {
   			// Same steps as EMA#1, applied to the EMA#2 rows and key.
   			if (isOn) {
   				ema2ColorPref.setEnabled(true);
   				ema2DaysPref.setEnabled(true);
   			} else {
   				ema2ColorPref.setEnabled(false);
   				ema2DaysPref.setEnabled(false);
   			}
   			editor.putBoolean("SHARED_PREFS_NAME_EMA2_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_EMA2_ON", isOn);
   			editor.commit();
   		}
   		else if (preference.equals(this.ema3Switch)) {
   			// Same steps for EMA#3.
   			if (isOn) {
   				ema3ColorPref.setEnabled(true);
   				ema3DaysPref.setEnabled(true);
   			} else {
   				ema3ColorPref.setEnabled(false);
   				ema3DaysPref.setEnabled(false);
   			}
   			editor.putBoolean("SHARED_PREFS_NAME_EMA3_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_EMA3_ON", isOn);
   			editor.commit();
   		}
   		else if (preference.equals(this.ema4Switch)) {
   			// Same steps for EMA#4.
   			if (isOn) {
   				ema4ColorPref.setEnabled(true);
   				ema4DaysPref.setEnabled(true);
   			} else {
   				ema4ColorPref.setEnabled(false);
   				ema4DaysPref.setEnabled(false);
   			}
   			editor.putBoolean("SHARED_PREFS_NAME_EMA4_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_EMA4_ON", isOn);
   			editor.commit();
   		}    	
    	// The same save-then-commit order applies here and in each branch that follows.
    	if (preference.equals(this.sma1Switch)) {
   			if (isOn) {
   				sma1ColorPref.setEnabled(true);
   				sma1DaysPref.setEnabled(true);
   			} else {
   				sma1ColorPref.setEnabled(false);
   				sma1DaysPref.setEnabled(false);
   			}
   			editor.putBoolean("SHARED_PREFS_NAME_SMA1_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_SMA1_ON", isOn);
   			editor.commit();
   		}  
   		else if (preference.equals(this.sma2Switch)) {
   			// Same steps for SMA#2.
   			if (isOn) {
   				sma2ColorPref.setEnabled(true);
   				sma2DaysPref.setEnabled(true);
   			} else {
   				sma2ColorPref.setEnabled(false);
   				sma2DaysPref.setEnabled(false);
   			}
   			editor.putBoolean("SHARED_PREFS_NAME_SMA2_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_SMA2_ON", isOn);
   			editor.commit();
   		}
   		else if (preference.equals(this.sma3Switch)) {
   			// Same steps for SMA#3.
   			if (isOn) {
   				sma3ColorPref.setEnabled(true);
   				sma3DaysPref.setEnabled(true);
   			} else {
   				sma3ColorPref.setEnabled(false);
   				sma3DaysPref.setEnabled(false);
   			}
   			editor.putBoolean("SHARED_PREFS_NAME_SMA3_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_SMA3_ON", isOn);
   			editor.commit();
   		}
   		else if (preference.equals(this.sma4Switch)) {
   			// Same steps for SMA#4.
   			if (isOn) {
   				sma4ColorPref.setEnabled(true);
   				sma4DaysPref.setEnabled(true);
   			} else {
   				sma4ColorPref.setEnabled(false);
   				sma4DaysPref.setEnabled(false);
   			}
   			editor.putBoolean("SHARED_PREFS_NAME_SMA4_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_SMA4_ON", isOn);
   			editor.commit();
   		}
   		else if (preference.equals(this.rsiSwitch)) {
   			// All three RSI rows, the period and both thresholds, follow the switch.
   			if (isOn) {
   				rsiOverboughtPref.setEnabled(true);
   				rsiOversoldPref.setEnabled(true);
   				rsiPeriodPref.setEnabled(true);
   			} else {
   				rsiOverboughtPref.setEnabled(false); 
   				rsiOversoldPref.setEnabled(false);
   				rsiPeriodPref.setEnabled(false);
   			}
 
   			editor.putBoolean("SHARED_PREFS_NAME_RSI_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_RSI_ON", isOn);
   			editor.commit();
   		} else if (preference.equals(this.macdSwitch)) {
   			// The three MACD period rows and both MACD color rows follow the switch.
   			if (isOn) {
   				macdColorPref.setEnabled(true);
   				macdLongDaysPref.setEnabled(true);
   				macdShortDaysPref.setEnabled(true);
   				macdSignalColorPref.setEnabled(true);
   				macdSignalDaysPref.setEnabled(true);
   			} else {
   				macdColorPref.setEnabled(false);
   				macdLongDaysPref.setEnabled(false);
   				macdShortDaysPref.setEnabled(false);
   				macdSignalColorPref.setEnabled(false);
   				macdSignalDaysPref.setEnabled(false);
   			}
   			
   			editor.putBoolean("SHARED_PREFS_NAME_MACD_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_MACD_ON", isOn);
   			editor.commit();
   		} else if (preference.equals(chartFontSizePref)) {
   			// selectedValue stays empty unless the list sent a String, and an empty value writes
   			// nothing.
   			if (selectedValue != null && selectedValue.length() > 0) {
   				// Integer.parseInt throws NumberFormatException for a non-integer entry value.
   				// Choosing the entry value "14" gives a font size of 14.
   				int intValue = Integer.parseInt(selectedValue);
   				// Unlike the switches, this branch also sets ChartConfig directly, so the new size
   				// is in effect even before the reload triggered by the commit, which then reads
   				// the same 14 back from the store.
   				ChartConfig.chartFontSize = intValue;
   				editor.putInt("SHARED_PREFS_NAME_CHART_FONT_SIZE", intValue);
   				settingsStore.saveIntConfig("SHARED_PREFS_NAME_CHART_FONT_SIZE", intValue);
   				editor.commit();
   			}
   		} else if (preference.equals(this.bbSwitch)) {
   			// All five band rows follow the switch: the three colors, the period and the
   			// multiplier.
   			if (isOn) {
   				bbAvgColorPref.setEnabled(true);
   				bbBottomColorPref.setEnabled(true);
   				bbTopColorPref.setEnabled(true);
   				bbDaysPref.setEnabled(true);
   				bbStdDevPref.setEnabled(true);
   			} else {
   				bbAvgColorPref.setEnabled(false);
   				bbBottomColorPref.setEnabled(false);
   				bbTopColorPref.setEnabled(false);
   				bbDaysPref.setEnabled(false);
   				bbStdDevPref.setEnabled(false);
   			}
   			editor.putBoolean("SHARED_PREFS_NAME_BB_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_BB_ON", isOn);
   			editor.commit();
   		} else if (preference.equals(this.stoSwitch)) {
   			// All seven stochastic rows follow the switch: both colors, the three periods and both
   			// thresholds.
   			if (isOn) {
   				stoDColorPref.setEnabled(true);
   				stoKColorPref.setEnabled(true);
   				stoDDaysPref.setEnabled(true); 
   				stoKDaysPref.setEnabled(true);
   				stoKSlowingPref.setEnabled(true);
   				stoOverboughtPref.setEnabled(true);
   				stoOversoldPref.setEnabled(true);
   			} else {
   				stoDColorPref.setEnabled(false);
   				stoKColorPref.setEnabled(false);
   				stoDDaysPref.setEnabled(false); 
   				stoKDaysPref.setEnabled(false);
   				stoKSlowingPref.setEnabled(false);
   				stoOverboughtPref.setEnabled(false);
   				stoOversoldPref.setEnabled(false);
   			}
   			editor.putBoolean("SHARED_PREFS_NAME_STO_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_STO_ON", isOn);
   			editor.commit();
   		} else if (preference.equals(this.volumeSwitch)) {
   			// No rows to toggle here; the value is only stored, in the same order as the other
   			// branches.
   			editor.putBoolean("SHARED_PREFS_NAME_COLORED_VOL_BAR_ON", isOn);
   			settingsStore.saveBooleanConfig("SHARED_PREFS_NAME_COLORED_VOL_BAR_ON", isOn);
   			editor.commit();
   		}
                		
		
		// Every change is accepted, including those from preferences that match no branch above.
		return true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The changed key is ignored and every setting is reloaded. After migration this reads
		// only the store, so a commit of any key refreshes the whole of ChartConfig from the
		// values onPreferenceChange has just saved.
		syncSettings();
	}
}
