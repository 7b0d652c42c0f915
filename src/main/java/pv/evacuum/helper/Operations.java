/*
 * Lists every remote call that OperationHelper.getOperation can turn into a URL, grouped by area.
 * Each constant except getImprint is spelled exactly like the path segment it produces. A constant
 * with no case in getOperation yields an empty URL.
 */
package pv.evacuum.helper;

public enum Operations
{
	// =====================================================================
	// Kategoriebasiert
	// =====================================================================	
	getProductFamilies,
	/**
	 * From here through getAccessories, the value goes into a pdoId parameter. getProductFamilies
	 * takes no value, and getProducts treats it as optional.
	 */
	getProductGroups,
	getProducts,
	getGroupProducts,
	getInfo,
	getItemList,
	getProductImage,
	getDimensionImage,
	getProductDetails,
	getTechnicalData,
	getCurves,
	getItemDetails,
	getAccessories,
	
	// =====================================================================
	// News API
	// =====================================================================
	getNews,
	getNewsText,
	
	// =====================================================================
	// Suche
	// =====================================================================
	search,
	
	// =====================================================================
	// Kontaktbasiert
	// =====================================================================
	getContactCountries,
	getContacts,
	getContactInfo,
	
	// =====================================================================
	// ProductSelector
	// =====================================================================
	getProductSelectorSelects,
    /**
     * Both selector calls expect the query tail from OperationHelper.getProductSelectorQuery as
     * their value.
     */
    getProductSelectorResult,
    
    // =====================================================================
 	// Imprint
 	// =====================================================================
	getImprint,
	
	// =====================================================================
 	// Notification
 	// =====================================================================
	addDeviceTokenGCM,
	deleteDeviceTokenGCM
}
