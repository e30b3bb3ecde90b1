/*
 * Keeps the app's on-device SQLite data: a table per symbol of daily prices, the favourite lists
 * (table t_portfolio), and a key/value table of settings. One shared helper instance serves every
 * caller, and each public data method is synchronized on it. Portfolio rows are read into
 * StockQuote objects that are shared through ChartConfig.quoteCache, and are written back with
 * f_item_seq renumbered to match list order. Schema changes on a version bump go through
 * DatabaseMigration.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartDatabase extends SQLiteOpenHelper {
    /**
     * The single helper instance handed out by getInstance; it stays null until the first call.
     */
    private static ChartDatabase self = null;
    /**
     * Creates the helper on the first call and returns that same object on every later call,
     * whatever Context is passed then.
     */
    public static ChartDatabase getInstance(Context c){
        if(self == null)
            self = new ChartDatabase(c);
        return self;
    }


    private ChartDatabase(Context c) {
        // Opens the database file "StockChartDB" at schema version 5; a device holding a lower
        // version goes through onUpgrade before first use.
        super(c, "StockChartDB", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keyed by symbol plus date text, so each symbol has at most one row per day; no method of
        // this class reads or writes this table.
        db.execSQL("CREATE TABLE t_stock_daily_price(f_symbol TEXT NOT NULL," +
                "f_asof TEXT NOT NULL,f_open REAL,f_max REAL,f_min REAL,f_close REAL,f_vol INTEGER," +
                " PRIMARY KEY(f_symbol,f_asof))");
        // A symbol can appear at most once in a given list but in several lists. loadPortfolio
        // reads columns by position, so this column order (symbol 0, list 1, display flag 2, full
        // name 3, sequence 4) must stay as it is.
        db.execSQL("CREATE TABLE t_portfolio(" +
                "f_symbol TEXT NOT NULL,f_favouite_list INTEGER,f_disp_flag INTEGER,f_full_name TEXT," +
                "f_item_seq INTEGER," +
                " PRIMARY KEY(f_symbol,f_favouite_list))");
        // f_config_value has no declared type, so SQLite stores ints, floats, booleans and strings
        // in it as given, and each getter converts on read.
        db.execSQL("CREATE TABLE t_app_config(f_config_key TEXT NOT NULL," +
                "f_config_value,  PRIMARY KEY(f_config_key))");
    }


    /**
     * Returns the quotes of one favourite list in f_item_seq order, or null (not an empty list)
     * when the list has no rows.
     */
    public synchronized ArrayList<StockQuote> loadPortfolio(int idx_list){
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<StockQuote> items = null;
        Cursor c = db.rawQuery("SELECT * FROM t_portfolio WHERE f_favouite_list=" + idx_list + " ORDER BY f_item_seq ASC", null);
        if (c != null) {
            if (c.moveToFirst()) {
                items = new ArrayList<StockQuote>();
                do {
                    StockQuote quote = null;
                    if(ChartConfig.quoteCache == null)
                        ChartConfig.quoteCache = new HashMap<String, StockQuote>();
                    // Quotes are shared by symbol through the global cache, so a symbol held in
                    // two lists yields the same StockQuote object, and its fields are overwritten
                    // from the row just read.
                    quote = ChartConfig.quoteCache.get(c.getString(0));
                    if (quote == null) {
                        quote = new StockQuote();
                        ChartConfig.quoteCache.put(c.getString(0), quote);
                    }

                    quote.symbol = c.getString(0);
                    quote.status = c.getInt(2);
                    quote.companyName = c.getString(3);
                    // Every loaded quote is given the app-wide listener, including one reused from
                    // the cache.
                    quote.setListener(ChartConfig.listener);
                    items.add(quote);
                } while (c.moveToNext());
            }
            c.close();
        }
        else
            items = null;
        return items;
    }

    /**
     * Deletes the row for this symbol in this list and then renumbers what remains through
     * savePortfolio, so the sequence numbers have no gap.
     */
    public synchronized void removePortfolioItem(String symbol,int idx_list){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("t_portfolio", "f_symbol = ? AND f_favouite_list = ?",
                new String[]{symbol,String.valueOf(idx_list)});
        db.close();
        savePortfolio(idx_list);
    }

    /**
     * Reloads the list in its current order and rewrites each row with f_item_seq set to its
     * position. For example, after removing the middle one of three items numbered 0, 1 and 2, the
     * remaining items numbered 0 and 2 become 0 and 1. An empty list writes nothing.
     */
    public synchronized void savePortfolio(int idx_list){
        ArrayList<StockQuote> list = loadPortfolio(idx_list);
        if(list != null && list.size() > 0) {
            SQLiteDatabase db = getWritableDatabase();
            int i = 0;
            for (StockQuote item : list) {
                ContentValues ctv = new ContentValues();
                ctv.put("f_symbol", item.symbol);
                ctv.put("f_favouite_list", idx_list);
                ctv.put("f_disp_flag", item.status);
                ctv.put("f_full_name", item.companyName);
                ctv.put("f_item_seq", i);
                // CONFLICT_REPLACE overwrites the row that shares the symbol and list key instead
                // of failing on the primary key.
                db.insertWithOnConflict("t_portfolio", null, ctv, SQLiteDatabase.CONFLICT_REPLACE);
                i++;
            }
            db.close();
        }
    }

    /**
     * Empties every favourite list at once, not only the current one.
     */
    public synchronized void clearPortfolio(){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("t_portfolio",null,null);
        db.close();
    }

    /**
     * Changes the display flag, name and sequence of an existing row matched by symbol and list;
     * when no row matches, nothing is written.
     */
    public synchronized void updatePortfolioItem(StockQuote item,int idx_list,int item_seq){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv = new ContentValues();
        ctv.put("f_disp_flag", item.status);
        ctv.put("f_full_name", item.companyName);
        ctv.put("f_item_seq", item_seq);
        db.update("t_portfolio",ctv,"f_symbol=?"+"AND f_favouite_list=" + idx_list,new String[]{item.symbol});
        db.close();
    }

    /**
     * Adds the item at the given sequence, or overwrites all of its fields when the symbol is
     * already in that list.
     */
    public synchronized void insertPortfolioItem(StockQuote item,int idx_list,int item_seq){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv = new ContentValues();
        ctv.put("f_symbol",item.symbol);
        ctv.put("f_favouite_list",idx_list);
        ctv.put("f_disp_flag",item.status);
        ctv.put("f_full_name",item.companyName);
        ctv.put("f_item_seq", item_seq);
        db.insertWithOnConflict("t_portfolio", null, ctv, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * The four save methods write to one table keyed only by f_config_key, so saving a key again
     * replaces its value even when the new value has a different type.
     */
    public synchronized void saveIntConfig(String key,int value){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv = new ContentValues();
        ctv.put("f_config_key",key);
        ctv.put("f_config_value",value);
        db.insertWithOnConflict("t_app_config", null, ctv, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public synchronized void saveFloatConfig(String key,float value){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv = new ContentValues();
        ctv.put("f_config_key",key);
        ctv.put("f_config_value",value);
        db.insertWithOnConflict("t_app_config", null, ctv, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public synchronized void saveBooleanConfig(String key,boolean value){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv = new ContentValues();
        ctv.put("f_config_key",key);
        // The boolean is stored as an integer, 1 for true and 0 for false, which getBooleanConfig
        // reads back with getInt.
        ctv.put("f_config_value",value);
        db.insertWithOnConflict("t_app_config", null, ctv, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public synchronized void saveStringConfig(String key,String value){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues ctv = new ContentValues();
        ctv.put("f_config_key", key);
        ctv.put("f_config_value", value);
        db.insertWithOnConflict("t_app_config", null, ctv, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Each getter returns def_value when the key has no row. Otherwise the stored value is
     * converted by the Cursor to the requested type.
     */
    public synchronized int getIntConfig(String key,int def_value){
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("t_app_config", new String[]{"f_config_key","f_config_value"}, "f_config_key=?", new String[]{key}, null, null, null, null);
        try {
            if (c != null && c.moveToFirst())
                return c.getInt(1);
            else
                return def_value;
        } finally {
            if (c != null) c.close();
        }
    }

    public synchronized float getFloatConfig(String key,float def_value){
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("t_app_config", new String[]{"f_config_key","f_config_value"}, "f_config_key=?", new String[]{key}, null, null, null, null);
        try {
            if (c != null && c.moveToFirst())
                return c.getFloat(1);
            else
                return def_value;
        } finally {
            if (c != null) c.close();
        }
    }

    public synchronized boolean getBooleanConfig(String key,boolean def_value){
        SQLiteDatabase db = getReadableDatabase();
        // Starts from the default, so a missing key or a stored value that getInt cannot read both
        // give def_value; any nonzero integer counts as true.
        boolean ret = def_value;
        Cursor c = db.query("t_app_config", new String[]{"f_config_key","f_config_value"}, "f_config_key=?", new String[]{key}, null, null, null, null);
        if (c != null && c.moveToFirst())
            try {
                ret = c.getInt(1) != 0;
            }catch(Exception e){
            }
        if (c != null) c.close();
        return ret;
    }

    public synchronized String getStringConfig(String key,String def_value){
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("t_app_config", new String[]{"f_config_key","f_config_value"}, "f_config_key=?", new String[]{key}, null, null, null, null);
        try {
            if (c != null && c.moveToFirst())
                return c.getString(1);
            else
                return def_value;
        } finally {
            if (c != null) c.close();
        }
    }


    /**
     * Returns the highest sequence number used in the list, or -1 when the list is empty, because
     * MAX over no rows yields NULL. A caller appending at the result plus one therefore starts an
     * empty list at 0, and a list using 0 to 4 at 5.
     */
    public synchronized int getMaxItemSeq(int idx_list){
        SQLiteDatabase db = getReadableDatabase();
        int max_seq = -1;
        Cursor c = db.rawQuery("SELECT MAX(f_item_seq) AS MAX_SEQ FROM t_portfolio WHERE f_favouite_list" +
                "=" + idx_list, null);
        if(c != null && c.moveToFirst()){
            String seq = c.getString(0);
            c.close();
            if(seq == null)
                return max_seq;
            max_seq = Integer.parseInt(seq);
        }
        return max_seq;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The migration runs only when the target version is 4 or 5, and migrate itself checks
        // which changes the file still needs.
        if(newVersion == 4 || newVersion == 5){
            new DatabaseMigration().migrate(db);
        }
    }

    /**
     * The index of the currently shown favourite list is kept as a normal int setting;
     * getCurrentFavoriteList falls back to list 0 when none has been saved.
     */
    public synchronized void saveCurrentFavoriteList(int idx){
        saveIntConfig("KEY_CURRENT_FAVORITE_LIST",idx);
    }

    public synchronized int getCurrentFavoriteList(){
        return getIntConfig("KEY_CURRENT_FAVORITE_LIST",0);
    }
}
