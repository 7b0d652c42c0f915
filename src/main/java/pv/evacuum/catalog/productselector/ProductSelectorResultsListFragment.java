/*
 * Shows selector results using list behaviour inherited from ProductsListFragment. The query comes
 * from the "query" argument or setQuery, and updateList starts a ProductSelectorResultTask that
 * reads it back through getQuery.
 */
package pv.evacuum.catalog.productselector;

import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;
import pv.evacuum.catalog.ProductsListFragment;
import pv.evacuum.catalog.tasks.ProductSelectorResultTask;
import pv.evacuum.catalog.tasks.ProductSelectorResultTaskInterface;
import pv.evacuum.helper.ConnectionHelper;

public class ProductSelectorResultsListFragment extends ProductsListFragment implements ProductSelectorResultTaskInterface{
	private String m_query;
	private ArrayList<Product> products = new ArrayList<Product>();
	 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		 
	    // Read before super.onActivityCreated so m_query is set if loading starts there.
	    Bundle extras = getArguments();
	    
	    if (extras != null) {
	    	m_query = extras.getString("query");
	    }
	    
	    super.onActivityCreated(savedInstanceState);
	    
	}

	@Override
	protected void updateList() {
		// Offline, only a toast is shown and the list keeps its current content.
		if(ConnectionHelper.isOnline(getActivity().getApplicationContext()))
		    new ProductSelectorResultTask(this, getActivity()).execute();	
	    else {
		    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public String getQuery() {
		return m_query;
	}

	/**
	 * Replaces the argument's value; it takes effect on the next updateList.
	 */
	public void setQuery(String query) {
		this.m_query = query;		
	}



}
