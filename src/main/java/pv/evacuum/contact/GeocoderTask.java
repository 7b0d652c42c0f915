/*
 * Requests the geocode JSON for the query string. It reads the viewport of the first result into
 * m_bounds and hands those bounds to the interface afterwards. Any non-200 status, empty result
 * list or parse or network error leaves m_bounds null. In that case the callback is skipped, so
 * callers must not wait for it on failure.
 */
package pv.evacuum.contact;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.api.PvHttpGet;
import pv.evacuum.helper.tasks.AsyncTask;
import pv.evacuum.helper.tasks.AsyncTaskInterface;

/**
 * Asks the geocoding service for a place name and hands the viewport of the first result on as
 * LatLngBounds. Nothing found, no call.
 */
public class GeocoderTask extends AsyncTask
{
	/**
	 * Callback for a successful lookup only. It is never called with null bounds.
	 */
	public interface GeocoderTaskInterface extends AsyncTaskInterface
	{
		void onPostExecute( LatLngBounds bounds );
	}
	
	private static final String		TAG						= "GeocoderTask";
	
	private GeocoderTaskInterface	m_geocoderTaskInterface	= null;
	private String					m_query					= null;
	/**
	 * The result travels from doInBackground to onPostExecute through this field. It stays null
	 * unless parsing succeeded completely.
	 */
	private LatLngBounds			m_bounds				= null;
	
	public GeocoderTask( GeocoderTaskInterface object, Context context, String query )
	{
		super( object, context );
		this.m_geocoderTaskInterface = object;
		this.m_query = query;
	}
	
	@Override
	protected Void doInBackground( Void... params )
	{
		try
		{
			// read on every request, so a run can point it at another service
			String url = System.getProperty( "evacuum.geocodeUrl", "https://maps.googleapis.com/maps/api/geocode/json" )
					+ "?address=" + URLEncoder.encode( m_query, "UTF-8" ) + "&sensor=false";
			HttpClient hc = new DefaultHttpClient();
			final PvHttpGet get = new PvHttpGet( url, m_context );
			final HttpResponse rp = hc.execute( get );
			// Any other status leaves m_bounds null.
			if( rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK )
			{
				JSONObject json = new JSONObject( EntityUtils.toString( rp.getEntity(), "UTF-8" ) );
				JSONArray results = json.getJSONArray( "results" );
				if( results.length() > 0 )
				{
					// Only the first result is used. A missing geometry, viewport or corner key
					// throws and ends up in the catch below.
					JSONObject viewport = results.getJSONObject(0).getJSONObject( "geometry" ).getJSONObject( "viewport" );
					JSONObject southwest = viewport.getJSONObject( "southwest" );
					JSONObject northeast = viewport.getJSONObject( "northeast" );
					// LatLngBounds takes the southwest corner first. It rejects a southwest
					// latitude above the northeast one.
					m_bounds = new LatLngBounds(
							new LatLng( southwest.getDouble( "lat" ), southwest.getDouble( "lng" ) ),
							new LatLng( northeast.getDouble( "lat" ), northeast.getDouble( "lng" ) ) );
				}
			}
		}
		catch(Exception ex)
		{
			Log.e( TAG, "API Fehler", ex );
		}
		// The result is carried in m_bounds, not in the return value.
		return null;
	}
	
	@Override
	protected void onPostExecute( Void result )
	{
		super.onPostExecute( result );
		// A null m_bounds covers every failure path, so the callback fires only for a parsed
		// viewport.
		if( m_bounds != null )
		{
			m_geocoderTaskInterface.onPostExecute( m_bounds );
		}
	}
}
