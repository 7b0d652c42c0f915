/*
 * Loads the products matching a selector query and lists their names. onCreate starts
 * ResultsLoaderTask when online; otherwise it shows an error and closes. The task reads the
 * "query" extra, fetches the result array and turns each key/value pair into a Product.
 * onPostExecute sets the list adapter, or with no products shows a message and finishes.
 */
package pv.evacuum.catalog.productselector;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;

public class ProductSelectorResultsListActivity extends ListActivity{
	
	private String query;
	/**
	 * Filled on the background thread and read only in onPostExecute, after doInBackground has
	 * returned.
	 */
	private ArrayList<Product> products = new ArrayList<Product>();
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalog_list);
		
		if(ConnectionHelper.isOnline(getApplicationContext()))
		    new ResultsLoaderTask().execute();	
	    else {
		    Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
		    finish();
		}
	} 
	 
	@Override 
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Only calls super, so tapping a row has no further effect.
		super.onListItemClick(l, v, position, id);
	}
		 
	/**
	 * Shows each product's name in a one-line row, inflating a row only when the list has none to
	 * reuse.
	 */
	private class ProductListAdaptor extends ArrayAdapter<Product> {
		private ArrayList<Product> products;
		 
		public ProductListAdaptor(Context context, int textViewResourceId, ArrayList<Product> items) {
			super(context, textViewResourceId, items);
			products = items;
		}
			 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(android.R.layout.simple_list_item_1, null);
			}

			Product o = products.get(position);
			TextView text = (TextView) v.findViewById(android.R.id.text1);
			text.setText(o.name);
			return v;
		}
	}
	
	private class ResultsLoaderTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute () {
			progressDialog = ProgressDialog.show(ProductSelectorResultsListActivity.this, "", getString(R.string.loading), true);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			
			HttpClient hc = new DefaultHttpClient();
			try {
				// If the intent has no extras, the NullPointerException is caught below, products
				// stays empty, and the activity shows no_data and finishes.
				query = getIntent().getExtras().getString("query");
				HttpGet get = new HttpGet(OperationHelper.getOperation(Operations.getProductSelectorResult, query));

				Log.d("URL", OperationHelper.getOperation(Operations.getProductSelectorResult, query));
				
				HttpResponse rp = hc.execute(get);
				// A non-200 answer also leaves products empty, with the same outcome.
				if(rp.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
				{
					JSONArray jsonArray;
					String result = EntityUtils.toString(rp.getEntity());
					jsonArray = new JSONArray(result);
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject element = jsonArray.getJSONObject(i);
 
						@SuppressWarnings("rawtypes")
						Iterator iterator = element.keys();
						// Every key/value pair of every element becomes one product. Example:
						// {"17":"A &amp; B"} gives id "17" and name "A & B".
						while(iterator.hasNext()){
							String key = (String)iterator.next();
							Product product = new Product();
							product.name = Html.fromHtml(element.getString(key)).toString();
							product.id = key;
							products.add(product);
						}
					}
				}
			}catch (Exception e) {
				// Failures are only logged; products keeps whatever was added before the error.
				Log.e("News","API Fehler", e);
			} finally {
				hc.getConnectionManager().shutdown();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			// Dismissed first so the dialog closes on both outcomes.
			progressDialog.dismiss();		

			if(!products.isEmpty()) 
				setListAdapter(new ProductListAdaptor(ProductSelectorResultsListActivity.this,android.R.layout.simple_list_item_1,products));
				else {
					Toast.makeText(getApplicationContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					finish();
				}
		}
	}
}
