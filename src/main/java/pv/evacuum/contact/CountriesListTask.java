/*
 * Fetches the list of country names for one department in the background and delivers it through
 * CountriesListTaskInterface. onPreExecute forwards to the interface's onPreExecute,
 * doInBackground fills m_countries, and onPostExecute hands that list to the interface after
 * calling the base class.
 */
package pv.evacuum.contact;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import pv.evacuum.api.PvHttpGet;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.helper.tasks.AsyncTask;

// Loads the list of contact countries
public class CountriesListTask extends AsyncTask
{
	/**
	 * Handed to the callback as it is; on any failure it is empty or holds only the entries parsed
	 * before the error.
	 */
	private ArrayList<Country>			m_countries					= new ArrayList<Country>();
	private String						TAG							= new String("CountriesListTask");
	private CountriesListTaskInterface	m_countriesListInterface	= null;
	private Context						m_context					= null;
	private String						m_department				= null;	// sales or service
	
	public CountriesListTask( CountriesListTaskInterface countriesListInterface, Context context, String department )
	{
		super( countriesListInterface, context );
		this.m_countriesListInterface = countriesListInterface;
		this.m_context = context;
		this.m_department = department;
	}
	
	@Override
    protected void onPreExecute()
	{
		this.m_countriesListInterface.onPreExecute();
	}
	
	@Override
	protected Void doInBackground( Void... params )
	{
		HttpClient hc = new DefaultHttpClient();
		try 
		{
			final PvHttpGet get = new PvHttpGet( OperationHelper.getOperation( Operations.getContactCountries, m_department ), m_context );
			final HttpResponse rp = hc.execute( get );
			if( rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String result = EntityUtils.toString( rp.getEntity() );
				JSONArray jsonArray = new JSONArray(result);
				for( int i = 0; i < jsonArray.length(); ++i )
				{
					Country country = new Country();
					// Each element is turned into a name by toString and gets its array index as
					// id, e.g. the third entry gets id 2.
					country.name = jsonArray.get(i).toString();
					country.id = i;
					m_countries.add(country);
				}
			}
		}
		catch(Exception ex)
		{
			// Errors are only logged; unlike the activity loaders, no flag tells the callback that
			// loading failed.
			Log.e(TAG, "API Fehler", ex );
		}
		finally
		{
			hc.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
    protected void onPostExecute( Void result )
	{
		super.onPostExecute( result );
		m_countriesListInterface.onPostExecute( this.m_countries );
	}
}
