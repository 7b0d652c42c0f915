/*
 * Listener for product list tasks: supplies the parent pdoId and receives the product list.
 */
package pv.evacuum.catalog.tasks;

import java.util.ArrayList;

import pv.evacuum.catalog.Product;
import pv.evacuum.helper.tasks.AsyncTaskInterface;

public interface ProductListTaskInterface extends AsyncTaskInterface {
	
	void onPostExecute(ArrayList<Product> products);
	String getPdoId();

}
