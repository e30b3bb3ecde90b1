/*
 * Shows a search box and fills a list with symbol suggestions for whatever is typed. Each change
 * or submit of the text stores it in searchQuery and starts a SearchTask. The task copies the
 * query before it runs, fetches JSON into the shared resultJson field on a background thread, and
 * shows results only if its copy still matches the latest query. showResults parses that JSON,
 * drops entries with a blank symbol or name, and sets the rest on a new adapter. An empty query
 * swaps in an empty adapter instead.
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FormatUtils;
import unnamed.QuickWatchAdapter;
import unnamed.StockFetcher;
import unnamed.WrappedException;

public class QuickWatchActivity extends Activity implements SearchView.OnQueryTextListener
{

    private ListView listView = null;
    /**
     * Raw response body from the most recently finished request. It is written on a background
     * thread and read by showResults on the UI thread.
     */
    private String resultJson = null;
    /**
     * Latest text from the search view, which tasks compare with their own copy to decide whether
     * to show results.
     */
    private String searchQuery = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_watch);

		TextView textView = (TextView) findViewById(R.id.quick_watch_text);
	
		SearchView searchView = (SearchView) findViewById(R.id.search_view);
		// Expanding the view right away lets the user type without first tapping the search icon.
		searchView.setIconified(false);
		searchView.requestFocus();
		searchView.requestFocusFromTouch();
		searchView.setOnQueryTextListener(this);
		
		this.listView = (ListView) findViewById(R.id.quick_watch_list);
		
    }
    
    
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Nothing is inflated, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }




	@Override
		public boolean onQueryTextChange(String newText) {
			searchQuery = newText;
			performSearch(newText);
			return true;
		}




	@Override
		public boolean onQueryTextSubmit(String newText) {
			searchQuery = newText;
			performSearch(newText);
			return true;
		}
	
	
	private void performSearch(String text)
	{
		// A null, empty or whitespace-only query such as "  " clears the list and starts no
		// request.
		if (text == null || text.trim().equals(""))
		{
			resetList();
			return;
		}
		
		try 
		{
			// Every call starts a new task, so typing "ab" starts two tasks; only the task whose
			// query equals the final text changes the list.
			new SearchTask().execute();
		} catch (Exception e) 
		{
			
			e.printStackTrace();

		}
		
	
	}
	
	
	class SearchTask extends AsyncTask<Void, Void, Void>
	{

		private String query;

		@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				// The copy is taken on the UI thread before the background work starts, so the
				// task keeps the query it was started for.
				query = searchQuery;
			}
		
		@Override
			protected Void doInBackground(Void... params) {
			return fetchSuggestions(params);
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			onSearchDone(result);
		}
		
		protected Void fetchSuggestions(Void... params)
		{
			
	
			StockFetcher stockFetcher = new StockFetcher();
			
			BasicNameValuePair intl = new BasicNameValuePair(
			
			"intl", "us");
			
			BasicNameValuePair lang = new BasicNameValuePair(
						
						"lang", "en-US");
			
			BasicNameValuePair partner = new BasicNameValuePair(
						
						"partner", "none");
			
			List <BasicNameValuePair> nameValuePairs = new ArrayList <BasicNameValuePair>();
			
			nameValuePairs.add(intl);
			nameValuePairs.add(lang);
			nameValuePairs.add(partner);
			
			try
			{

				// Spaces and other unsafe characters are encoded before being appended to the
				// path, so "apple inc" becomes "apple+inc".
				String encodedQuery = URLEncoder.encode(query, "utf-8");
		
				String urlString = "https://finance.yahoo.com/_finance_doubledown/api/resource/searchassist;searchTerm=";
				urlString += encodedQuery;
				
				// showResults reads this field. If the request throws, the field is cleared.
				resultJson = stockFetcher.httpRequest(urlString, 1, nameValuePairs);
				Log.d("kns","result=" + resultJson);
				
			}
			catch (WrappedException e) {
				resultJson = null;
				FormatUtils.showAlertDialog(QuickWatchActivity.this, "Error", "Unable to load data. Please try again later");				
				
			}
			
			catch (Throwable throwable)
			{
				resultJson = null;
				FormatUtils.showAlertDialog(QuickWatchActivity.this, "Error", "Sorry, something went wrong, Please contact <a href=\"mailto:support@mail.example\">support@mail.example</a>");
			}
			// The fetched data is passed back through resultJson, not through the task's return
			// value.
			return null;
		}
		protected void onSearchDone(Void result)
		{
			// Called from onPostExecute on the UI thread, so the list view can be changed here.
			// A task whose query is no longer the current one shows nothing.
			if (query.equals(searchQuery)) showResults();
			super.onPostExecute(result);
		}
		
		
	}
	
	private void showResults()
	{
		
		// After a failed or empty response, the list keeps whatever it showed before.
		if (resultJson == null || resultJson.trim().equals(""))
			return;
		try 
		{
			JSONObject jobj = new JSONObject(resultJson);
			
			JSONArray items = jobj.getJSONArray("items");
		
			JSONArray newItems = new JSONArray();
			
			int count = items.length();
	
			QuickWatchAdapter adapter = new QuickWatchAdapter(this);				
			
			for (int i=0;i < count;i++)
			{
				
				JSONObject item  = items.getJSONObject(i);
				String symbol = item.getString("symbol");
				String name = item.getString("name");
				
				// An item whose symbol or name is blank after trimming, such as a symbol of " ",
				// is left out of the list.
				if ( symbol.trim().equals(""))
					continue;
				
				if(name.trim().equals(""))
					continue;
				
				newItems.put(item);
			}
		
			adapter.setItems(newItems);
		
			// A new adapter is built on each search instead of updating the old one.
			this.listView.setAdapter(adapter);
			
			listView.invalidateViews();
			listView.refreshDrawableState();
			
			
		} catch (Exception e) 
		{
			
		}
	
		
	}
	
	private void resetList()
	{
		
		// An adapter with no items set leaves the list empty.
		QuickWatchAdapter quickWatchAdapter = new QuickWatchAdapter(this);
		
		
		
		this.listView.setAdapter(quickWatchAdapter);
	
		
		listView.invalidateViews();
		listView.refreshDrawableState();

	}
	
}
