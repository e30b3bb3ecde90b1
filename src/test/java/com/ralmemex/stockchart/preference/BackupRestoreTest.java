/*
 * Drives BackupRestoreActivity under Robolectric, checking both directions of backup and restore.
 * Pressing the backup button writes the favourite lists as JSON to a time-stamped .bak file in the
 * external-storage backup folder. Tapping a listed file and confirming the dialog replaces the
 * lists in ChartDatabase with that file's rows. Each test calls TestSupport.reset() and writes its
 * own files into backupDir before it opens the screen, because the screen fills its list from that
 * folder when it is set up. A file that is not JSON must leave the stored lists as they were and
 * show an alert.
 */
package com.ralmemex.stockchart.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmemex.stockchart.MainActivity;
import com.ralmemex.stockchart.R;
import com.ralmemex.stockchart.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ChartDatabase;
import unnamed.StockQuote;

/**
 * Backup and restore of the five favourite lists through BackupRestoreActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * The folder the screen lists and writes to; the first test compares it to the new backup's
     * parent folder.
     */
    private File backupDir;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Built from the external storage path plus /AHLStockCharts/backup, so files written here
        // show in the screen's list.
        backupDir = new File(Environment.getExternalStorageDirectory().getPath() + "/AHLStockCharts/backup");
    }

    /**
     * Creates the folder first, because it may not exist yet, then writes the content as UTF-8 and
     * returns the file it wrote.
     */
    private File writeBackup(String name, String content) throws Exception {
        backupDir.mkdirs();
        File file = new File(backupDir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Keeps the symbols in list order, so the asserts check order as well as content.
     */
    private static List<String> symbols(ArrayList<StockQuote> list) {
        List<String> out = new ArrayList<String>();
        for (StockQuote q : list) {
            out.add(q.symbol);
        }
        return out;
    }

    /** Opens the screen, taps the first listed file and confirms the dialog. */
    private void restoreFirstListedFile() throws Exception {
        // The screen is built only after the test's file exists, so row 0 is that file.
        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        ListView files = screen.findViewById(R.id.backupListView);
        // Clicking the view the adapter builds for row 0 acts as a user tap; it opens the confirm
        // dialog, which is then the latest AlertDialog.
        files.getAdapter().getView(0, null, files).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void backupButtonWritesTheListsToANewListedFile() throws Exception {
        // Two stocks go into list 0 in this order, so their seq values should come out as 0 and 1.
        TestSupport.addStock("IBM");
        TestSupport.addStock("TSLA");
        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        ListView files = screen.findViewById(R.id.backupListView);
        // No .bak file exists yet, so the list starts with zero rows.
        assertEquals(0, files.getAdapter().getCount());

        // The same tap that writes the file also refreshes the list: the count reaches one without
        // reopening the screen.
        screen.findViewById(R.id.btnBackupBR).performClick();

        assertEquals(1, files.getAdapter().getCount());
        File bak = (File) files.getAdapter().getItem(0);
        // The name is the date and the time down to milliseconds, for example
        // 2024-01-02_03-04-05-006.bak.
        assertTrue(bak.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d-\\d{3}\\.bak"));
        assertEquals(backupDir, bak.getParentFile());
        // Each list is stored under its list number as the key, with one object per row holding
        // sym, fname and seq.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(bak.toPath()), StandardCharsets.UTF_8));
        JSONArray list0 = json.getJSONArray("0");
        assertEquals("IBM", list0.getJSONObject(0).getString("sym"));
        assertEquals("International Business Machines Corporation", list0.getJSONObject(0).getString("fname"));
        assertEquals(0, list0.getJSONObject(0).getInt("seq"));
        assertEquals("TSLA", list0.getJSONObject(1).getString("sym"));
        assertEquals(1, list0.getJSONObject(1).getInt("seq"));
        // lists 1-4 hold no rows, so they load as null and get no key
        assertEquals(1, json.length());
    }

    @Test
    public void tappingAFileReplacesTheListsAndTheMainListShowsThem() throws Exception {
        TestSupport.addStock("IBM");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AAPL comes before MSFT in the file but has seq 1, and list 3 is filled too, so the test
        // can show that the restore orders rows by seq and fills lists other than 0.
        writeBackup("2024-01-02_03-04-05-006.bak", "{\"0\":[{\"sym\":\"AAPL\",\"fname\":\"Apple Inc.\",\"seq\":1},"
                + "{\"sym\":\"MSFT\",\"fname\":\"Microsoft Corporation\",\"seq\":0}],"
                + "\"3\":[{\"sym\":\"KO\",\"fname\":\"The Coca-Cola Company\",\"seq\":0}]}");

        restoreFirstListedFile();

        ChartDatabase db = ChartDatabase.getInstance(main);
        // IBM was in list 0 before the restore and is now gone: the restore replaces the list
        // rather than merging into it. MSFT comes first because its seq is 0.
        assertEquals(List.of("MSFT", "AAPL"), symbols(db.loadPortfolio(0)));
        assertEquals(List.of("KO"), symbols(db.loadPortfolio(3)));
        final ListView list = main.findViewById(R.id.stockList);
        // The main screen's list does not change at once, so the test waits until its adapter
        // shows the two restored rows.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("MSFT", ((StockQuote) list.getAdapter().getItem(0)).symbol);
        assertEquals("AAPL", ((StockQuote) list.getAdapter().getItem(1)).symbol);
    }

    @Test
    public void aBadBackupFileShowsAnAlertAndKeepsTheLists() throws Exception {
        TestSupport.addStock("IBM");
        // Content that cannot be parsed as JSON makes the restore fail.
        writeBackup("2024-01-02_03-04-05-006.bak", "not json");

        restoreFirstListedFile();

        // The failure alert has replaced the confirm dialog as the latest dialog.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Can not restore backup", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        Context app = RuntimeEnvironment.getApplication();
        // List 0 still holds only IBM, so the failed restore wrote nothing.
        assertEquals(List.of("IBM"), symbols(ChartDatabase.getInstance(app).loadPortfolio(0)));
    }
}
