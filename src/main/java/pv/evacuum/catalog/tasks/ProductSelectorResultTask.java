/*
 * Requests the product selector results for the listener's query and turns them into a list of
 * Product objects handed back to the listener. doInBackground fills m_products from the response
 * and onPostExecute passes that list on. The listener is asked for its query twice, once for the
 * log line and once for the request.
 */
package pv.evacuum.catalog.tasks;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;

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

public class ProductSelectorResultTask extends AsyncTask {

	private ProductSelectorResultTaskInterface m_productSelectorResultTaskInterface;
	private ArrayList<Product> m_products = new ArrayList<Product>();
	private String TAG = new String("ProductSelectorResultTask");
	private Context m_context;

	
	public ProductSelectorResultTask(
			ProductSelectorResultTaskInterface object, Context context) {
		super(object, context);
		m_productSelectorResultTaskInterface = object;
		m_context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.v(TAG,OperationHelper.getOperation(Operations.getProductSelectorResult, m_productSelectorResultTaskInterface.getQuery()));
		HttpClient hc = new DefaultHttpClient();
		try {

			PvHttpGet get = new PvHttpGet(
					OperationHelper.getOperation(
							Operations.getProductSelectorResult,
							m_productSelectorResultTaskInterface.getQuery()), m_context);

			HttpResponse rp = hc.execute(get);
			
			if (rp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String result = EntityUtils.toString(rp.getEntity());

				// The body must be a JSON array of objects; every key/value pair in each object
				// becomes one product, the key as id and the HTML-stripped value as name, e.g.
				// [{"A1":"<b>Pump</b>"}] yields id "A1", name "Pump".
				JSONArray jsonArray = new JSONArray(result);

				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject element = jsonArray.getJSONObject(i);
					Iterator<String> iterator = element.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						Product product = new Product();
						product.name =Html.fromHtml(element.getString(key)).toString();
						product.id = key;
						// Every selector result opens the item details operation.
						product.nextOperation = "getItemDetails";
						m_products.add(product); 
					}
				}
				

			}
		} catch (Exception e) {
			// Products parsed before an error stay in the list and are still delivered.
			Log.e("getProducts", "API Fehler", e);
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		if (m_productSelectorResultTaskInterface != null){
			m_productSelectorResultTaskInterface.onPostExecute(m_products);
		}
	}
	
	
}
