/*
 * Country entry: a name from the server list and its position as id.
 */
package pv.evacuum.contact;

public class Country
{
	public String	name;
	public int		id;
}
