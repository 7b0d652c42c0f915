/*
 * Loads the child products of the listener's pdoId and returns them to the listener as a list.
 * onPreExecute forwards to the listener, doInBackground fills m_products from the JSON array
 * response, and onPostExecute passes that list on after the base class's handling. The protected
 * fields let ProductsSearchTask reuse this flow with a different request.
 */
package pv.evacuum.catalog.tasks;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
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

public class ProductsListTask extends AsyncTask {

	private ProductListTaskInterface m_productListInterface;
	protected ArrayList<Product> m_products = new ArrayList<Product>();
	protected String TAG = new String("ProductsListTask");
	protected Context m_context;

	public ProductsListTask(
			ProductListTaskInterface productListInterface, Context context) {
		super(productListInterface, context);
		m_productListInterface = productListInterface;
		m_context = context;
	}

	@Override
	protected void onPreExecute() {
		m_productListInterface.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpClient hc = new DefaultHttpClient();
		try {
			PvHttpGet get = new PvHttpGet(OperationHelper.getOperation(Operations.getProducts,
					m_productListInterface.getPdoId()), m_context);
			HttpResponse rp = hc.execute(get);
			if (rp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String result = EntityUtils.toString(rp.getEntity());
				
				JSONArray jsonArray = new JSONArray(result);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject element = jsonArray.getJSONObject(i);
					Product product = new Product();
					product.name = element.getString("name");
					product.id = element.getString("pdoId");
					// The image is optional: a missing "bild" becomes an empty string instead of
					// ending the loop.
					try
					{
						product.image = element.getString("bild");
					}
					catch(Exception e)
					{
						Log.d("ProductListActivity", "NO IMAGE AVAILABLE");
						product.image = "";
					}
					// These fields, like name and pdoId, are required; a missing one throws to the
					// outer catch, so only the products before it are returned.
					product.nextView = element.getString("nextView");
					product.nextOperation = element.getString("nextOperation");
					m_products.add(product);
				}
				 
			}
		} catch (Exception e) {
			Log.e("getProducts", "API Fehler", e);
		} finally {
			// Shuts down the client whether or not the request succeeded.
			hc.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// A non-200 status or an error yields an empty or partial list, not a separate failure
		// callback.
		if (m_productListInterface != null) {
			m_productListInterface.onPostExecute(m_products);
		}
	}

}
