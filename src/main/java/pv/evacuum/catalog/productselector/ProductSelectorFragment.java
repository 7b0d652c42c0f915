/*
 * Builds a chain of dropdown filters from a server response and shows how many products match.
 * loadSelects turns the current filters into a query and starts SelectsLoaderTask, which fetches
 * filter definitions and a hit count in the background. onPostExecute then redraws one label and
 * spinner per filter, restoring earlier choices from selects. Each spinner's listener writes the
 * user's choice into selects and calls loadSelects again, so every change is a new round trip.
 * Viewing results hands the query to the hosting ProductsFragmentActivity.
 */
package pv.evacuum.catalog.productselector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.holoeverywhere.widget.ProgressBar;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.R;
import pv.evacuum.catalog.ProductsFragmentActivity;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;

public class ProductSelectorFragment extends Fragment{
  private String query = new String();
  /**
   * The hit count exactly as the server sends it, parsed only in setHitsLayout.
   */
  private String hits = new String("0");
  private TextView hitsTextView;
  /**
   * Replaced by a new list on each successful load; an empty list makes the next query empty.
   */
  private ArrayList<ProductSelect> productSelects = new ArrayList<ProductSelect>();
 
  private ProgressBar m_progressBar;
  
  private LinearLayout layout;
  private LinearLayout hitsLayout;
  
