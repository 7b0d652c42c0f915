/*
 * newInstance flattens a Contact into eight string arguments. Name and place are each merged into
 * one line. onCreateDialog reads the arguments back into a custom view inside an alert dialog that
 * has only an OK button. Every row whose string is null or empty is hidden, so the dialog shrinks
 * to the fields that are filled.
 */
package pv.evacuum.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

import pv.evacuum.R;

/**
 * Shows the loaded fields of one contact. The fields travel in the arguments, so the dialog
 * survives being recreated.
 */
public class ContactDialogFragment extends DialogFragment
{
	/**
	 * Keys shared by newInstance and onCreateDialog. Both sides must use the same key for each
	 * field.
	 */
	private static final String	ARG_COMPANY	= "company";
	private static final String	ARG_NAME	= "name";
	private static final String	ARG_STREET	= "street";
	private static final String	ARG_CITY	= "city";
	private static final String	ARG_COUNTRY	= "country";
	private static final String	ARG_PHONE	= "phone";
	private static final String	ARG_FAX		= "fax";
	private static final String	ARG_EMAIL	= "email";
	
	public static ContactDialogFragment newInstance( Contact contact )
	{
		Bundle args = new Bundle();
		args.putString( ARG_COMPANY, contact.company );
		// trim removes the joining space when one part is empty. For example, prename "" and name
		// "Meier" give "Meier", and both empty give "", which hides the row.
		args.putString( ARG_NAME, (contact.prename + " " + contact.name).trim() );
		args.putString( ARG_STREET, contact.street );
		// Postcode and city are merged the same way. Zip "12345" with an empty city becomes
		// "12345".
		args.putString( ARG_CITY, (contact.zip + " " + contact.city).trim() );
		args.putString( ARG_COUNTRY, contact.country );
		args.putString( ARG_PHONE, contact.phone );
		args.putString( ARG_FAX, contact.fax );
		args.putString( ARG_EMAIL, contact.email );
		
		ContactDialogFragment fragment = new ContactDialogFragment();
		fragment.setArguments( args );
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		Bundle args = getArguments();
		// Inflated without a parent, because the dialog builder places the view itself.
		View view = LayoutInflater.from( getActivity() ).inflate( R.layout.contact_dialog_fragment, null );
		setField( view, R.id.contact_company, args.getString( ARG_COMPANY ) );
		setField( view, R.id.contact_name, args.getString( ARG_NAME ) );
		setField( view, R.id.contact_street, args.getString( ARG_STREET ) );
		setField( view, R.id.contact_city, args.getString( ARG_CITY ) );
		setField( view, R.id.contact_country, args.getString( ARG_COUNTRY ) );
		setField( view, R.id.contact_phone, args.getString( ARG_PHONE ) );
		setField( view, R.id.contact_fax, args.getString( ARG_FAX ) );
		setField( view, R.id.contact_email, args.getString( ARG_EMAIL ) );
		
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		builder.setTitle( getString( R.string.nv_title_contact ) );
		builder.setView( view );
		// A null listener means OK only closes the dialog.
		builder.setPositiveButton( android.R.string.ok, null );
		return builder.create();
	}
	
	/**
	 * Empty fields (not loaded) are hidden.
	 */
	private void setField( View view, int id, String value )
	{
		TextView textView = (TextView) view.findViewById( id );
		textView.setText( value );
		textView.setVisibility( value != null && value.length() > 0 ? View.VISIBLE : View.GONE );
	}
}
