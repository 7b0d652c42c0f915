/*
 * Supplies the three pages of the product list pager: catalog, my products and product selector,
 * in the order their titles are added. Titles come from string resources, and getItem turns a
 * position back into a fragment by comparing its title with those same resources.
 */
package pv.evacuum.catalog;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import pv.evacuum.R;
import pv.evacuum.catalog.productselector.ProductSelectorTabFragment;

public class ProductListTabAdapter extends FragmentPagerAdapter {

	private Context m_context;
	private ArrayList<String> m_titles = new ArrayList<String>();

	public ProductListTabAdapter(FragmentManager i_fm, Context i_context) {
		super(i_fm);
		m_context = i_context;
		
		m_titles.add(m_context.getString(R.string.tb_product_list_catalog));
		m_titles.add(m_context.getString(R.string.tb_product_list_my_products));
		m_titles.add(m_context.getString(R.string.tb_product_list_product_selector));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return m_titles.get(position);
	}

	@Override
	public int getCount() {
		return m_titles.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Position 0 gives ProductListTabFragment, 1 gives MyProductsListFragment and 2 gives
		// ProductSelectorTabFragment; a title matching none of the resources would return null.
		if (m_titles.get(position).equals(m_context.getString(R.string.tb_product_list_catalog))) {
			fragment = new ProductListTabFragment();
		}  else  if(m_titles.get(position).equals(m_context.getString(R.string.tb_product_list_my_products))) {
			fragment = new MyProductsListFragment();
		}  else  if(m_titles.get(position).equals(m_context.getString(R.string.tb_product_list_product_selector))) {
			fragment = new ProductSelectorTabFragment();
		}
		return fragment;
	}

}
