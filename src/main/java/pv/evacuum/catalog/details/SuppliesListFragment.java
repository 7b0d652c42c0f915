/*
 * Fills the inherited product list with the accessories of m_product.
 */
package pv.evacuum.catalog.details;

import pv.evacuum.catalog.ProductsListFragment;

public class SuppliesListFragment extends ProductsListFragment {

    @Override
    protected void updateList() {
        setProducts(m_product.accessories);
     }
 }
