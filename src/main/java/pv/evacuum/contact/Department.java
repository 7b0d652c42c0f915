/*
 * The two departments whose contacts and countries can be loaded.
 */
package pv.evacuum.contact;

public enum Department
{
	sales,
	service;
}
