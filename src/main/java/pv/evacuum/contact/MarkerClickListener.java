/*
 * Reacts to marker clicks on the contact map: a marker standing for exactly one contact starts
 * ContactDetailsTask for it, and the filled contact is then shown in a ContactDialogFragment. It
 * also acts as that task's callback, showing a progress dialog in onPreExecute and dismissing it
 * in onPostExecute(Void).
 */
package pv.evacuum.contact;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.android.gms.maps.model.Marker;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.OnMarkerClickDownstreamListener;

import java.lang.ref.WeakReference;

import org.holoeverywhere.app.Activity;

public class MarkerClickListener implements OnMarkerClickDownstreamListener, ContactDetailsTask.ContactDetailsTaskInterface
{
	/**
	 * A weak reference does not keep the activity reachable; onPostExecute(Contact) returns early
	 * once it has been cleared.
	 */
	private final WeakReference<Context> 	contextRef;
	private ProgressDialog 					m_progressDialog;

	public MarkerClickListener(Context context) 
	{
	    this.contextRef = new WeakReference<>(context);
	}
	
	@Override
	public boolean onMarkerClick(Marker marker, ClusterPoint clusterPoint)
	{
		boolean handled = false;
		final Context context = contextRef.get();
		if(context != null && marker != null && clusterPoint != null)
		{
			// Clusters of several contacts are left unhandled, and the method returns false.
			if(clusterPoint.size() == 1)
			{
				handled = true;
				
				// single contact marker: load its details
				final Contact contact = (Contact) clusterPoint.getPointAtOffset(0).getTag();
				ContactDetailsTask contactDetailsTask = new ContactDetailsTask( this, context, contact );
				contactDetailsTask.execute(new Void[0]);
			}
		}
		return handled;
	}
	
	// //////////////////////////////////////////////////////////
	// ///// ContactDetailsTask interface implementation /////
	// //////////////////////////////////////////////////////////
	//
	@Override
	public void onPreExecute()
	{
		final Context context = contextRef.get();
		m_progressDialog = new ProgressDialog( context );
		m_progressDialog.show();
	}

	@Override
	public void onPostExecute( Void result )
	{
		m_progressDialog.dismiss();
	}
	
	@Override
	public void onPostExecute( Contact contact )
	{
		// display popup to message data
		Context context = contextRef.get();
		// The activity may be gone, stopped or destroyed (e.g. recreated) by the time the details
		// arrive; its fragment manager then takes no dialog.
		if( context == null || ((Activity) context).getSupportFragmentManager().isStateSaved() )
		{
			return;
		}
		// context must be the holoeverywhere Activity for both casts to succeed.
		ContactDialogFragment newFragment = ContactDialogFragment.newInstance(contact);
		newFragment.show( (Activity) context );
	}
}
