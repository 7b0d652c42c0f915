package pv.evacuum.catalog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pv.evacuum.R;

/**
 * Catalog tab page; it only hosts a ProductsListFragment in product_list_tab_container.
 */
public class ProductListTabFragment extends Fragment {

	private String TAG = new String("ProductsListTabFragment");
	// Kept while the pager detaches this page, so the lists the activity put into it stay shown.
	private View m_view;

	public ProductListTabFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (m_view == null) {
			m_view = inflater.inflate(R.layout.product_list_tab_fragment,
					container, false);
		}
		Log.v(TAG, "onCreateView");
		return m_view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ProductsListFragment firstFragment = new ProductsListFragment();
		// This goes through the activity's fragment manager, the same one ProductsFragmentActivity
		// uses to stack sub-lists into product_list_tab_container. That manager keeps the lists when
		// this page gets a new view and restores them with the activity, so only the first view adds
		// a root list.
		if (getActivity().getSupportFragmentManager().findFragmentById(R.id.product_list_tab_container) == null) {
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.product_list_tab_container, firstFragment).commit();
		}
	}
}
