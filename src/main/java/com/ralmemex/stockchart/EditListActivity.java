/*
 * Lets the user reorder the stocks of the current favourite list, either by dragging rows in a
 * TouchInterceptor list or by sorting on symbol in a dialog. Every reorder writes each stock's
 * position to ChartDatabase and then calls reloadList, which reads the list back, so the database
 * defines the order shown. While alive, the activity registers itself in
 * ChartConfig.editListActivity and implements DataUpdateListener so quote updates redraw the rows.
 * Leaving through home or back asks the main activity, when it is set, to reload its stocks so it
 * shows the new order.
 */
package com.ralmemex.stockchart;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ChartConfig;
import unnamed.ChartDatabase;
import unnamed.DataUpdateListener;
import unnamed.FavouriteStockAdapter;
import unnamed.FormatUtils;
import unnamed.StockQuote;
import unnamed.SymbolComparator;

public class EditListActivity extends Activity implements DataUpdateListener{

	/**
	 * Current list as last loaded from the database. It is replaced on each reloadList, and drops
	 * and sorts work on it by position.
	 */
	private ArrayList<StockQuote> stocks;
	private TouchInterceptor listView; 
	private FavouriteStockAdapter adapter;
	private AlertDialog sortDialog;
	
	private ChartDatabase stockDb;
	
	//Called at the start of the full lifetime.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_list);
        loadAd();
        listView = (TouchInterceptor) findViewById(R.id.stockList);
        listView.setDropListener(dropListener);
        registerForContextMenu(listView);
        stockDb = ChartDatabase.getInstance(this);
        ActionBar actionBar = this.getActionBar();
        if(actionBar !=null){
            actionBar.setDisplayOptions(actionBar.getDisplayOptions() ^ ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
        
        TextView title = (TextView) findViewById(R.id.favouriteTitle);
        
        int fav = stockDb.getCurrentFavoriteList();
        // The stored list number is zero-based, so list 0 is titled Favourite1.
        title.setText("Favourite" + (fav+1));
        
        Button addBtn = (Button) findViewById(R.id.addStocksButton);
        addBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
	        	Intent intent =new Intent(EditListActivity.this, AddStockActivity.class);            	
	            startActivity(intent);				
			}        	
        });
        
        Button sortBtn = (Button) findViewById(R.id.sortButton);
        sortBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSortDialog();
				sortDialog.show();
			}});
        // Published before the first load so outside code can reach this screen. onDestroy clears
        // it only if it still points to this instance, so a newer instance's entry is kept.
        ChartConfig.editListActivity = this;
        reloadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ChartConfig.editListActivity == this) ChartConfig.editListActivity = null;
    }
    
	private void showSortDialog() {
		// Built once and reused, so the radio selection stays between openings.
		if(sortDialog ==null){
			sortDialog = new AlertDialog.Builder(this).create();
    		LayoutInflater inflater = this.getLayoutInflater();
    		View view = inflater.inflate(R.layout.dialog_sort, null); 		
    		sortDialog.setView(view);
    		// Not cancelable, so only Sort or Cancel closes it.
    		sortDialog.setCancelable(false);
    		sortDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Sort", new DialogInterface.OnClickListener() {
    			@Override
    			public synchronized void onClick(DialogInterface dialog, int whichButton) {
    				RadioGroup radioGroup = (RadioGroup) sortDialog.findViewById(R.id.sortRadioGroup);
    				// Sorting is skipped for lists of fewer than two stocks or when no radio group
    				// is found. The checked button picks the comparator argument, and any other
    				// button sorts nothing.
    				if(radioGroup !=null && stocks != null && stocks.size()> 1){
    					int id = radioGroup.getCheckedRadioButtonId();
    					if(id == R.id.sortAsc){
    						Collections.sort(stocks, new SymbolComparator(1));
    						saveOrder();
    					}else if(id == R.id.sortDesc){
    						Collections.sort(stocks, new SymbolComparator(2));
    						saveOrder();
    					}
    				}
    				dialog.dismiss();
    			}
    		});
    		sortDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int whichButton) {
    				dialog.dismiss();
    			}
    		});			
		}
	}
	
    private synchronized void saveOrder(){
		// Position i of the sorted list becomes each stock's stored index, and the list is then
		// reloaded from the database.
		if(stocks != null && stocks.size()>1){
			for(int i = 0; i < stocks.size();i ++){
				StockQuote quote = stocks.get(i);
				stockDb.updatePortfolioItem(quote, stockDb.getCurrentFavoriteList(), i);
			}
			reloadList();
		}    	
    }
    
    public synchronized void reloadList(){
    	stocks = stockDb.loadPortfolio(stockDb.getCurrentFavoriteList());
        // A new adapter is built each time, so onDataUpdated always notifies the one now on
        // screen.
        adapter = new FavouriteStockAdapter(this);
        adapter.setItems(stocks);
        listView.setAdapter(adapter);    	
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();		
        if(id == android.R.id.home){
        	if(ChartConfig.mainActivity != null)ChartConfig.mainActivity.reloadStocks(false);
        	this.finish();
            this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.animate_slide_right_exit);
        }		
		return super.onOptionsItemSelected(item);
	}    
    
    
  private TouchInterceptor.DropListener dropListener = new TouchInterceptor.DropListener() {
          @Override
          public void onDrop(int from, int to) {
                  System.out.println("Droplisten from:" +from+" to:"+to);
                  int step = 
                          from < to ? 1 : -1   ;
                  // Moves the row at from to position to by shifting the rows in between one step
                  // toward from. For A,B,C,D,E, moving from 1 to 3 gives A,C,D,B,E and moving from
                  // 3 to 1 gives A,D,B,C,E; equal positions change nothing.
                  StockQuote[]reordered = new StockQuote[stocks.size()];
                  stocks.toArray(reordered); 
                  StockQuote moved = reordered[from];
                          int i = from;
                  while(i != to) {
                          reordered[i]=reordered[i+(step)];
                          i += step;
                  }
                  reordered[to]=moved;
                  // Every row's index is rewritten; a failed write is printed and the remaining
                  // rows are still saved.
                  for(int k = 0; k < reordered.length; k ++){
                	  StockQuote p = reordered[k];
                	  try {
                		  stockDb.updatePortfolioItem(p, stockDb.getCurrentFavoriteList(), k);
					} catch (Exception e) {
						e.printStackTrace();
					}
                  }
                  reloadList();
          }
  };

  @Override
  public void onDataUpdated() {
      // Updates that arrive before the list view exists are ignored.
      if (listView == null){
          return;
      }
      // Posted to the UI thread because the update may come from another thread.
      runOnUiThread(new Runnable() {	  
          @Override
          public void run() {
              adapter.notifyDataSetChanged();
              listView.invalidateViews();
              listView.refreshDrawableState();            	  
          }
      });      	
  }
  	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
    	if(ChartConfig.mainActivity != null)ChartConfig.mainActivity.reloadStocks(false);
	    this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.animate_slide_right_exit);
	}	    
	
    private void loadAd(){
        AdView adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(FormatUtils.createAdRequest());
    }	     
}
