/*
 * Eleven view identifiers as enum constants, with no fields or behaviour.
 */
package pv.evacuum;

public enum Views {
    NEWS, CATALOG, CONVERTER, COMPENDIUM, MYPRODUCTS, MORE, WEBSITE, CONTACT, OFFLINECOMPENDIUM, PRODUCT_SELECTOR, IMPRINT;
}
