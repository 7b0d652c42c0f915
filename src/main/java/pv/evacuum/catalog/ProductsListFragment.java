/*
 * Shows one level of the product catalog as a list. It takes its product from the arguments or
 * from setProduct, then fetches the list with ProductsListTask, which reports back through
 * onPostExecute. setProducts wraps the results in a ProductImageItemAdapter. A tapped row goes to
 * ProductsFragmentActivity.onProductSelected, which decides between a deeper list and the details.
 * The menu's my-products item opens MyProductsListFragment.
 */
package pv.evacuum.catalog;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import pv.evacuum.R;
import pv.evacuum.catalog.tasks.ProductListTaskInterface;
import pv.evacuum.catalog.tasks.ProductsListTask;
import pv.evacuum.helper.ConnectionHelper;

public class ProductsListFragment extends ListFragment implements
		ProductListTaskInterface, ProductsMenuInterface, ProductFragmentInterface {

	/**
	 * Product this list belongs to. It falls back to a new Product for the root list, and its id
	 * is what getPdoId returns.
	 */
	protected Product m_product;

	private ArrayList<Product> m_products = new ArrayList<Product>();
	private String TAG = new String("ProductsListActivity");

	private Boolean m_loaded = false;

	@Override
	public void onActivityCreated(Bundle i_savedInstanceState) {
		super.onActivityCreated(i_savedInstanceState);

		Bundle extras = getArguments();
		if (extras != null) {
			Log.v(TAG, "onActivityCreated");
			m_product = extras.getParcelable("product");
		}

		if (m_product == null) {
			setProduct(new Product());
		}

		if (m_loaded == false) {
			updateList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater i_inflater, ViewGroup i_container,
			Bundle i_savedInstanceState) {

		// ListFragment's own view holds the ListView, which is swapped for product_list_fragment
		// at the same child index with the same layout params, so its siblings keep their place.
		// ListFragment looks up android.R.id.list in its view, so that layout has to supply a list
		// with this id.
		View layout = super.onCreateView(i_inflater, i_container,
				i_savedInstanceState);

		ListView lv = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) lv.getParent();

		// Remove ListView and add CustomView in its place
		int lvIndex = parent.indexOfChild(lv);
		parent.removeViewAt(lvIndex);

		LinearLayout mLinearLayout = (LinearLayout) i_inflater.inflate(
				R.layout.product_list_fragment, i_container, false);

		parent.addView(mLinearLayout, lvIndex, lv.getLayoutParams());

		return layout;
	}

	protected void updateList() {
		// Offline, no task starts and the list keeps whatever it showed before.
		if (ConnectionHelper.isOnline((getActivity().getApplicationContext()))) {
			new ProductsListTask(this, getActivity()).execute();
		} else {
			Toast.makeText(getActivity().getApplicationContext(),
					getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int i_position, long i_id) {
		super.onListItemClick(l, v, i_position, i_id);

		// m_products is the list given to the adapter, so the clicked position indexes the same
		// product the row shows.
		Product product = m_products.get(i_position);
		// The host has to be ProductsFragmentActivity for this cast to succeed.
		ProductsFragmentActivity parentActivity = (ProductsFragmentActivity) getActivity();
		parentActivity.onProductSelected(product);
	}

	public void setProduct(Product i_product) {
		m_product = i_product;
	}

	public void onPostExecute(ArrayList<Product> i_products) {
		// The user may have left the list, or the screen was recreated, while it loaded.
		if (getActivity() != null) {
			setProducts(i_products);
		}
	}

	public void setProducts(ArrayList<Product> i_products) {
		m_products = i_products;
		setListAdapter(new ProductImageItemAdapter(getActivity(),
				android.R.layout.simple_list_item_1, i_products));
	}

	@Override
	public String getPdoId() {
		return m_product.id;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(Void unused) {
	}

	/**
	 * Returns true for every item, including ids it does not handle. It opens
	 * MyProductsListFragment over product_list_fragment when that fragment exists, otherwise over
	 * the whole products container, and Back removes it.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.mn_my_products) {
			ProductsListFragment productListFragment = (ProductsListFragment) getActivity()
					.getSupportFragmentManager().findFragmentById(
							R.id.product_list_fragment);

			MyProductsListFragment myProductsListFragment = new MyProductsListFragment();
			FragmentTransaction transaction;

			if (productListFragment != null) {
				transaction = productListFragment.getChildFragmentManager()
						.beginTransaction();
				transaction.add(productListFragment.getId(),
						myProductsListFragment);
			} else {
				transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				transaction.add(R.id.products_fragment_container,
						myProductsListFragment);
			}
			transaction.addToBackStack(null);
			transaction.commit();
		}
		return true;
	}
	
	public void inflateMenu(MenuInflater i_menuInflater, Menu i_menu)  {
		i_menuInflater.inflate(R.menu.products_list_menu, i_menu);
	}
}
