/*
 * Supplies the product detail tabs to a pager. The constructor decides which tabs exist from the
 * product's data, in a fixed order, and stores their localized titles. getItem maps a position
 * back to a fragment by comparing its title against the same string resources. Every tab fragment
 * receives the product under the "product" key. The title list is the only record of which tabs
 * exist, so its conditions and the getItem branches must stay in step.
 */
package pv.evacuum.catalog.details;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;

public class ProductDetailsTabAdapter extends FragmentPagerAdapter {
    
	/**
	 * Ordered tab titles; an index here is the page position.
	 */
	private ArrayList<String> m_titles = new ArrayList<String>();
	
	private Product m_product;
	private Context m_context;
	
	public ProductDetailsTabAdapter(FragmentManager fm, Product product, Context context) {
		super(fm);
		
		// Set the data
		m_product = product;
		m_context = context;
		
		// Overview is always shown
		m_titles.add(m_context.getString(R.string.tb_product_details_overview));
		
		// technicalData and accessories must be non-null, and an empty collection hides its tab.
		// Example: a product with technical data, no accessories, a dimension, no curve and an
		// order number gets four tabs: overview, technical data, dimensions, datasheet.
		if(!m_product.technicalData.isEmpty()){
			m_titles.add(m_context.getString(R.string.tb_product_details_technical_data));
		}
		
		if(!m_product.accessories.isEmpty()){
			m_titles.add(m_context.getString(R.string.tb_product_details_accessories));
		}
		
		if(m_product.dimension != null){
			m_titles.add(m_context.getString(R.string.tb_product_details_dimensions));
		}
		
		if(m_product.curve != null){
			m_titles.add(m_context.getString(R.string.tb_product_details_characteristic));
		}
		
		if(m_product.orderNumber != null){
			m_titles.add(m_context.getString(R.string.tb_product_details_datasheet));
		}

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
		
		Bundle b = new Bundle();
		b.putParcelable("product", m_product);
		
		Fragment fragment = null;
		
		// The first branch whose string equals the title wins, so every tab title must be distinct
		// for its fragment to be reachable.
		if(m_titles.get(position).equals(m_context.getString(R.string.tb_product_details_overview))) {
			// Masking screenLayout leaves only the size class. Large and extra-large screens get
			// the interaction fragment; small and normal screens get the plain overview.
			final int screenSize = m_context.getResources().getConfiguration().screenLayout &
		            Configuration.SCREENLAYOUT_SIZE_MASK;

			if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			    // on a large screen device ...
				fragment = new ProductDetailsInteractionFragment();
			} else {
				fragment = new ProductDetailsFragment();				
			}
		}else if(m_titles.get(position).equals(m_context.getString(R.string.tb_product_details_technical_data))){
			fragment = new TechnicalDataFragment();
		}else if(m_titles.get(position).equals(m_context.getString(R.string.tb_product_details_accessories))){
			fragment = new SuppliesListFragment();
		}else if(m_titles.get(position).equals(m_context.getString(R.string.tb_product_details_dimensions))){
			fragment = new DimensionFragment();
		}else if(m_titles.get(position).equals(m_context.getString(R.string.tb_product_details_characteristic))){
			fragment = new CharacteristicsFragment();
		}else if(m_titles.get(position).equals(m_context.getString(R.string.tb_product_details_datasheet))){
			fragment = new DatasheetFragment();
		}
		
		// Every tab fragment gets a fresh Bundle holding the same product.
		fragment.setArguments(b);
		
		return fragment;
	}
}
