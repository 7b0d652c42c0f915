/*
 * Plain holder for one technical data item: key, value and unit.
 */
package pv.evacuum.catalog;

public class TechnicalDataEntry {
	public String key;
	public String value;
	public String unit;
}
