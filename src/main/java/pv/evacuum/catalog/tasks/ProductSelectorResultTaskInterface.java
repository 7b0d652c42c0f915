/*
 * Listener for the selector result task: supplies the query and receives the resulting products.
 */
package pv.evacuum.catalog.tasks;

import java.util.ArrayList;

import pv.evacuum.catalog.Product;
import pv.evacuum.helper.tasks.AsyncTaskInterface;

public interface ProductSelectorResultTaskInterface extends AsyncTaskInterface {
	
	void onPostExecute(ArrayList<Product> products);
	String getQuery();

}
