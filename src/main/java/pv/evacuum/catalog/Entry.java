/*
 * Plain mutable record for one catalog entry; all fields are public and start as null or zero.
 */
package pv.evacuum.catalog;

import android.graphics.Bitmap;

public class Entry {
    public String id;
    public String name;
    public Bitmap avatar;
    public String value;
    public String section;
    public String nextView;
    public String key;
	public String image;
	public String db_id;
	public int sectionnumber;
}
