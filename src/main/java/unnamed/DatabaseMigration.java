/*
 * Upgrades an older database in place and is called from ChartDatabase.onUpgrade. When t_portfolio
 * has no f_item_seq column, favourite lists 0 to 4 are read into memory, the table is dropped and
 * recreated with that column, and the rows are put back numbered by the order they were read in.
 * Backup files in the app's external backup folder are then rewritten to carry the same numbering,
 * and t_app_config is created if it is absent. Running it on an already current database changes
 * nothing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseMigration {
    public void migrate(SQLiteDatabase db) {
        // LIMIT 0 returns no rows but still exposes the column names, which is enough to test for
        // f_item_seq.
        Cursor col = db.rawQuery("SELECT * FROM t_portfolio LIMIT 0", null);

        // older schema has no f_item_seq column: rebuild the table with sequence numbers
        if(col.getColumnIndex("f_item_seq") == -1){
            col.close();
            ArrayList<StockQuote> items;
            TreeMap<String,ArrayList<StockQuote>> cache = new TreeMap<String,ArrayList<StockQuote>>();

            // Only favourite lists 0 to 4 are copied out; rows under any other list number are not
            // reinserted after the table is dropped.
            for(int i = 0;i < 5;i++){
                items = new ArrayList<StockQuote>();
                Cursor c = db.rawQuery("SELECT * FROM t_portfolio WHERE f_favouite_list=" +  i, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            // Quotes are shared through ChartConfig.quoteCache in the same way as
                            // in ChartDatabase.loadPortfolio.
                            StockQuote quote = ChartConfig.quoteCache.get(c.getString(0));
                            if (quote == null) {
                                quote = new StockQuote();
                                ChartConfig.quoteCache.put(c.getString(0), quote);
                            }

                            quote.symbol = c.getString(0);
                            quote.status = c.getInt(2);
                            quote.companyName = c.getString(3);
                            quote.setListener(ChartConfig.listener);
                            items.add(quote);
                        } while (c.moveToNext());
                    }
                    c.close();
                }
                // Lists are kept under their number as text, so they can be fetched in order by
                // the same key in the loop below.
                cache.put(String.valueOf(i), items);
            }

            // The new definition matches ChartDatabase.onCreate, so upgraded and freshly created
            // databases have the same schema.
            db.execSQL("DROP TABLE IF EXISTS t_portfolio");
            db.execSQL("CREATE TABLE t_portfolio(" +
                    "f_symbol TEXT NOT NULL,f_favouite_list INTEGER,f_disp_flag INTEGER,f_full_name TEXT," +
                    "f_item_seq INTEGER," +
                    " PRIMARY KEY(f_symbol,f_favouite_list))");

            for(int i = 0;i < 5;i++) {
                items = cache.get(String.valueOf(i));
                if(items != null && items.size() != 0){
                    for(int j = 0;j < items.size();j++){
                        StockQuote item = items.get(j);
                        ContentValues ctv = new ContentValues();
                        ctv.put("f_symbol", item.symbol);
                        ctv.put("f_favouite_list", i);
                        ctv.put("f_disp_flag",item.status);
                        ctv.put("f_full_name", item.companyName);
                        // The sequence is the row's position in what the query returned, so list
                        // order is kept as it was read.
                        ctv.put("f_item_seq", j);
                        db.insertWithOnConflict("t_portfolio", null, ctv, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }
            }

            // Backups are looked up under the external storage root; if the folder does not exist,
            // this step is skipped.
            String backupPath = Environment.getExternalStorageDirectory().getPath() + "/AHLStockCharts/backup";
            File file = new File(backupPath);
            if (file.exists()) {
                File[] flist = file.listFiles();
                for (int i = 0; flist != null && i < flist.length; i++) {
                    File f = flist[i];
                    // Accepts names longer than five characters containing ".bak" after the first
                    // character, for example "x1.bak"; a file that fails to rewrite is logged and
                    // the rest are still processed.
                    if (f.getName().length() > 5 && f.getName().indexOf(".bak") > 0) {
                        try {
                            rewriteBackupWithSeq(f);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }else{
            col.close();
        }

        // Looks the table up in sqlite_master; no matching row means it must be created.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 't_app_config'", null);
        if(cursor != null) {
            if (cursor.getCount() <= 0) {
                db.execSQL("DROP TABLE IF EXISTS t_app_config");
                db.execSQL("CREATE TABLE t_app_config(f_config_key TEXT NOT NULL," +
                        "f_config_value,  PRIMARY KEY(f_config_key))");
            }
            cursor.close();
        }
    }

    /**
     * Reads a backup file as one JSON object, adds a "seq" field to each entry of the lists stored
     * under the keys "0" to "4", and writes the result back over the same file.
     */
    private void rewriteBackupWithSeq(File backupFile) throws IOException, JSONException {
        BufferedReader r = new BufferedReader(new FileReader(backupFile));
        String line;
        String content = "";
        // Lines are joined without separators, which leaves the JSON valid because line breaks
        // there are only whitespace.
        while((line = r.readLine()) != null){
            content += line;
        }
        r.close();
        JSONObject json = new JSONObject(content);

        for(int i = 0;i < 5;i++){
            try {
                // A missing key gives null from optJSONArray and is skipped; a failure within one
                // list is logged and does not stop the other lists.
                JSONArray items = json.optJSONArray(String.valueOf(i));
                if (items != null && items.length() > 0) {
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject jo = items.getJSONObject(j);
                        // The seq value is the entry's index, matching how the table rows were
                        // numbered.
                        jo.put("seq",j);
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        // FileWriter truncates the file, so the old content is replaced by the serialized object.
        PrintWriter w = new PrintWriter(new FileWriter(backupFile));
        w.write(json.toString());
        w.flush();
        w.close();
    }
}
