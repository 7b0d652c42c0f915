/*
 * Callback for SuppliesLoaderTask, receiving the parsed accessory products, empty when the request
 * failed.
 */
package pv.evacuum.catalog.tasks;

import java.util.ArrayList;

import pv.evacuum.catalog.Product;
import pv.evacuum.helper.tasks.AsyncTaskInterface;

public interface SuppliesTaskInterface extends AsyncTaskInterface
{
	public void onPostExecute(ArrayList<Product> items);
}
