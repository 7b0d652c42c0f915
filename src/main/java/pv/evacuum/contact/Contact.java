/*
 * Map point model for one contact: the constructor fixes its position, id and department, while
 * the address and communication fields start as empty strings and are filled in place later by
 * ContactDetailsTask.
 */
package pv.evacuum.contact;

import com.google.android.gms.maps.model.LatLng;

public class Contact
{
	public Contact( LatLng latLng, String contactId, Department department )
	{	
		this.contactId	= contactId;
		this.latLng		= latLng;
		this.department	= department;
	}

	public LatLng		latLng				= null;
	public Department	department			= null;
	public String		contactId			= new String("");
	
	/**
	 * title is not set by the constructor; it stays empty until setTitle is called.
	 */
	public String		title				= new String("");
	public String		latitude			= new String("");
	public String		longitude			= new String("");
	public String		company				= new String("");
	public String		name				= new String("");
	public String		prename				= new String("");
	public String		street				= new String("");
	public String		zip					= new String("");
	public String		city				= new String("");
	public String		country				= new String("");
	public String		phone				= new String("");
	public String		fax					= new String("");
	public String		email				= new String("");
	
	public void setTitle( String title )
	{
		this.title = title;
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	public LatLng getLatLng()
	{
		return this.latLng;
	}
}
