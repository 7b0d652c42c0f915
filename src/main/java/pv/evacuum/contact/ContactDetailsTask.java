/*
 * Fetches the detail record of one contact in the background, copies matching fields into that
 * same Contact object, and then hands the object to the caller's callback. doInBackground requests
 * the details by contactId, accepts either a single JSON object or an array of them, and maps
 * German or English key names onto the contact's fields. It catches every exception and returns
 * null, so a failed request leaves the contact's fields as they were. onPostExecute passes the
 * Contact on to ContactDetailsTaskInterface.onPostExecute.
 */
package pv.evacuum.contact;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.api.PvHttpGet;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.helper.tasks.AsyncTask;
import pv.evacuum.helper.tasks.AsyncTaskInterface;

public class ContactDetailsTask extends AsyncTask
{
	public interface ContactDetailsTaskInterface extends AsyncTaskInterface
	{
		/**
		 * Receives the Contact that was passed to the task's constructor, with its fields
		 * overwritten by any details found.
		 */
		void onPostExecute( Contact contact );
	}
	
	/**
	 * The contact is mutated in place, so the caller's object and the one delivered in the
	 * callback are the same.
	 */
	private Contact								m_contact = null;
	private ContactDetailsTaskInterface m_contactDetailsTaskInterface = null;
	
	public ContactDetailsTask( ContactDetailsTaskInterface object, Context context, Contact contact  )
	{
		super(object, context);
		this.m_contact = contact;
		m_contactDetailsTaskInterface = object;
	}
	
	@Override
	protected Void doInBackground( Void... params )
	{
		HttpClient hc = new DefaultHttpClient();
		try 
		{
			String url = OperationHelper.getOperation( Operations.getContactInfo, m_contact.contactId );
			Log.d("ContactItemizedOverlay", url );
			final PvHttpGet get = new PvHttpGet( url, m_context );
			final HttpResponse rp = hc.execute( get );
			if( rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String result = EntityUtils.toString( rp.getEntity() );
				// A body that does not begin with [ is treated as a single object and wrapped,
				// e.g. {"City":"X"} becomes [{"City":"X"}], so one parsing path serves both
				// shapes.
				if( result.startsWith("[") )
				{
					// everything ok - continue parsing
				}
				else
				{
					result = "[" + result + "]";
				}
				
				JSONArray jsonArray = new JSONArray(result);
				// With several elements, later ones overwrite fields set by earlier ones, because
				// all of them write into the same contact.
				for( int i = 0; i < jsonArray.length(); ++i )
				{
					JSONObject element = jsonArray.getJSONObject(i);
					
					// parse keys
					JSONArray j = element.names();
					int x = 0;
					try
					{
						// An object with no keys has length 0, so the loop never touches j, which
						// names() returns as null in that case.
						for( ; x < element.length(); ++x )
						{
							if( j.get(x).toString().compareTo( "Firma" ) == 0 || j.get(x).toString().compareTo( "Company" ) == 0 )
							{
								m_contact.company = element.getString( j.get(x).toString() );
							}
							
							if( j.get(x).toString().compareTo( "Vorname" ) == 0 || j.get(x).toString().compareTo( "First name" ) == 0  )
							{
								m_contact.prename = element.getString( j.get(x).toString() );
							}
							
							if( j.get(x).toString().compareTo( "Nachname" ) == 0 || j.get(x).toString().compareTo( "Last name" ) == 0 )
							{
								m_contact.name = element.getString( j.get(x).toString() );
							}
							
							if( j.get(x).toString().compareTo( "Stra&szlig;e" ) == 0 || j.get(x).toString().compareTo( "Street" ) == 0 )
							{
								m_contact.street = element.getString( j.get(x).toString() );
							}
							
							if( j.get(x).toString().compareTo( "Postleitzahl" ) == 0 || j.get(x).toString().compareTo( "ZIP/Postal code" ) == 0  )
							{
								m_contact.zip = element.getString( j.get(x).toString() );
							}
							
							if( j.get(x).toString().compareTo( "Ort" ) == 0 || j.get(x).toString().compareTo( "City" ) == 0 )
							{
								m_contact.city = element.getString( j.get(x).toString() );
							}
							
							if( j.get(x).toString().compareTo( "Land" ) == 0 || j.get(x).toString().compareTo( "Country" ) == 0 )
							{
								m_contact.country = element.getString( j.get(x).toString() );
							}
							
							// Phone matches three labels, including the short form T; fax below
							// likewise accepts F.
							if( j.get(x).toString().compareTo( "Telefon" ) == 0 || j.get(x).toString().compareTo( "T" ) == 0 || j.get(x).toString().compareTo( "Phone" ) == 0 )
							{
								m_contact.phone = element.getString( j.get(x).toString() );
							}
							
							if( j.get(x).toString().compareTo( "Fax" ) == 0 || j.get(x).toString().compareTo( "F" ) == 0  )
							{
								m_contact.fax = element.getString( j.get(x).toString() );
							}
							
							if( j.get(x).toString().compareTo( "E-Mail" ) == 0 )
							{
								m_contact.email = element.getString( j.get(x).toString() );
							}
						}
					}
					catch(Exception ex)
					{
						// A failure inside one element ends only that element's key loop; keys
						// already copied stay, and the next element is still parsed.
						Log.e("BalloonItemizedOverlay", "Knoten-Fehler" );
					}
					
				}
				
			}
		}
		catch(Exception ex)
		{
			Log.e("Contact", "API Fehler", ex );
		}
		finally
		{
			// Shutting down the connection manager in finally releases the client's connections
			// both on success and on every exception.
			hc.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
    protected void onPostExecute( Void result )
	{
		super.onPostExecute( result );
		m_contactDetailsTaskInterface.onPostExecute( this.m_contact );
	}
}
