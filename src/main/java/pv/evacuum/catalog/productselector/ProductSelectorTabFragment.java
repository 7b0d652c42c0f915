package pv.evacuum.catalog.productselector;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pv.evacuum.R;

/**
 * Tab page whose layout provides the container for a ProductSelectorFragment.
 */
public class ProductSelectorTabFragment extends Fragment {

	private String TAG = new String("ProductsListTabFragment");
	// Kept while the pager detaches this page, so the fragments the activity put into it stay shown.
	private View m_view;
	 
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
	if (m_view == null)
		m_view = inflater.inflate(R.layout.product_selector_tab_fragment, container, false);
	return m_view;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {  
	ProductSelectorFragment firstFragment =new ProductSelectorFragment();
	// Uses the activity's fragment manager, which keeps the selector when this page gets its view
	// again and restores it with the activity, so only the first view adds one.
	if (getActivity().getSupportFragmentManager().findFragmentById(R.id.product_selector_tab_container) == null)
		getActivity().getSupportFragmentManager().beginTransaction().add(R.id.product_selector_tab_container, firstFragment).commit();
  } 

}
