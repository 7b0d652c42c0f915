/*
 * Callback contract for CountriesListTask, receiving the parsed country list from the task's
 * onPostExecute.
 */
package pv.evacuum.contact;

import java.util.ArrayList;

import pv.evacuum.helper.tasks.AsyncTaskInterface;

public interface CountriesListTaskInterface extends AsyncTaskInterface
{
	void onPostExecute( ArrayList<Country> countries );
}
