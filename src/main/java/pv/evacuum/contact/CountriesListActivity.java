/*
 * Lists the countries available for one department and returns the picked name to the calling
 * activity. onCreate reads the department from the department extra and, when online, starts
 * CountriesLoaderTask, which fills countries in the background and then installs
 * CountryListAdaptor over that same list. A tap puts the tapped country's name under the country
 * extra, sets RESULT_OK and finishes.
 */
package pv.evacuum.contact;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import pv.evacuum.R;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;

public class CountriesListActivity extends ListActivity
{
	private String m_department;	// Sales or service department
	private ArrayList<Country> countries = new ArrayList<Country>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalog_list);
		
		Bundle extras = getIntent().getExtras();
		// Without extras nothing is loaded, and the list stays without an adapter.
		if (extras != null)
		{
			// initialize
			m_department = extras.getString("department");
			
			// fill list
			if( ConnectionHelper.isOnline(getApplicationContext()) )
			{
				new CountriesLoaderTask().execute();
			}
			else
			{
				Toast.makeText( getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT ).show();
				// Offline, the activity finishes right away without setting a result.
				finish();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
		Intent intent = new Intent();
		// position indexes countries directly, since the adapter shows that same list in the same
		// order.
		intent.putExtra("country", countries.get(position).name);
		setResult( RESULT_OK, intent );
		finish();
	}
	
	private class CountryListAdaptor extends ArrayAdapter<Country>
	{
		private ArrayList<Country> countries;

		public CountryListAdaptor(Context context, int textViewResourceId, ArrayList<Country> items)
		{
			super(context, textViewResourceId, items);
			this.countries = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			// A recycled row is reused as it is; only a missing one is inflated, and text1 is then
			// overwritten with the country's name.
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(android.R.layout.simple_list_item_1, null);
			}
			Country o = countries.get(position);
			TextView text = (TextView) v.findViewById(android.R.id.text1);
			text.setText(o.name);
			return v;
		}
	}
	
	private class CountriesLoaderTask extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog progressDialog;
		private boolean failed;

		@Override
		protected void onPreExecute()
		{
			progressDialog = ProgressDialog.show(CountriesListActivity.this, "", getString(R.string.loading), true);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			HttpClient hc = new DefaultHttpClient();
			try
			{
				// The request is built from the department string taken from the extra; a null
				// department is passed on unchanged.
				HttpGet get = new HttpGet( OperationHelper.getOperation( Operations.getContactCountries, m_department ) );
				Log.d("URL", OperationHelper.getOperation( Operations.getContactCountries, m_department ));
				final HttpResponse rp = hc.execute(get);
				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					String result = EntityUtils.toString(rp.getEntity());
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); ++i)
					{
						Country country = new Country();
						// Each array entry becomes a name through toString, and id is its index,
						// e.g. ["A","B"] gives A with id 0 and B with id 1.
						country.name = jsonArray.get(i).toString();
						country.id = i;
						countries.add(country);
					}
				}
			}
			catch (Exception ex)
			{
				Log.e("News", "API Fehler", ex);
				// failed is set only by an exception; a non-200 status leaves the list empty
				// without the error toast.
				failed = true;
			}
			finally
			{
				hc.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// update list
			progressDialog.dismiss();
			if (failed)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
			}
			// The adapter is installed even after a failure, showing whatever entries were added
			// before it.
			setListAdapter(new CountryListAdaptor(CountriesListActivity.this, android.R.layout.simple_list_item_1, countries));
		}
	}
}
