/*
 * Keeps the app's settings and its cross-screen state as mutable static fields that any class
 * reads and writes directly. The values written here are only the starting values. The caches and
 * activity references last as long as the process, and nothing in this class clears them.
 */
package unnamed;

import android.graphics.Color;

import com.ralmemex.stockchart.EditListActivity;
import com.ralmemex.stockchart.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Settings and shared state of every screen. MainActivity fills the chart settings at start and
 * ChartSettingActivity reloads them after each change.
 */
public class ChartConfig {

    // EMA
    public static boolean ema1On = true, ema2On = true, ema3On = true, ema4On = true;
    public static int ema1Color = Color.GREEN, ema2Color = Color.BLUE, ema3Color = Color.MAGENTA, ema4Color = Color.RED;
    public static int ema1Days = 5, ema2Days = 15, ema3Days = 35, ema4Days = 90;

    // SMA
    public static boolean sma1On, sma2On, sma3On, sma4On;
    public static int sma1Color = Color.GREEN, sma2Color = Color.BLUE, sma3Color = Color.MAGENTA, sma4Color = Color.RED;
    public static int sma1Days = 5, sma2Days = 15, sma3Days = 35, sma4Days = 90;

    // RSI
    public static boolean rsiOn = true;
    public static int rsiPeriod = 14, rsiOverbought = 70, rsiOversold = 30;

    // MACD
    public static boolean macdOn = true;
    public static int macdShortDays = 12, macdLongDays = 26, macdSignalDays = 9;
    public static int macdColor = Color.CYAN, macdSignalColor = Color.RED;

    // Bollinger bands
    public static boolean bbOn;
    public static int bbDays = 20;
    public static float bbStdDevMultiplier = 2f;
    /**
     * These are ARGB ints, like the Color constants above, and all three bands start with the same
     * colour.
     */
    public static int bbAvgColor = -30550, bbTopColor = -30550, bbBtmColor = -30550;

    // Stochastic
    public static boolean stoOn;
    public static int stoKDays = 14, stoDDays = 3, stoKSlowingDays = 3, stoOverbought = 80, stoOversold = 20;
    public static int stoKColor = Color.CYAN, stoDColor = Color.RED;

    public static boolean coloredVolBarOn = true;

    /** Added to the text size of the chart info boxes. */
    public static int chartFontSize = 4;
    public static String[] fontSizeEntries = {"Small", "Normal", "Large", "Extra large"};
    /**
     * Entries and values pair by index, so "Large" stores "8". The default chartFontSize of 4
     * matches "Normal".
     */
    public static String[] fontSizeEntryValues = {"0", "4", "8", "16"};

    public static String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /** Price axis steps, smallest first. */
    public static float[] scaleSteps = {0.001f, 0.002f, 0.005f, 0.01f, 0.02f, 0.05f, 0.1f, 0.2f, 0.25f, 0.5f,
            1f, 2f, 2.5f, 5f, 10f, 20f, 25f, 50f, 100f, 200f, 250f, 500f, 1000f, 2000f, 2500f, 5000f, 10000f,
            20000f, 25000f, 50000f, 100000f};

    /** x position of the drag handles in the edit list. */
    public static int dragStartX;
    /**
     * FormatUtils.listBackupFiles builds a File from this. While it is null, that constructor
     * throws a NullPointerException.
     */
    public static String backupDirectory;

    /**
     * These maps are shared by every screen. A HashMap takes no lock, so writes from different
     * threads must not overlap.
     */
    public static HashMap<String, StockQuote> quoteCache = new HashMap<String, StockQuote>();
    public static Map<String, ArrayList<PricePoint>> historyCache = new HashMap<String, ArrayList<PricePoint>>();
    /**
     * Unlike the two maps above, adCache and weakCache start as null and must be assigned before
     * use. A WeakHashMap drops an entry once its key is no longer held anywhere else.
     */
    public static HashMap<String, Object> adCache;
    public static WeakHashMap<Object, Object> weakCache;

    /**
     * Each field holds one object, and a new assignment replaces the old one. The adapters check
     * mainActivity and editListActivity for null before they call them.
     */
    public static DataUpdateListener listener;
    public static StockQuote selectedStock;
    public static MainActivity mainActivity;
    public static EditListActivity editListActivity;
}
