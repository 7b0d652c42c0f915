/*
 * Plain holder for one key and value pair of product overview data.
 */
package pv.evacuum.catalog;

public class ProductOverviewEntry {
	public String key;
	public String value;
}
