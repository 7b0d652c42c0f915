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
	
	 
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
	View view = inflater.inflate(R.layout.product_selector_tab_fragment, container, false);
	return view;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {  
	ProductSelectorFragment firstFragment =new ProductSelectorFragment();
	// The child fragment manager keeps the selector with this tab and gives it a view again when the
	// tab's view is rebuilt, so it is added only once.
	if (getChildFragmentManager().findFragmentById(R.id.product_selector_tab_container) == null)
		getChildFragmentManager().beginTransaction().add(R.id.product_selector_tab_container, firstFragment).commit();
  } 

}
