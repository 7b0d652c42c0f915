/*
 * Builds the tabbed product list screen: a ViewPager fed by ProductListTabAdapter, with a
 * PagerSlidingTabStrip showing the adapter's page titles.
 */
package pv.evacuum.catalog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import pv.evacuum.R;

public class ProductListTabsFragment extends Fragment {
	protected ViewPager m_pager;

	public ProductListTabsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_details_tabs, container,
				false);

		m_pager = (ViewPager) view.findViewById(R.id.pager);
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		m_pager.setAdapter(new ProductListTabAdapter(getChildFragmentManager(),
				getActivity()));
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view
				.findViewById(R.id.tabs);
		tabs.setViewPager(m_pager);

		return view;
	}
}