  /**
   * The user's choices, index i matching spinner i, kept across reloads; onPostExecute sizes it
   * and MyOnItemSelectedListener writes it.
   */
  protected ArrayList<Select> selects = new ArrayList<Select>();
	  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
	View view = inflater.inflate(R.layout.product_selector_selects, container, false);
	m_progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	hitsTextView = (TextView) view.findViewById(R.id.hitsTextView);
	hitsTextView.setText(R.string.tx_hits_init);
	// onPostExecute runs later on the UI thread, after this method has assigned layout and
	// hitsLayout below.
	loadSelects();
	layout = (LinearLayout) view.findViewById(R.id.linearLayoutProductSelects);
	hitsLayout = (LinearLayout) view.findViewById(R.id.hitsLayout);
	return view;
  }
  
  public void loadSelects() {
      
	  // With no filters loaded yet, the request is sent with an empty query.
	  if(!productSelects.isEmpty()) {
		  query = OperationHelper.getProductSelectorQuery(productSelects);
	  } else
		  query = "";
	  
	  if(ConnectionHelper.isOnline(getActivity().getApplicationContext())) {
		  Log.d("URL", OperationHelper.getOperation(Operations.getProductSelectorSelects, query));
		  new SelectsLoaderTask().execute();
	   }else
		  Toast.makeText(getActivity().getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
  }
 
  /**
   * Picks one of three displays from the count: 0 shows the initial hint, above 15 a text built
   * around the count, and 1 to 15 a button plus a dialog, both leading to showResults. For example
   * "7" gives a button reading "7 " followed by the bt_hits text. A value that is not a number
   * makes parseInt throw NumberFormatException.
   */
  public void setHitsLayout(String hits) {
	    this.hits = hits;
	    hitsLayout.removeAllViews();
	    int hitsInt = Integer.parseInt(this.hits);
		TextView newTextView = new TextView(getActivity());
	    if(hitsInt == 0) {
	    	newTextView.setText(R.string.tx_hits_init);
	    	hitsLayout.addView(newTextView);
	    } else if(hitsInt > 15) {
			String message = getString(R.string.tx_hits_to_many_1) +" "+hits+ " "+ getString(R.string.tx_hits_to_many_2);
			newTextView.setText(message);
	    	hitsLayout.addView(newTextView);
		} else {
		    Button hitsButton = new Button(getActivity());
			String message = hits +" "+getString(R.string.bt_hits); 
			hitsButton.setText(message);
			hitsButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			hitsButton.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					showResults();
				}
			});
			hitsLayout.addView(hitsButton);
			
		    // Opens on every load that ends with 1 to 15 hits, so each further change in that
		    // range asks again.
		    AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		    message = message + "! "+ getString(R.string.mb_hits_question);
		    alertbox.setMessage(message);
		    alertbox.setPositiveButton(getString(R.string.bt_yes), new DialogInterface.OnClickListener() { 
		    	@Override public void onClick(DialogInterface arg0, int arg1) { showResults(); } });
		    alertbox.setNegativeButton(getString(R.string.bt_no), new DialogInterface.OnClickListener() {
		    	@Override public void onClick(DialogInterface arg0, int arg1) {} });
		    alertbox.show();
		}
  }
  
  protected void showResults(){
	
	Log.d("QUERY",query);
	// The cast requires the host to be a ProductsFragmentActivity; any other host throws
	// ClassCastException.
	ProductsFragmentActivity productsFragmentActivity = (ProductsFragmentActivity) getActivity();
	productsFragmentActivity.onShowProductSelectResult(query);
  }
  
  private class SelectsLoaderTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute () {
			m_progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			
			HttpClient hc = new DefaultHttpClient();
			try {
				HttpGet get = new HttpGet(OperationHelper.getOperation(Operations.getProductSelectorSelects, query));
				Log.d("URL", OperationHelper.getOperation(Operations.getProductSelectorSelects, query));
				HttpResponse rp = hc.execute(get);
				// A non-200 answer leaves hits and productSelects unchanged, so onPostExecute
				// redraws the previous state.
				if(rp.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
				{
					JSONArray jsonArray;
					String result = EntityUtils.toString(rp.getEntity());
					jsonArray = new JSONArray(result.toString());
					
					// The last element of the response carries the hit count
					JSONObject hitsObject = jsonArray.getJSONObject(jsonArray.length()-1);
					Log.d("Treffer", hitsObject.toString());
					// The hit count is read from the "Treffer" key of that last element.
					hits = hitsObject.getString("Treffer");
					Log.d("Treffer String:", hits);
					
					productSelects = new ArrayList<ProductSelect>();
					// Every element except the last describes one filter with "parameter", "name"
					// and "items".
					for(int i=0; i<jsonArray.length()-1; i++){
						
						JSONObject jsonSelect = jsonArray.getJSONObject(i);
						ProductSelect select = new ProductSelect();
					
						select.key = jsonSelect.getString("parameter");
						select.name = Html.fromHtml(jsonSelect.getString("name")).toString();
						select.setJSONObject(jsonSelect.getJSONObject("items"), getActivity().getApplicationContext());
						 
						productSelects.add(select);
						
					}
				}
			} catch (Exception e) {
				// Network and JSON failures are only logged; productSelects may then hold just the
				// filters parsed before the error.
				Log.e("News", "API Fehler",e);
			} finally {
				hc.getConnectionManager().shutdown();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			m_progressBar.setVisibility(View.GONE);
			// The user may have left the selector, or the screen was recreated, while it loaded.
			if (getActivity() == null) {
				return;
			}
			layout.removeAllViews();
			
			setHitsLayout(hits);

			// Drops saved choices beyond the new filter count: 5 saved with 3 filters leaves
			// indices 0 to 2.
			if(selects.size()>productSelects.size())  {
				for(int index = selects.size()-1; index>=productSelects.size(); index--) {
					selects.remove(index);
				}
			}
			
			for (int i=0; i<productSelects.size(); i++) {
				ProductSelect select = productSelects.get(i);
				TextView selectorTextView = new TextView(getActivity());
				selectorTextView.setText(select.name);
				selectorTextView.setId(i);
				selectorTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.addView(selectorTextView);
				
				
				
				ArrayList<String> items = select.items;
				Spinner spinner = new Spinner(getActivity());
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item ,items);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new MyOnItemSelectedListener(ProductSelectorFragment.this, select, i));
				// The listener skips its first callback, so restoring a selection here and the
				// initial layout do not start another load.
				if(selects.size()>i) {
					if(selects.get(i).selected) {
						spinner.setSelection(Select.getSelectedPosition(selects.get(i).name, items));
						// Keeps selectedId in step with the restored position, since the listener
						// only sets it on later changes.
						productSelects.get(i).selectedId = Select.getSelectedPosition(selects.get(i).name, items);
					}
				} else {
					// New positions get a fresh Select, so selects grows to the filter count.
					selects.add(new Select());
				}
				
				
				layout.addView(spinner);
			}	

		}
	}
}
