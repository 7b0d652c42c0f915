/*
 * Holds one filter from the selector response: its display name, parameter key and spinner
 * entries. items and itemKeys are filled so index i in both refers to the same option, with an
 * extra entry at index 0 whose key is empty.
 */
package pv.evacuum.catalog.productselector;

import android.content.Context;
import android.text.Html;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import pv.evacuum.R;

public class ProductSelect {
	public String name;
	public String id;
	public String key;
	public int selectedId = 0;
	
	public JSONObject selectJSONObject;
	
	public ArrayList<String> items = new ArrayList<String>();
	public ArrayList<String> itemKeys = new ArrayList<String>();
	
	public void setKeyAndName(String keyAndName)
	{
		
		// Strips braces and splits at "=", so "{k=Name}" gives key "k" and name "Name".
		String [] item = keyAndName.replace("{", "").replace("}", "").split("=");
		name = item[1];
		key = item[0];
	}
	
	
	public void setJSONObject(JSONObject jsonObject, Context context) {
	   
		items.add(context.getString(R.string.si_all));
		itemKeys.add("");
		selectJSONObject = jsonObject;
		
		@SuppressWarnings("rawtypes")
		Iterator ji = selectJSONObject.keys();
		while(ji.hasNext()) {
			String key = (String) ji.next();
			itemKeys.add(key);
			String value = new String();
			try {
				// Values are HTML-decoded; if get fails, an empty string is still added so items
				// and itemKeys keep equal length.
				value =Html.fromHtml(selectJSONObject.get(key).toString()).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			items.add(value);
		}
	}
	
	public String getQueryKeys() {
		return "";
	}
}
