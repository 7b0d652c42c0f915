/*
 * Callback for TechnicalDataLoaderTask, receiving the key/value entries it read, empty after a
 * failed request.
 */
package pv.evacuum.catalog.tasks;

import java.util.ArrayList;

import pv.evacuum.catalog.Entry;
import pv.evacuum.helper.tasks.AsyncTaskInterface;

public interface TechnicalDataTaskInterface extends AsyncTaskInterface
{
	public void onPostExecute(ArrayList<Entry> items);
}
