/*
 * Adapts android.os.AsyncTask to AsyncTaskInterface. The UI-thread steps before and after the
 * background work are forwarded to the given object. doInBackground does nothing unless a subclass
 * overrides it.
 */
package pv.evacuum.helper.tasks;

import android.content.Context;

public class AsyncTask extends android.os.AsyncTask<Void, Void, Void>
{
	protected AsyncTaskInterface m_asyncTaskInterfaceObject;
	protected Context m_context;
	
	public AsyncTask(AsyncTaskInterface p_object, Context p_context)
	{
		this.m_asyncTaskInterfaceObject = p_object;
		this.m_context = p_context;
	}
	
	@Override
	protected void onPreExecute()
	{
		this.m_asyncTaskInterfaceObject.onPreExecute();
	}
	@Override
	protected void onPostExecute(Void result)
	{
		if(this.m_asyncTaskInterfaceObject != null) this.m_asyncTaskInterfaceObject.onPostExecute(result);
		super.onPostExecute(result);
	}
	@Override
	protected Void doInBackground(Void... params)
	{	
		return null;
	}

	
}
