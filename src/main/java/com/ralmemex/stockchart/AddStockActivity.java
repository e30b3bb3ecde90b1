/*
 * Lets the user search for stock symbols as they type and lists the matches. Each query change or
 * submit stores the text in the query field and, if it is not blank, starts a SearchTask; a blank
 * query empties the list instead. The task copies the current query on the UI thread before
 * running and fetches the matching JSON in the background into the shared resultJson field. When
 * it finishes, it shows the result only if its query is still the activity's current one, so
 * replies to older keystrokes are dropped. showResults parses the reply and feeds the entries with
 * a non-blank symbol and name into the list adapter.
 */
package com.ralmemex.stockchart;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AddStockAdapter;
import unnamed.FormatUtils;
import unnamed.StockFetcher;
import unnamed.WrappedException;

public class AddStockActivity extends Activity implements SearchView.OnQueryTextListener {

    /**
     * The result list. Its adapter is replaced on every shown search and on clearList rather than
     * updated in place.
     */
    private ListView stockList;
    /**
     * Latest text from the search box, written on the UI thread by both query callbacks. Each
     * finishing task compares its own query with it to decide whether its result is still wanted.
     */
    private String query;
    /**
     * Raw reply of the most recent fetch, shared by all tasks. Each background run overwrites it,
     * and showResults reads it on the UI thread.
     */
    private String resultJson;

    //Called at the start of the full lifetime.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stock);
        TextView tView = (TextView) findViewById(R.id.stockPortfolio);
        SearchView searchView = ((SearchView) findViewById(R.id.symbolQuery));
        // Expands the search box and gives it focus so typing can start at once.
        searchView.setIconified(false);
        searchView.requestFocus();
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(this);
        stockList =(ListView) findViewById(R.id.stockList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the activity shows an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        this.query = query;
        search(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.query = query;
        search(query);
        return true;
    }


    class SearchTask extends AsyncTask<Void, Void, Void> {
        /**
         * The query this task searches for, fixed in onPreExecute so later typing does not change
         * what it fetches.
         */
        private String query;

        @Override
        protected Void doInBackground(Void... params) {
            fetchResults(params);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onSearchFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the copy is taken before the background work
            // starts and on the same thread that writes the activity's query.
            this.query = AddStockActivity.this.query;
        }

        protected Void fetchResults(Void... params) {
            StockFetcher fetcher = new StockFetcher();
            NameValuePair intl = new BasicNameValuePair("intl", "us");
            NameValuePair lang = new BasicNameValuePair("lang", "en-US");
            NameValuePair partner = new BasicNameValuePair("partner", "none");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(intl);
            nameValuePairs.add(lang);
            nameValuePairs.add(partner);
            try {
                // URL-encodes the query as UTF-8, so for example "abc def" becomes "abc+def" in
                // the search term.
                String encodedQuery = URLEncoder.encode(query, "utf-8");
                String url = "https://finance.yahoo.com/_finance_doubledown/api/resource/searchassist;searchTerm=" + encodedQuery;
                // If either catch below runs, resultJson is cleared, so no earlier result is
                // shown for this query.
                resultJson = fetcher.httpRequest(url, 1, nameValuePairs);
            }catch (WrappedException e){
                resultJson = null;
                Log.d("kns", FormatUtils.stackTraceToString(e));
                String msg = "Unable to get data. Please check your internet connection";
                FormatUtils.showAlertDialog(AddStockActivity.this, "Error", msg);
            }catch (Throwable e){
                resultJson = null;
                Log.d("kns", FormatUtils.stackTraceToString(e));
                String msg = "Sorry, something went wrong, Please contact <a href=\"mailto:contact@example.com\">contact@example.com</a>";
                FormatUtils.showAlertDialog(AddStockActivity.this, "Error", msg);
            }
            return null;
        }

        /**
         * This runs from onPostExecute on the UI thread, so it may touch stockList. A task whose
         * query is no longer the current one shows nothing.
         */
        protected void onSearchFinished(Void result) {
            if (query.equals(AddStockActivity.this.query)) showResults();
            super.onPostExecute(result);
        }
    }
    
    private void showResults(){
    	// An empty or failed reply leaves the list as it was.
    	if(resultJson == null || resultJson.trim().equals("")) return;
    	JSONObject json;
		try {
			json = new JSONObject(resultJson);
			// An item without a symbol or name makes getString throw, and the catch below swallows
			// it, so the whole reply is then ignored and the old list stays.
			JSONArray resultArray = json.getJSONArray("items");
			JSONArray goodArray = new JSONArray();
			AddStockAdapter adapter = new AddStockAdapter(this);
			for(int i = 0; i < resultArray.length(); i ++){
				JSONObject item = resultArray.getJSONObject(i);
				String sym = item.getString("symbol");
				String name = item.getString("name");
				// Keeps only entries whose symbol and name are both non-blank. For the items
				// {symbol "ABC", name "Abc Corp"} and {symbol " ", name "X"}, only the first is
				// shown.
				if(!sym.trim().equals("") && !name.trim().equals("")){
					goodArray.put(item);
				}
			}
			adapter.setItems(goodArray);
			stockList.setAdapter(adapter);
			stockList.invalidateViews();
			stockList.refreshDrawableState();
		} catch (Exception e) {}    	
    }

    private void search(String query){
    	// A blank query starts no network work and just empties the list.
    	if(query == null || query.trim().equals("")){
    		clearList();
    		return;
    	}
    	try {
			// A new task starts for each non-blank change, so several may run at once;
			// onSearchFinished keeps only the one matching the current query.
			new SearchTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}     	
    }
    
    private void clearList(){
		// An adapter with no items set leaves the list blank.
		AddStockAdapter adapter = new AddStockAdapter(this);
		stockList.setAdapter(adapter);
		stockList.invalidateViews();
		stockList.refreshDrawableState();		
    }
}
