/*
 * Tests ChartDatabase under Robolectric, starting from a version 3 database file built by hand
 * before the first getInstance call. The upgrade must keep each favourite list and its row order,
 * add the t_app_config table, and write seq values into existing backup files. A backup path that
 * is a plain file must not stop the upgrade. Another test checks that the first MainActivity start
 * copies the old shared preferences into the database and that later starts read the database
 * only. The last tests check how seq numbering behaves when an item is removed and when a list is
 * empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ralmemex.stockchart.MainActivity;
import com.ralmemex.stockchart.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The upgrade of a version 3 database and the first run that copies the old
 * shared preferences into the database; then the list numbering the lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartDatabaseTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static List<String> symbols(ArrayList<StockQuote> list) {
        List<String> out = new ArrayList<String>();
        for (StockQuote q : list) {
            out.add(q.symbol);
        }
        return out;
    }

    /**
     * Inserts a row with the old t_portfolio columns, which have no seq; every row gets display
     * flag 1 and the full name symbol + " Inc.".
     */
    private static void oldRow(SQLiteDatabase db, String symbol, int list) {
        ContentValues row = new ContentValues();
        row.put("f_symbol", symbol);
        row.put("f_favouite_list", list);
        row.put("f_disp_flag", 1);
        row.put("f_full_name", symbol + " Inc.");
        db.insert("t_portfolio", null, row);
    }

    /**
     * Writes the file at the StockChartDB database path with the two old tables and version 3, so
     * that opening it through ChartDatabase runs the upgrade.
     */
    private void oldDatabase() {
        File path = app.getDatabasePath("StockChartDB");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE t_stock_daily_price(f_symbol TEXT NOT NULL,f_asof TEXT NOT NULL,f_open REAL,"
                + "f_max REAL,f_min REAL,f_close REAL,f_vol INTEGER, PRIMARY KEY(f_symbol,f_asof))");
        old.execSQL("CREATE TABLE t_portfolio(f_symbol TEXT NOT NULL,f_favouite_list INTEGER,f_disp_flag INTEGER,"
                + "f_full_name TEXT, PRIMARY KEY(f_symbol,f_favouite_list))");
        // Rows go in as TSLA, KO, AAPL, MSFT, IBM, so list 0 is TSLA, AAPL, IBM in insert order,
        // and the upgrade must keep that order.
        oldRow(old, "TSLA", 0);
        oldRow(old, "KO", 4);
        oldRow(old, "AAPL", 0);
        oldRow(old, "MSFT", 2);
        oldRow(old, "IBM", 0);
        old.setVersion(3);
        old.close();
    }

    @Test
    public void aVersion3DatabaseUpgradesKeepingEachListInOrder() throws Exception {
        oldDatabase();
        File backupDir = new File(Environment.getExternalStorageDirectory().getPath() + "/AHLStockCharts/backup");
        backupDir.mkdirs();
        // A backup in the old form: two list-0 rows holding only sym and fname.
        File bak = new File(backupDir, "2015-01-01_00-00-00-000.bak");
        Files.write(bak.toPath(), "{\"0\":[{\"sym\":\"KO\",\"fname\":\"Coca-Cola\"},{\"sym\":\"IBM\",\"fname\":\"IBM\"}]}"
                .getBytes(StandardCharsets.UTF_8));

        ChartDatabase db = ChartDatabase.getInstance(app);

        // Lists 1 and 3 have no rows and load as null, not as empty lists.
        assertEquals(List.of("TSLA", "AAPL", "IBM"), symbols(db.loadPortfolio(0)));
        assertNull(db.loadPortfolio(1));
        assertEquals(List.of("MSFT"), symbols(db.loadPortfolio(2)));
        assertNull(db.loadPortfolio(3));
        assertEquals(List.of("KO"), symbols(db.loadPortfolio(4)));
        // The display flag survives, not the list number.
        assertEquals(1, db.loadPortfolio(4).get(0).status);
        // The three rows of list 0 are numbered 0, 1 and 2, so the highest seq is 2.
        assertEquals(2, db.getMaxItemSeq(0));
        // The upgrade must also create t_app_config, which is looked up by name in sqlite_master.
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE name = ?", new String[]{"t_app_config"});
        assertEquals(1, c.getCount());
        c.close();
        // The old backup file is rewritten in place with seq 0 and 1, in file order.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(bak.toPath()), StandardCharsets.UTF_8));
        assertEquals(0, json.getJSONArray("0").getJSONObject(0).getInt("seq"));
        assertEquals(1, json.getJSONArray("0").getJSONObject(1).getInt("seq"));
    }

    @Test
    public void aBackupPathThatCannotBeListedDoesNotStopTheUpgrade() throws Exception {
        oldDatabase();
        File backup = new File(Environment.getExternalStorageDirectory().getPath() + "/AHLStockCharts/backup");
        // Only the parent folder is made, and backup is created as an empty plain file, so it
        // cannot be listed as a folder.
        backup.getParentFile().mkdirs();
        backup.createNewFile();

        // List 2 still loads, so the upgrade went on past the backup path.
        assertEquals(List.of("MSFT"), symbols(ChartDatabase.getInstance(app).loadPortfolio(2)));
    }

    @Test
    public void firstRunCopiesTheOldPreferencesAndLaterRunsReadTheDatabase() throws Exception {
        // These values are written before any MainActivity start, so the first run finds them in
        // the prefs file.
        app.getSharedPreferences("com.ralmemex.stockchart.prefname", Context.MODE_PRIVATE).edit()
                .putInt("SHARED_PREFS_NAME_EMA1_DAYS", 7)
                .putFloat("SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER", 2.5f).commit();

        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(7, ChartConfig.ema1Days);
        assertEquals(2.5f, ChartConfig.bbStdDevMultiplier, 0f);
        ChartDatabase db = ChartDatabase.getInstance(app);
        // The copied value now lives in the database too.
        assertEquals(7, db.getIntConfig("SHARED_PREFS_NAME_EMA1_DAYS", 0));

        // On the next start a change in the prefs file does not reach ChartConfig but a database
        // change does: ema1Days stays 7 while the multiplier becomes 3.
        app.getSharedPreferences("com.ralmemex.stockchart.prefname", Context.MODE_PRIVATE).edit()
                .putInt("SHARED_PREFS_NAME_EMA1_DAYS", 9).commit();
        db.saveFloatConfig("SHARED_PREFS_NAME_BB_STDDEV_MULTIPLIER", 3f);
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(7, ChartConfig.ema1Days);
        assertEquals(3f, ChartConfig.bbStdDevMultiplier, 0f);
    }

    @Test
    public void removingAnItemRenumbersTheRest() {
        ChartDatabase db = ChartDatabase.getInstance(app);
        for (String sym : new String[]{"AAPL", "IBM", "KO"}) {
            StockQuote q = new StockQuote();
            q.symbol = sym;
            // Each item is added at max seq + 1; an empty list starts at -1, so the three items
            // get 0, 1 and 2.
            db.insertPortfolioItem(q, 1, db.getMaxItemSeq(1) + 1);
        }

        // Removing IBM at seq 1 closes the gap: KO moves from 2 to 1.
        db.removePortfolioItem("IBM", 1);

        assertEquals(List.of("AAPL", "KO"), symbols(db.loadPortfolio(1)));
        // Items added through insertPortfolioItem here load with status 0, unlike the upgraded
        // rows, which carry flag 1.
        assertEquals(0, db.loadPortfolio(1).get(0).status);
        assertEquals(1, db.getMaxItemSeq(1));
    }

    @Test
    public void anEmptyListHasMaxSeqMinusOne() {
        // An empty list gives -1, so the first item added gets seq 0.
        assertEquals(-1, ChartDatabase.getInstance(app).getMaxItemSeq(3));
    }
}
