/*
 * Writes the stock lists of portfolios 0 to 4 as one JSON object to a timestamped file in a backup
 * folder on external storage, and lists backup files below the button. onCreate stores the folder
 * path in ChartConfig.backupDirectory, and createBackup builds its file name from that path.
 * Tapping the button writes a backup and then rebuilds the list with a fresh adapter.
 */
package com.ralmemex.stockchart.preference;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmemex.stockchart.R;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BackupListAdapter;
import unnamed.ChartConfig;
import unnamed.ChartDatabase;
import unnamed.FormatUtils;
import unnamed.StockQuote;

public class BackupRestoreActivity extends Activity 
{
    private TextView nameTextView;
    private TextView infoTextView;
    private Button backupButton;
    private ListView backupListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backup);

        String dir = Environment.getExternalStorageDirectory().getPath() + "/AHLStockCharts/backup";
        // This is set before anything else runs, because createBackup reads it to build the file
        // path.
        ChartConfig.backupDirectory = dir;
        
        File bakDir = new File(dir);
        if (! bakDir.exists()) 
        {
            try 
            {
                // A false return from mkdirs is turned into an exception, so both failure routes
                // show the same alert. The activity carries on either way.
                if (!bakDir.mkdirs()) throw new IllegalStateException("mkdirs failed: " + dir);
            } catch (Exception ex) 
            {
                FormatUtils.showAlertDialog(this, "Error","Can not create folder for backup");
            }
        }

        nameTextView = findViewById(R.id.tvActNameBR);
        nameTextView.setText("Backup stocks in all favourite lists. Backup file(s) will be created in this directory ->\n" + ChartConfig.backupDirectory);

        infoTextView = findViewById(R.id.tvInfoBR);
        infoTextView.setText("Reading backup file(s) from directory " + ChartConfig.backupDirectory + "\nSelect the backup to restore from. ");

        backupButton = findViewById(R.id.btnBackupBR);
        backupButton.setOnClickListener(new Button.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                // The backup is written before the list is rebuilt, so the listing happens after
                // the new file exists.
                createBackup();
                refreshBackupList();
            }
        });

        this.backupListView = findViewById(R.id.backupListView);
        BackupListAdapter adp = new BackupListAdapter(this);
        adp.setBackupFiles(FormatUtils.listBackupFiles());
        backupListView.setAdapter(adp);
    }

    public void refreshBackupList() 
    {
        // A new adapter replaces the old one instead of updating it in place.
        BackupListAdapter adp = new BackupListAdapter(this);
        adp.setBackupFiles(FormatUtils.listBackupFiles());

        backupListView.setAdapter(adp);
    }

    //Backup Format [JSON]: {"0": [{"sym":"IBM", "fname":"International Business Machines", "seq":0}, {"sym":"tsla", "fname":"Tesla Inc", "seq": 1}, ...],
    //                     "1": ...
    private void createBackup()
    {
        ChartDatabase db = ChartDatabase.getInstance(this);

        JSONObject outmost = new JSONObject(); //map of portfolio

        try 
        {
            // If the database returns null for a portfolio, that portfolio is left out of the
            // JSON. An empty list gives an empty array under its id.
            for (int pid = 0; pid < 5; pid++) 
            {
                JSONArray array = new JSONArray();
                ArrayList<StockQuote> dbquotes = db.loadPortfolio(pid);

                if (dbquotes != null) 
                {
                    int i = 0;
                    for (StockQuote sq : dbquotes) 
                    {
                        JSONObject stockObj = new JSONObject();
                        stockObj.put("sym", sq.symbol);
                        stockObj.put("fname", sq.companyName);
                        // seq is the stock's position in the loaded list and starts at 0 for each
                        // portfolio.
                        stockObj.put("seq", i++);

                        array.put(stockObj);
                    }

                    outmost.put(String.valueOf(pid), array);
                }
            }

            // Milliseconds are part of the name, so two backups made in the same second still get
            // different files.
            String time = FormatUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd_HH-mm-ss-SSS");
            String fileName = ChartConfig.backupDirectory + "/" + time + ".bak";
            // FileWriter overwrites any existing file with the same name. JSON or I/O failures are
            // caught below and shown as an alert.
            PrintWriter writer = new PrintWriter(new FileWriter(fileName));

            writer.write(outmost.toString());
            writer.close();

            Toast.makeText(this, "Backup completed", Toast.LENGTH_LONG).show();
        } 
        catch (Exception ex) 
        {
            FormatUtils.showAlertDialog(this, "Error", "Can not create backup");
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // The settings item is consumed with no action. Any other item goes to the default
        // handling.
        if (item.getItemId() == R.id.action_settings) 
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
