/*
 * Holder for one news item's details, filled by the detail loader.
 */
package pv.evacuum.news;

public class NewsText {

	public String id = new String();
	public String date = new String();
	public String title = new String();
	public String pdf = new String();
	public String text = new String();

}
