/*
 * Listener receiving the filled-in Product when a detail fetch finishes.
 */
package pv.evacuum.catalog.tasks;

import pv.evacuum.catalog.Product;
import pv.evacuum.helper.tasks.AsyncTaskInterface;

public interface ProductDetailsTaskInterface extends AsyncTaskInterface {

	void onPostExecute(Product product);
}
