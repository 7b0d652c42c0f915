/*
 * Holds one filter choice as a flag, a name and an id, all starting empty or zero.
 */
package pv.evacuum.catalog.productselector;

import java.util.ArrayList;

/**
 * The choice of one filter, kept by name so that it survives the reload that rebuilds the spinners.
 */
public class Select {
	public boolean selected = false;
	public String name = "";
	public int id = 0;

	/**
	 * Position of name in items; 0, the "all" entry, when it is not there.
	 */
	public static int getSelectedPosition(String name, ArrayList<String> items) {
		// indexOf gives -1 when the name is missing. Both -1 and 0 map to 0, so "missing" and
		// "all" look the same to the caller.
		int position = items.indexOf(name);
		return position > 0 ? position : 0;
	}
}
