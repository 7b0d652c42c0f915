/*
 * Fetches a product's technical data as key/value pairs and passes them to a listener.
 * doInBackground requests the getTechnicalData operation for the product id and turns each element
 * of the JSON array into an Entry. onPostExecute then hands the collected m_items to the listener.
 * Errors are only logged, so the listener sees whatever was parsed before the failure.
 */
package pv.evacuum.catalog.tasks;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.api.PvHttpGet;
import pv.evacuum.catalog.Entry;
import pv.evacuum.catalog.Product;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.helper.tasks.AsyncTask;

public class TechnicalDataLoaderTask extends AsyncTask
{
	/**
	 * Stays empty on a non-200 status. If element 4 of 10 has no "value", the three entries before
	 * it remain.
	 */
	private ArrayList<Entry> m_items = new ArrayList<Entry>();
	private Product m_product;
	private TechnicalDataTaskInterface m_technicalDataTaskInterfaceObject;

	public TechnicalDataLoaderTask(TechnicalDataTaskInterface object, Product product, Context context)
	{
		super(object, context);
		m_product = product;
		m_technicalDataTaskInterfaceObject = object;
	}

	@Override
	protected Void doInBackground(Void... params)
	{

		try
		{
			HttpClient hc = new DefaultHttpClient();
			// m_context is the context handed to super by the constructor.
			PvHttpGet get = new PvHttpGet(OperationHelper.getOperation(Operations.getTechnicalData, m_product.id), m_context);

			HttpResponse rp = hc.execute(get);

			// Any status other than 200 is skipped silently, with no log entry.
			if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String result = EntityUtils.toString(rp.getEntity());
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject element = jsonArray.getJSONObject(i);
					Entry item = new Entry();
					item.key = element.getString("key");
					item.value = element.getString("value");
					m_items.add(item);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("Technical Data API", "API Fehler", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);

		// A null listener is allowed and simply skips the callback; otherwise it always receives
		// m_items, possibly empty.
		if (m_technicalDataTaskInterfaceObject != null)
			m_technicalDataTaskInterfaceObject.onPostExecute(m_items);
	}

}
