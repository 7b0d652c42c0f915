/*
 * Product search that reuses ProductsListTask's callbacks and m_products list but replaces the
 * request with a search for the given query. The response groups results by section, and each item
 * is tagged with its section and with the operation to run when it is opened.
 */
package pv.evacuum.catalog.tasks;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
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

public class ProductsSearchTask extends ProductsListTask {

	private String m_query = new String();

	protected String TAG = new String("ProductsSearchTask");

	public ProductsSearchTask(ProductListTaskInterface productListInterface,
			Context context, String query) {
		super(productListInterface, context);

		m_query = query;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			/* Erstelle HTTP Util */
			HttpClient hc = new DefaultHttpClient();

			/* und ein Http Get, mit der Api URL */
			PvHttpGet get = new PvHttpGet(OperationHelper.getOperation(
					Operations.search, m_query), m_context);

			Log.d("URL", OperationHelper.getOperation(Operations.search, m_query));

			HttpResponse rp = hc.execute(get);
			if (rp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {

				// has to be a string for the json
				String result = EntityUtils.toString(rp.getEntity());

				/* Parse diesen String als JSON */
				JSONObject root = new JSONObject(result);

				root.toJSONArray(root.names());

				// Each top-level key is a section name whose value must be an array of items; a
				// non-array value throws and ends parsing.
				Iterator<String> ji = root.keys();

				// more like foreach(String key : root.keys())
				while (ji.hasNext()) {
					String key = ji.next();

					JSONArray jsonArray = new JSONArray(root.get(key).toString());

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject element = jsonArray.getJSONObject(i);
						Product product = new Product();
						product.name = element.getString("name");
						product.section = key;
						product.id = element.getString("pdoId");
						product.nextView = element.getString("nextView");
						// nextOperation is derived from nextView: a value containing "Item", e.g.
						// "ItemView", maps to getItemDetails, anything else such as "ListView" to
						// getList.
						if(product.nextView.contains("Item")){
							product.nextOperation = "getItemDetails";
						}else{
							product.nextOperation = "getList";
						}
						
						m_products.add(product);
					} // loop2
				}// loop1
			}// if
		} catch (Exception e) {
			// Results gathered before an error are kept and still delivered by the inherited
			// onPostExecute.
			Log.e(TAG, "API Fehler", e);
		}
		return null;
	}// method

}
