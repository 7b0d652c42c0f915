/*
 * Declares the options menu handler that product fragments such as ProductsListFragment implement.
 */
package pv.evacuum.catalog;

import android.view.MenuItem;

public interface ProductsMenuInterface  {
	boolean onOptionsItemSelected(MenuItem item);
}
