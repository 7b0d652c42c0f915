/*
 * Shows contact locations on a map, grouped into clusters, for either the sales or the service
 * department, and lets the user jump to a country. Loading runs through ContactsLoaderTask: its
 * background step fills contactMapPointModels, then onAnnotationsLoaded turns those contacts into
 * InputPoints, clears the pool and builds the Clusterkraf instance, whose marker clicks go to
 * MarkerClickListener. Changing the department in the action bar spinner clears the map and
 * reloads. The countries menu runs CountriesListTask, shows the returned names in a dialog, and
 * geocodes the chosen one with GeocoderTask so the camera can be fitted to its bounds.
 */
package pv.evacuum.contact;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.twotoasters.clusterkraf.Clusterkraf;
import com.twotoasters.clusterkraf.InputPoint;
import com.twotoasters.clusterkraf.Options;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Spinner;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.R;
import pv.evacuum.api.PvHttpGet;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.navigation.NavigationFragmentActivity;

//
// Class for managing contacts on the map
//
@SuppressLint("InlinedApi")
public class ContactMapActivity 
extends 
NavigationFragmentActivity
implements CountriesListTaskInterface,
GeocoderTask.GeocoderTaskInterface
{
	//  [m_progressDialog]
	private ProgressDialog							m_progressDialog;
	
	// [m_googleMap] - Map launching window
	private GoogleMap								m_googleMap;
	
	// [m_clusterkraf] - Google map cluster grid
	private Clusterkraf								m_clusterkraf;
	
	// [minMaxCoordinates] - geo coordinates of map window
	private int										minLatitude			= (int) ((81.0 * 1000000.0) * 1.0);
	private int										maxLatitude			= (int) ((81.0 * 1000000.0) * -1.0);
	private int										minLongitude		= (int) ((181.0 * 1000000.0) * 1.0);
	private int										maxLongitude		= (int) ((181.0 * 1000000.0) * -1.0);
	
	// [contactMapPointModels] - Pool for contact POIs
	private ArrayList<Contact>						contactMapPointModels	= new ArrayList<Contact>();
	/**
	 * Built from the pool in onAnnotationsLoaded; Clusterkraf is only created when this list is
	 * non-empty.
	 */
	private ArrayList<InputPoint>					inputPoints;
	
	// Selected department - 
	private Department								m_selectedDepartment;
	
	protected static final String					TAG						= "ContactMapActivity";
	
	// [m_departmentSpinner] - Layout department spinner
	private Spinner 								m_departmentSpinner;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle( R.string.nv_title_contact);
		setContentView(R.layout.contact_maps);
		
		// set up map
		setUpMapIfNeeded();
		
		//	[m_departmentSpinner] - Selection layout for selected department - sales or service
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// The spinner lives in the action bar's custom view, so it has to be looked up there after
		// setCustomView rather than in the content layout.
		getSupportActionBar().setCustomView(R.layout.department_spinner);
		m_departmentSpinner = (Spinner)getSupportActionBar().getCustomView().findViewById(R.id.departmentSpinner);
		TypedArray departments = getResources().obtainTypedArray(R.array.departments);
		DepartmentSpinnerAdapter adapter = new DepartmentSpinnerAdapter( this, departments );
		m_departmentSpinner.setAdapter(adapter);
		
		// respond to user input
		m_departmentSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> av, View view, int position, long id)
			{
				// Position 0 maps to service and every later position to sales, so the order of
				// R.array.departments must match this.
				if( position > 0 )
				{
					ContactMapActivity.this.setSelectedDepartmet( Department.sales );
				}
				else
				{
					ContactMapActivity.this.setSelectedDepartmet( Department.service );
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// getMap can return null while the map is not available, so the setup is retried here;
		// once m_googleMap is set, this call does nothing.
		setUpMapIfNeeded();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final MenuItem countriesButton = menu.add( R.string.mn_countries );
		countriesButton.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				onCountriesButtonClick();
				// Returning false leaves the item unconsumed, so normal menu handling such as
				// onOptionsItemSelected still runs.
				return false;
			}
		});
		
		// setShowAsAction exists only from API 11 (Honeycomb), hence the version check.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			countriesButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		return super.onCreateOptionsMenu( menu );
	}
	
	protected void onCountriesButtonClick()
	{
		// The countries are requested for the department currently selected, as the string Sales
		// or Service.
		CountriesListTask countriesTask = new CountriesListTask( this, this, this.getSelectedDepartment() );
		countriesTask.execute();
	}
	
	private void setUpMapIfNeeded()
	{
		if (m_googleMap == null)
		{
			m_googleMap =  ((SupportMapFragment) getSupportFragmentManager().findFragmentById( R.id.map)).getMap();
			if (m_googleMap != null)
			{
				// setUpMap runs only once the map exists, so the first contact load happens at
				// most once per acquired map.
				setUpMap();
			}
		}
	}

	private void setUpMap()
	{
		// initialize
		m_googleMap.setMyLocationEnabled(true);
		m_googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));
		
		// set position to midst of germany
		m_googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.583223, 8.473719), 6));
		// The department must be set before the loader runs, because getSelectedDepartment
		// switches on it; the first load therefore asks for Service.
		m_selectedDepartment = Department.service;

		// fill annotation set
		if (ConnectionHelper.isOnline(getApplicationContext()))
		{
			new ContactsLoaderTask( this ).execute();
		}
		else
		{
			// Offline, no loader starts here; a later department change still starts
			// ContactsLoaderTask without this check.
			Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initClusterkraf()
	{
		// The size check guarantees that the get(0) in applyDefaultOptionsToClusterkrafOptions has
		// an element; after an empty or failed load the map simply shows no markers.
		if(m_googleMap != null && inputPoints != null && inputPoints.size() > 0 )
		{
			Options options = new Options();
			applyDefaultOptionsToClusterkrafOptions(options);
			m_clusterkraf = new Clusterkraf(m_googleMap, options, inputPoints);
		}
	}
	
	private void applyDefaultOptionsToClusterkrafOptions(Options options)
	{
		// The chooser is given the first point, and the marker click listener receives this
		// activity as its context.
		options.setMarkerOptionsChooser( new ToastedMarkerOptionsChooser(this, inputPoints.get(0)));
		options.setOnMarkerClickDownstreamListener( new MarkerClickListener( this ) );
	}
	
	public void goToPlace( String location_query ) throws IOException
	{
		GeocoderTask geoCoderTask = new GeocoderTask( this, this, location_query );
		geoCoderTask.execute();
	}

	public void onAnnotationsLoaded()
	{
		// Every loaded contact becomes one InputPoint tagged with the Contact itself, which
		// MarkerClickListener later reads back with getTag.
		inputPoints = new ArrayList<InputPoint>(contactMapPointModels.size());
		for( Contact model: contactMapPointModels)
		{
			inputPoints.add( new InputPoint( model.getLatLng(), model) );
		}
		// Clearing the pool after conversion keeps the next load from adding to old contacts;
		// onPreExecute clears it again as well.
		contactMapPointModels.clear();
		initClusterkraf();
	}

	public String getSelectedDepartment()
	{
		String department;
		// m_selectedDepartment is set by setUpMap before any load; the default branch also yields
		// Service.
		switch(this.m_selectedDepartment)
		{
			case sales:
			{
                department = new String("Sales");
				break;
			}
			case service:
			{
                department = new String("Service");
				break;
			}
			default:
			{
                department = new String("Service");
				break;
			}
		}
		return department;
	}
	
	public void setSelectedDepartmet(Department department)
	{
		// The spinner's first selection names the department that setUpMap already loads.
		if( department == this.m_selectedDepartment )
		{
			return;
		}
		// The map is cleared before reloading so markers of the previous department do not remain;
		// a new Clusterkraf is built once the new points arrive.
		this.m_selectedDepartment = department;
		
		if( this.m_googleMap != null )
		{
			this.m_googleMap.clear();
		}
		
		// request updated annotations
		ContactsLoaderTask contactsLoaderTask = new ContactsLoaderTask( this );
		contactsLoaderTask.execute();
	}
	
	private class ContactsLoaderTask extends AsyncTask<Void, Void, Void> 
	{
		private ProgressDialog progressDialog;
		private ContactMapActivity _contactActivity = null;
		/**
		 * failed is set only by an exception; a non-200 status yields an empty list without the
		 * error toast.
		 */
		private boolean failed;
		
		public ContactsLoaderTask( ContactMapActivity contactActivity )
		{
			_contactActivity = contactActivity;
		}
		
		@Override
		protected void onPreExecute() 
		{
			progressDialog = ProgressDialog.show(ContactMapActivity.this, "", getString(R.string.loading), true);
			// The pool is emptied on the UI thread before the background step appends to it.
			contactMapPointModels.clear();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			HttpClient hc = new DefaultHttpClient();
			try
			{
				// The department is read here for the request and again for each element when its
				// Contact is tagged.
				PvHttpGet get = new PvHttpGet( OperationHelper.getOperation( Operations.getContacts, getSelectedDepartment() ), ContactMapActivity.this );
				Log.d("URL", get.getURI().toString() );
				final HttpResponse rp = hc.execute(get);
				if( rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					String result = EntityUtils.toString( rp.getEntity() );
					JSONArray jsonArray = new JSONArray(result);
					for( int i = 0; i < jsonArray.length(); ++i )
					{
						// each array entry is one contact
						JSONObject element = jsonArray.getJSONObject(i);
						// A missing key or an unparsable number throws and stops the loop;
						// contacts added before it still reach the map through
						// onAnnotationsLoaded, together with the error toast.
						contactMapPointModels.add(new Contact(
								new LatLng( Float.parseFloat(element.getString("latitude")), Float.parseFloat(element.getString("longitude") ) ),
								element.getString("contactId"),
								m_selectedDepartment) );
					}
				}
			}
			catch(Exception ex)
			{
				Log.e("Contact", "API Fehler", ex );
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
			progressDialog.dismiss();
			if( failed )
			{
				Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
			}
			_contactActivity.onAnnotationsLoaded();
		}
	}

	@Override
	public void onPreExecute()
	{
		// One dialog is created lazily and reused for every task reporting through these
		// AsyncTaskInterface callbacks.
		if(m_progressDialog == null)
		{
			m_progressDialog = new ProgressDialog( this );
		}
		m_progressDialog.show();
	}

	@Override
	public void onPostExecute( Void result )
	{
		m_progressDialog.dismiss();
	}

	// //////////////////////////////////////////////////////////
	// /////  CountriesListTask interface implementation /////
	// //////////////////////////////////////////////////////////
	//
	@Override
	public void onPostExecute(final ArrayList<Country> countries)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle( getString( R.string.dg_select_country ) );
		
		ArrayList<String> nameList = new ArrayList<String>();
		for(Country country: countries)
		{
			nameList.add(country.name);
		}
		
		// Names are collected in list order, so the clicked index item maps back to the same
		// Country in countries.
		CharSequence[] items = nameList.toArray(new CharSequence[nameList.size()]);
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
		    @Override
			public void onClick(DialogInterface dialog, int item)
		    {
		        Country country = countries.get(item);
				try
				{
					// The country name itself is the query passed to GeocoderTask.
					goToPlace( country.name );
				}
				catch (IOException e)
				{
					Log.e(ContactMapActivity.TAG, "Land nicht gefunden", e);
					e.printStackTrace();
				}
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	// interface - GeocoderTask
	@Override
	public void onPostExecute( LatLngBounds latLngBounds)
	{
		// The camera is fitted to the bounds with 10 pixels of padding on each side.
		m_googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds( latLngBounds, 10 ) );
	}
}
