/*
 * Ends a pull-to-refresh state through an AsyncTask round trip. The background step does no work,
 * so onPostExecute, which AsyncTask runs on the UI thread, calls onRefreshComplete on the list
 * passed to the constructor.
 */
package com.d4p.ypp.util;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ClosePullRefresh extends AsyncTask<Void, Void, String[]>
{
	private int tag = 0;
	private PullToRefreshListView pullToRefreshListView;
	
	public ClosePullRefresh(PullToRefreshListView pullToRefreshListView)
	{
		this.pullToRefreshListView = pullToRefreshListView;
	}
	
    @Override
    protected String[] doInBackground(Void... params)
    {           
        // No result is needed, so null is passed on to onPostExecute.
        return null; 
    }           
    
    protected void onPostExecute(String[] result)
    {
        pullToRefreshListView.onRefreshComplete();              
        super.onPostExecute(result);
    }
}
