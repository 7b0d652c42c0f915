/*
 * Plain holder for one news list entry: its server id, subject and date.
 */
package pv.evacuum.news;

public class News {

	public String id;
	public String subject;
	public String date;

}
