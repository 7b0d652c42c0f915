/*
 * Fetches one product's detail record, writes it into the Product object it was given, then hands
 * that same object back to the listener. The response is a JSON object whose "Overview",
 * "Technical Data", "Accessories", "Dimension" and "Curves" arrays are read in that order. Any
 * error ends the parse, so a failure partway leaves only the earlier sections applied; the
 * listener is still called.
 */
package pv.evacuum.catalog.tasks;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.R;
import pv.evacuum.api.PvHttpGet;
import pv.evacuum.catalog.Product;
import pv.evacuum.catalog.ProductDimension;
import pv.evacuum.catalog.TechnicalDataEntry;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.helper.tasks.AsyncTask;

public class ProductDetailsTask extends AsyncTask {

	private ProductDetailsTaskInterface m_productDetailsInterface;
	private String TAG = new String("ProductDetailsTask");
	private Product m_product;

	public ProductDetailsTask(ProductDetailsTaskInterface productDetailsInterface, Product product,
			Context context) {
		super(productDetailsInterface, context);
		m_productDetailsInterface = productDetailsInterface;
		m_product = product;
	}

	@Override
	protected Void doInBackground(Void... params) {

		HttpClient hc = new DefaultHttpClient();
		try {
			PvHttpGet get = new PvHttpGet(OperationHelper.getOperation(Operations.getItemDetails,
					m_product.id), m_context);
			HttpResponse rp = hc.execute(get);
			// Any status other than 200 skips parsing, so the product is returned exactly as
			// passed in.
			if (rp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String result = EntityUtils.toString(rp.getEntity());
				
				JSONObject jsonObject= new JSONObject(result);
				JSONArray overviewJsonArray=jsonObject.getJSONArray("Overview");
				
				ArrayList<String> overViewContent = new ArrayList<String>();
				
				// Overview keys named in the blacklist resource are kept out of the overview map;
				// four of them are copied into dedicated product fields and any other blacklisted
				// key is dropped.
				ArrayList<String> blackList = new ArrayList<String>(Arrays.asList(m_context.getResources().getStringArray(R.array.product_overview_blacklist_items)));
				
				for(int i=0; i<overviewJsonArray.length(); i++){

					JSONObject overViewElement = overviewJsonArray.getJSONObject(i);
					String jsonKey = overViewElement.getString("key");
					String jsonValue = overViewElement.getString("value");
					if(blackList.contains(jsonKey)){
						// Keys are compared with string resources, e.g. a key equal to the
						// order-number string sets orderNumber to its value.
						if(jsonKey.equals(m_context.getResources().getString(R.string.api_product_overview_item_bestellnummer))){
							m_product.orderNumber=jsonValue;
						} else if(jsonKey.equals(m_context.getResources().getString(R.string.api_product_overview_item_bild))){
							m_product.image=jsonValue;
						} else if(jsonKey.equals(m_context.getResources().getString(R.string.api_product_overview_item_name))){
							m_product.name=jsonValue;
						} else if(jsonKey.equals(m_context.getResources().getString(R.string.api_product_overview_item_pdoId))){
							m_product.id=jsonValue;
						}
					}else{
						m_product.overview.put(jsonKey, jsonValue);
					}
				}
				
				// getJSONArray throws when a section is missing, so from here on a missing section
				// ends parsing with the overview already applied.
				JSONArray technicalDataJsonArray=jsonObject.getJSONArray("Technical Data");
				ArrayList<TechnicalDataEntry> technicalDataEntries = new ArrayList<TechnicalDataEntry>();

				for(int i=0; i<technicalDataJsonArray.length(); i++){
					JSONObject technicalDataElement = technicalDataJsonArray.getJSONObject(i);
					
					TechnicalDataEntry entry = new TechnicalDataEntry();
					entry.key = technicalDataElement.getString("key");
					entry.value = technicalDataElement.getString("value");
					// Each technical entry needs key, value and unit; a missing one throws before
					// technicalData is assigned, so none of this section is kept.
					entry.unit = technicalDataElement.getString("unit");
					
					technicalDataEntries.add(entry);
				}
				
				m_product.technicalData = technicalDataEntries;
				
				JSONArray accessoriesJsonArray = jsonObject.getJSONArray("Accessories");
				ArrayList<Product> accessorieProducts = new ArrayList<Product>();
				for(int i=0; i < accessoriesJsonArray.length(); i++){
					JSONObject accessoryElement = accessoriesJsonArray.getJSONObject(i);
					Product product = new Product();
					product.id = accessoryElement.getString("pdoId");
					product.name = accessoryElement.getString("name");
					product.nextOperation = accessoryElement.getString("nextOperation");
					accessorieProducts.add(product);
				}
				m_product.accessories = accessorieProducts;
				
				JSONArray dimenstionJsonArray = jsonObject.getJSONArray("Dimension");
				// Only the first dimension and first curve entry are used; an empty array leaves
				// that field unchanged.
				if(dimenstionJsonArray.length() >0){
					JSONObject dimenstionJsonObject = dimenstionJsonArray.getJSONObject(0);
					ProductDimension productDimension = new ProductDimension();
					productDimension.imageUrl = dimenstionJsonObject.getString("Massbild");
					productDimension.legend = dimenstionJsonObject.getString("Legende");
					m_product.dimension = productDimension;
				}
				
				
				JSONArray curvesJsonArray = jsonObject.getJSONArray("Curves");
				if(curvesJsonArray.length() >0){

					JSONObject curveJsonObject = curvesJsonArray.getJSONObject(0);
					m_product.curve = curveJsonObject.getString("Kennlinie");
				}
				
				
			}
		} catch (Exception e) {
			// Errors are only logged; doInBackground still returns and onPostExecute delivers the
			// partly filled or unchanged product.
			Log.e(TAG , "API Fehler", e);
		} finally {
			// Runs on success and failure, releasing the client's connections.
			hc.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (m_productDetailsInterface != null) {
			m_productDetailsInterface.onPostExecute(m_product);
		}

	}

}
