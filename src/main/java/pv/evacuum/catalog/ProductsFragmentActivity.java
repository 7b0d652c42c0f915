/*
 * Hosts the product catalog. It starts with the tab screen, then pushes deeper product lists,
 * selector results or product details on top of it, each on the back stack. A selected product,
 * whether from a list or a search suggestion, opens its own sub-list; when its next operation is
 * getItemDetails and the device is online, it runs ProductDetailsTask with this activity as the
 * callback instead. Those callbacks show and dismiss a progress dialog and, given the loaded
 * product, open the details tabs.
 */
package pv.evacuum.catalog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import org.holoeverywhere.widget.Toast;

import pv.evacuum.R;
import pv.evacuum.catalog.details.ProductDetailsTabsFragment;
import pv.evacuum.catalog.productselector.ProductSelectorResultsListFragment;
import pv.evacuum.catalog.search.CatalogSearchView;
import pv.evacuum.catalog.tasks.ProductDetailsTask;
import pv.evacuum.catalog.tasks.ProductDetailsTaskInterface;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.navigation.NavigationFragmentActivity;

public class ProductsFragmentActivity extends NavigationFragmentActivity implements ProductDetailsTaskInterface, SearchView.OnSuggestionListener {

	private static final String TAG = "ProductsFragmentActivity";

	private ProgressDialog m_progressDialog;
	 
	private CatalogSearchView m_searchView;

	@Override
	public void onCreate(Bundle i_savedInstanceState) {
		super.onCreate(i_savedInstanceState);

		setTitle(R.string.nv_title_catalog);

		setContentView(R.layout.products_fragment);

		if (findViewById(R.id.products_fragment_container) != null) {
			// After recreation the fragment manager restores the tabs fragment itself, so adding
			// one here would stack a second copy.
			if (i_savedInstanceState != null) {
				return;
			}

			ProductListTabsFragment firstFragment = new ProductListTabsFragment();

			getSupportFragmentManager().beginTransaction()
					.add(R.id.products_fragment_container, firstFragment)
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu i_menu) {
		
		m_searchView = new CatalogSearchView(getSupportActionBarContext(), this);
		m_searchView.setOnSuggestionListener(this);
		
		// The item shows as a search icon that expands into the CatalogSearchView when tapped, if
		// there is room.
		i_menu.add("Search")
			.setIcon(R.drawable.ic_action_search)
			.setActionView(m_searchView)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		return super.onCreateOptionsMenu(i_menu);
	}

	private Fragment getLastFragment() {
		int count = this.getSupportFragmentManager().getBackStackEntryCount();

		Fragment fragment = null;
		if (count > 0) {
			fragment = this.getSupportFragmentManager().getFragments().get(count);
		}

		if (fragment == null) {
			fragment = this.getSupportFragmentManager().getFragments().get(0);
		}

		return fragment;
	}

	@Override
	public void onBackPressed() {
		// Each pushed list or details page is on the back stack, so Back pops one; with nothing
		// left to pop, the activity finishes.
		if (getSupportFragmentManager().popBackStackImmediate() == false) {
			finish();
		}
	}

	private void viewTechnicalData() {
	}

	public void onProductSelected(Product i_product) {

		if (i_product.nextOperation.compareTo("getItemDetails") == 0) {
			
			if (ConnectionHelper.isOnline((getApplicationContext()))) {
				new ProductDetailsTask(ProductsFragmentActivity.this, i_product, this).execute();
			}
			else {
				Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
			}
			
		} else {
		
			Fragment productListFragment = getSupportFragmentManager()
				.findFragmentById(R.id.product_list_fragment);
			ProductsListFragment newFragment = new ProductsListFragment();
			newFragment.setProduct(i_product);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
	
			// With no product_list_fragment in the layout, or when it is the tabs fragment, the
			// new list goes into the catalog tab's container, where ProductListTabFragment placed
			// the root list.
			if (productListFragment != null) {
	
				if (productListFragment instanceof ProductListTabsFragment) {
					transaction.add(R.id.product_list_tab_container, newFragment);
				} else {
					transaction.add(productListFragment.getId(), newFragment);
				}
			} else {
				transaction.add(R.id.product_list_tab_container, newFragment);
			}
	
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	public void onShowProductSelectResult(String i_query) {
		ProductSelectorResultsListFragment newFragment = new ProductSelectorResultsListFragment();
		newFragment.setQuery(i_query);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Results stack into the selector tab's container, and Back removes them one at a time.
		transaction.add(R.id.product_selector_tab_container, newFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void onPreExecute() {
		// A new dialog is made on every call; onPostExecute(Void) dismisses it.
		m_progressDialog = new ProgressDialog(this);
		m_progressDialog.show();
	}
	
	@Override
	public void onPostExecute(Void unused) {
		m_progressDialog.dismiss();
		
	}

	@Override
	public void onPostExecute(Product i_product) {

		Fragment productDetailsFragment = getSupportFragmentManager()
				.findFragmentById(R.id.product_details_fragment);
		
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		
		Fragment newFragment;
		
		if (productDetailsFragment != null) {
			newFragment = new ProductDetailsTabsFragment();
			// A layout with a dedicated details pane gets the tabs there; otherwise they cover the
			// whole products container.
			transaction.add(productDetailsFragment.getId(), newFragment);
		} else {
			newFragment = new ProductDetailsTabsFragment();
			transaction.add(R.id.products_fragment_container, newFragment);
		}
		
		Bundle args = new Bundle();
		// The product goes in as a Parcelable argument under the key product, so it stays with the
		// fragment when the fragment is recreated.
		args.putParcelable("product", i_product);
		newFragment.setArguments(args);

		transaction.addToBackStack(null);
		// The details may arrive after the user has left the app; they show on return.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		// Moving the highlight onto a suggestion opens it the same way a click does.
		onSuggestionClick(position);
		return true;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// The suggestion position is an index into the search view's m_products list; returning
		// true stops SearchView from rewriting the query text.
		Product product = m_searchView.m_products.get(position);
		onProductSelected(product);
		return true;
	}
}
