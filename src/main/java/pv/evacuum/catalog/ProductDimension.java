package pv.evacuum.catalog;

/**
 * Holds a dimension image URL with its legend; both may be null.
 */
public class ProductDimension {
    public String imageUrl;
    public String legend;
}
