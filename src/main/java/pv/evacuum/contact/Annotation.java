/*
 * Plain data holder for one contact's location and address strings; every field is public and
 * starts as an empty string rather than null, so readers need no null checks.
 */
package pv.evacuum.contact;

public class Annotation
{
	public String	contactId	= new String("");
	public String	latitude	= new String("");
	public String	longitude	= new String("");
	public String	company		= new String("");
	public String	name		= new String("");
	public String	prename		= new String("");
	public String	street		= new String("");
	public String	zip			= new String("");
	public String	city		= new String("");
	public String	country		= new String("");
	public String	phone		= new String("");
	public String	fax			= new String("");
	public String	email		= new String("");
}
