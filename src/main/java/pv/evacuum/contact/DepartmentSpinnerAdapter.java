/*
 * Turns a typed array of department names into the spinner's rows, one per index in the array's
 * order.
 */
package pv.evacuum.contact;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import pv.evacuum.R;

/**
 * Rows of the department spinner, in the order of the typed array (0 service, 1 sales).
 */
public class DepartmentSpinnerAdapter extends ArrayAdapter<String>
{
	public DepartmentSpinnerAdapter( Context context, TypedArray departments )
	{
		// The names are gathered in a static helper because the list must exist before the super
		// constructor runs.
		super( context, R.layout.department_spinner_item, getNames( departments ) );
		setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
	}
	
	private static ArrayList<String> getNames( TypedArray departments )
	{
		ArrayList<String> names = new ArrayList<String>();
		for( int i = 0; i < departments.length(); ++i )
		{
			names.add( departments.getString(i) );
		}
		// The typed array is recycled here, so the caller must not use it after constructing the
		// adapter.
		departments.recycle();
		return names;
	}
}
