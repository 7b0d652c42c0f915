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

	public ProductListTabFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_list_tab_fragment,
				container, false);
		Log.v(TAG, "onCreateView");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ProductsListFragment firstFragment = new ProductsListFragment();
		// This goes through the activity's fragment manager, the same one ProductsFragmentActivity
		// uses to stack sub-lists into product_list_tab_container.
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.product_list_tab_container, firstFragment).commit();
	}
}
