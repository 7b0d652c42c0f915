/*
 * Downloads the accessories of one product and hands them to a listener. The constructor keeps the
 * product, whose id selects the getAccessories request, and the listener. doInBackground fills
 * m_products from the JSON reply, and onPostExecute then passes that same list on, so the list
 * must be complete before onPostExecute runs. Any failure is only logged, and the products parsed
 * up to that point are kept.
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
import pv.evacuum.catalog.Product;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.helper.tasks.AsyncTask;

public class SuppliesLoaderTask extends AsyncTask
{

	/**
	 * Filled only by doInBackground. A non-200 reply leaves it empty, and a failure partway
	 * through keeps the earlier entries: if the third of five elements lacks "pdoId", two products
	 * remain.
	 */
	private ArrayList<Product> m_products = new ArrayList<Product>();
	private Product m_product;
	private SuppliesTaskInterface m_suppliesTaskInterfaceObject;

	public SuppliesLoaderTask(SuppliesTaskInterface object, Product product, Context context)
	{
		super(object, context);
		m_product = product;
		m_suppliesTaskInterfaceObject = object;
	}

	@Override
	protected Void doInBackground(Void... params)
	{

		try
		{
			HttpClient hc = new DefaultHttpClient();
			// m_context is not declared here; it is the context passed to super in the
			// constructor.
			PvHttpGet get = new PvHttpGet(OperationHelper.getOperation(Operations.getAccessories,
					m_product.id), m_context);

			HttpResponse rp = hc.execute(get);

			// Only a 200 reply is parsed. Any other status is neither logged nor reported, and the
			// listener simply gets an empty list.
			if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String result = EntityUtils.toString(rp.getEntity());
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject element = jsonArray.getJSONObject(i);
					Product product = new Product();
					product.name = element.getString("name");
					product.id = element.getString("pdoId");
					m_products.add(product);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("getAccessories", "API Fehler", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);

		// The listener is called even after a failure, so it always gets a list, possibly empty
		// but never null.
		if (m_suppliesTaskInterfaceObject != null)
			m_suppliesTaskInterfaceObject.onPostExecute(m_products);
	}

}
