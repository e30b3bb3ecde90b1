/*
 * Shows the backup files by name and, after the user confirms, restores one over the stored
 * favourite lists. setBackupFiles adds to the rows already held, so the caller passes the file
 * list once. restore parses the whole file first, then clears the portfolio table and inserts each
 * list's entries. It then starts the main screen's stock reload on a new thread. Any exception,
 * during parsing or during the inserts, ends in an error alert.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backup files, newest first. Tapping one asks, then replaces the five favourite lists with
 * the file's.
 */
public class BackupListAdapter extends ArrayAdapter<File> {
    private final Activity activity;

    public BackupListAdapter(Activity activity) {
        super(activity, android.R.layout.simple_list_item_1);
        this.activity = activity;
    }

    public void setBackupFiles(ArrayList<File> files) {
        addAll(files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final File file = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(file.getName());
        // The listener is set again on every bind, so a recycled row restores the file it now
        // shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity).setTitle("Restore")
                        .setMessage("Replace all favourite lists with " + file.getName() + "?")
                        .setPositiveButton("Restore", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restore(file);
                            }
                        }).setNegativeButton("Cancel", null).show();
            }
        });
        return row;
    }

    /**
     * Reads the format BackupRestoreActivity writes: keys "0" to "4", each an array of
     * {"sym", "fname", "seq"}. The file is read whole before the lists are cleared.
     */
    private void restore(File file) {
        try {
            // The file is read and parsed before clearPortfolio, so unreadable bytes or bad JSON
            // throw while the old lists are still in place.
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            ChartDatabase db = ChartDatabase.getInstance(activity);
            db.clearPortfolio();
            // Only keys "0" to "4" are read. A missing key gives a null array and leaves that list
            // empty, and any other key is ignored.
            for (int pid = 0; pid < 5; pid++) {
                JSONArray items = json.optJSONArray(String.valueOf(pid));
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    StockQuote quote = new StockQuote();
                    // getString throws when "sym" is missing, which sends the restore to the error
                    // alert with the items before it already inserted.
                    quote.symbol = item.getString("sym");
                    quote.companyName = item.optString("fname");
                    // A missing "seq" falls back to the item's index in its array, so the fourth
                    // item gets 3.
                    db.insertPortfolioItem(quote, pid, item.optInt("seq", i));
                }
            }
            Toast.makeText(activity, "Restore completed", Toast.LENGTH_LONG).show();
            if (ChartConfig.mainActivity != null) {
                // The click runs on the UI thread, so reloadStocks(true) is started on a thread of
                // its own.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ChartConfig.mainActivity.reloadStocks(true);
                    }
                }).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FormatUtils.showAlertDialog(activity, "Error", "Can not restore backup");
        }
    }
}
