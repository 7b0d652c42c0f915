/*
 * Builds the request URLs for the catalog and notification web services. getOperation takes an
 * Operations constant and one optional value. It picks the base URL, which is a system property if
 * set and otherwise the built-in default. It then appends the operation path, the language from
 * Language.getShortLanguage() in upper case, and usually the value as a named parameter.
 * getProductSelectorQuery turns the product selector state into a query tail, which callers pass
 * as that value for the two selector operations.
 */
package pv.evacuum.helper;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import pv.evacuum.catalog.productselector.ProductSelect;

public class OperationHelper
{
	/**
	 * Default base for catalog calls; operation names are appended directly, so it has to keep its
	 * trailing slash.
	 */
	private static String baseUrl = "http://webservice.catalog.example/CatalogWebService/";
	private static String baseNotificationUrl = "http://webservice.catalog.example/NotificationService/";

	public static String getOperation(Operations p_op, String p_value)
	{
		// Settings: the service URLs may be pointed elsewhere; read on every call.
		String baseUrl = System.getProperty("evacuum.catalogUrl", OperationHelper.baseUrl);
		String baseNotificationUrl = System.getProperty("evacuum.notificationUrl", OperationHelper.baseNotificationUrl);
		// Stays empty when no case matches, so an Operations constant added without a case here
		// yields an empty URL rather than an exception.
		String result = "";
		switch(p_op)
		{
		// =====================================================================
		// Kategoriebasiert
		// =====================================================================
			case getProductFamilies:
				result = baseUrl + "getProductFamilies?language=" + Language.getShortLanguage().toUpperCase();
				break;
			case getProductGroups:
				// The value is appended as given, without encoding, so the caller must supply an
				// id that is already valid inside a query string.
				result = baseUrl + "getProductGroups?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
			case getProducts:
				// getProducts is the one catalog call whose id is optional. Null is normalised to
				// an empty string so the length check cannot throw, and an empty value drops the
				// pdoId parameter. If getShortLanguage() returned de, an id of 42 gives
				// getProducts?language=DE&pdoId=42, and null ends the URL right after DE.
				if(p_value == null) p_value = new String();
				if(p_value.length() > 0) result = baseUrl + "getProducts?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				else result = baseUrl + "getProducts?language=" + Language.getShortLanguage().toUpperCase();
				break;
			case getGroupProducts:
				result = baseUrl + "getGroupProducts?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
			case getInfo: 
				result = baseUrl + "getInfo?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
			case getItemList:
				result = baseUrl + "getItemList?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
			case getProductImage:
				result = baseUrl + "getProductImage?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
			case getDimensionImage: 
				result = baseUrl + "getDimensionImage?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
			case getProductDetails: 
				result = baseUrl + "getProductDetails?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
			case getTechnicalData: 
				result = baseUrl + "getTechnicalData?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
			case getCurves: 
				result = baseUrl + "getCurves?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
			case getItemDetails: 
				result = baseUrl + "getItemDetails?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
			case getAccessories: 
				result = baseUrl + "getAccessories?language=" + Language.getShortLanguage().toUpperCase() + "&pdoId=" + p_value;
				break;
				
			// =====================================================================
			// News API
			// =====================================================================	
			case getNews:
				result = baseUrl + "getNews?language=" + Language.getShortLanguage().toUpperCase();
				break;
			case getNewsText:
				result = baseUrl + "getNewsText?language=" + Language.getShortLanguage().toUpperCase() + "&newsId=" + p_value;
				break;
				
			// =====================================================================
			// Suche
			// =====================================================================	
			case search:
				// String.valueOf turns a null keyword into the text null, so encode always gets a
				// string. The single-argument URLEncoder.encode writes a space as a plus, so oil
				// pump becomes oil+pump.
				result = baseUrl + "search?language=" + Language.getShortLanguage().toUpperCase() + "&keyword=" + URLEncoder.encode(String.valueOf(p_value));
				break;
				
			// =====================================================================
			// Kontaktbasiert
			// =====================================================================	
			case getContactCountries:
				result = baseUrl + "getContactCountries?language=" + Language.getShortLanguage().toUpperCase() + "&department=" + p_value;
				break;
			case getContacts:
				result = baseUrl + "getContacts?language=" + Language.getShortLanguage().toUpperCase() + "&department=" + p_value;
				break;
			case getContactInfo:
				result = baseUrl + "getContactInfo?language=" + Language.getShortLanguage().toUpperCase() + "&contactId=" + p_value;
				break;
				
			// =====================================================================
			// ProductSelect
			// =====================================================================	
			case getProductSelectorSelects:
				// No separator is added here. The value must either be empty or already begin with
				// an ampersand, as the output of getProductSelectorQuery does.
				result = baseUrl + "getProductSelectorSelects?language=" + Language.getShortLanguage().toUpperCase() + p_value;
				break;
			case getProductSelectorResult:
				result = baseUrl + "getProductSelectorResult?language=" + Language.getShortLanguage().toUpperCase() + p_value;
				break;
				
			// =====================================================================
			// Impressum
			// =====================================================================
			case getImprint:
				// The path segment is getImpressum, not the constant name getImprint.
				result = baseUrl + "getImpressum?language=" + Language.getShortLanguage().toUpperCase();
				break;
			
			// =====================================================================
			// Push Notifications
			// =====================================================================
			case addDeviceTokenGCM:
				// The notification calls use the second base URL and ignore the value; the caller
				// appends the deviceToken parameter itself.
				result = baseNotificationUrl + "addDeviceTokenGCM?language=" + Language.getShortLanguage().toUpperCase();
				break;
				
			case deleteDeviceTokenGCM:
				result = baseNotificationUrl + "deleteDeviceTokenGCM?language=" + Language.getShortLanguage().toUpperCase();
				break;
		}
		return result;
	}

	/**
	 * An empty list gives an empty string. The first pass adds one productDetails parameter per
	 * select, in list order, and fills in the URL-encoded key of the selected item only when
	 * selectedId is above zero. A second, separate pass then adds an attributeNames parameter
	 * after all of them for each select whose key is attributeNames. Example: select one has
	 * selectedId 2 and itemKeys[2] A1; select two has selectedId 0, key attributeNames and name
	 * Size. The result is &productDetails=A1&productDetails=&attributeNames=Size.
	 */
	public static String getProductSelectorQuery(ArrayList<ProductSelect> p_selects)
	{
		String returnValue = new String();
		if (p_selects.isEmpty())
		{
			return returnValue;
		}

		for (int i = 0; i < p_selects.size(); i++)
		{
			ProductSelect select = p_selects.get(i);
			returnValue += "&productDetails=";
			if (select.selectedId > 0)
			{
				ArrayList<String> items = select.items;
				ArrayList<String> keys = select.itemKeys;
				// selectedId indexes itemKeys, not items, and must be below itemKeys.size() or get
				// throws IndexOutOfBoundsException.
				returnValue += URLEncoder.encode(keys.get(select.selectedId).toString());
			}
		}

		for (int i = 0; i < p_selects.size(); i++)
		{
			ProductSelect select = p_selects.get(i);
            Log.d("is attributeNames:",select.key);
			// Case-sensitive exact match; key must not be null, since toString is called on it.
			if (select.key.toString().compareTo("attributeNames") == 0)
			{
				returnValue += "&attributeNames=";
				returnValue += URLEncoder.encode(select.name);
			}
		}
		Log.d("QUERY",returnValue);
		return returnValue;
	}
}
