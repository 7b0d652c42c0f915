/*
 * Callbacks that this package's AsyncTask forwards its pre- and post-execute steps to.
 */
package pv.evacuum.helper.tasks;

public interface AsyncTaskInterface
{
    public abstract void onPreExecute();
    public abstract void onPostExecute(Void v);
}
