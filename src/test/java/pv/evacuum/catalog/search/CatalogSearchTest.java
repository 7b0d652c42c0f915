/*
 * Robolectric tests of catalog search: the action bar search view with its grouped suggestions,
 * the searchable activity's list of hits, and the products returned by ProductsSearchTask with
 * their next operation. find returns the newest top-level fragment of exactly the given class. The
 * static search(word, hits) runs the task with a callback that collects products and waits until
 * the expected count arrives. The Intent overload builds an ACTION_SEARCH intent addressed to
 * SearchableActivity.
 */
package pv.evacuum.catalog.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pv.evacuum.Await;
import pv.evacuum.R;
import pv.evacuum.Stub;
import pv.evacuum.catalog.Product;
import pv.evacuum.catalog.ProductsFragmentActivity;
import pv.evacuum.catalog.ProductsListFragment;
import pv.evacuum.catalog.details.ProductDetailsTabsFragment;
import pv.evacuum.catalog.tasks.ProductListTaskInterface;
import pv.evacuum.catalog.tasks.ProductsSearchTask;

@RunWith(RobolectricTestRunner.class)
public class CatalogSearchTest {

	@Before
	public void setUp() {
		Stub.server();
	}

	private static Fragment find(ProductsFragmentActivity a, Class<?> type) {
		Fragment last = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// The exact class comparison skips subclasses, and because the loop keeps going, the
			// last match is returned.
			if (f.getClass() == type) last = f;
		}
		return last;
	}

	@Test
	public void submitShowsSuggestionsAndPickOpensProductOrList() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		// The options menu is built into a MenuBuilder so that the first item's action view, the
		// search view, can be driven directly.
		CatalogSearchView search = (CatalogSearchView) menu.getItem(0).getActionView();

		// Submitting with true starts the search. Filter brings three suggestions: one group and
		// its two items.
		search.setQuery("filter", true);
		assertTrue(Await.until(() -> search.getSuggestionsAdapter().getCount() == 3));
		// the group "Filters", then its two items
		assertEquals("Filters", ((TextView) search.getSuggestionsAdapter().getView(0, null, null)).getText().toString());
		AutoCompleteTextView text = search.findViewById(android.support.v7.appcompat.R.id.search_src_text);

		// Position 1 is the first item under the Filters group, so the click opens the details of
		// product 2101.
		text.getOnItemClickListener().onItemClick(null, null, 1, 0);
		assertTrue(Await.until(() -> find(a, ProductDetailsTabsFragment.class) != null));
		Product shown = find(a, ProductDetailsTabsFragment.class).getArguments().getParcelable("product");
		assertEquals("2101", shown.id);

		a.onBackPressed();
		// Position 0, the group row, opens the product list of group 2100 instead, which holds two
		// products.
		text.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertTrue(Await.until(() -> "2100".equals(((ProductsListFragment) find(a, ProductsListFragment.class)).getPdoId())
				&& ((ProductsListFragment) find(a, ProductsListFragment.class)).getListAdapter() != null));
		assertEquals(2, ((ProductsListFragment) find(a, ProductsListFragment.class)).getListAdapter().getCount());

		// A query with no hits empties the suggestions and shows the msg_no_search_result toast.
		search.setQuery("nothing-like-this", true);
		assertTrue(Await.until(() -> search.getSuggestionsAdapter().getCount() == 0));
		assertEquals(a.getString(R.string.msg_no_search_result), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchableActivityListsHitsByName() throws Exception {
		SearchableActivity a = Robolectric.buildActivity(SearchableActivity.class, search("filter")).setup().get();
		assertTrue(Await.until(() -> a.getListAdapter() != null));
		assertEquals(3, a.getListAdapter().getCount());
		assertEquals("Oil mist filter ZF 16", ((TextView) a.getListAdapter().getView(1, null, a.getListView())).getText().toString());
	}

	@Test
	public void searchableActivityClosesWithoutHits() throws Exception {
		SearchableActivity a = Robolectric.buildActivity(SearchableActivity.class, search("nothing-like-this")).setup().get();
		// With no hits the activity shows the no_data toast and finishes itself.
		assertTrue(Await.until(a::isFinishing));
		assertEquals(a.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
	}

	private static Intent search(String word) {
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word)
				.setClass(RuntimeEnvironment.getApplication(), SearchableActivity.class);
	}

	static ArrayList<Product> search(String word, int hits) throws Exception {
		ArrayList<Product> found = new ArrayList<Product>();
		new ProductsSearchTask(new ProductListTaskInterface() {
			public void onPreExecute() {}
			public void onPostExecute(Void v) {}
			public void onPostExecute(ArrayList<Product> products) { found.addAll(products); }
			public String getPdoId() { return null; }
		}, RuntimeEnvironment.getApplication(), word).execute();
		// The callback appends products from onPostExecute, and the wait ends only when exactly
		// hits of them have arrived.
		assertTrue(Await.until(() -> found.size() == hits));
		return found;
	}

	@Test
	public void aKeywordWithASpaceIsSentEncodedOnce() throws Exception {
		// A keyword containing a space must still find its single product.
		assertEquals("Rotary vane pump ZV 5", search("ZV 5", 1).get(0).name);
	}

	@Test
	public void itemHitsOpenDetailsAndOthersAList() throws Exception {
		ArrayList<Product> found = search("pump", 5);
		for (Product p : found) {
			// A hit whose nextView contains Item must lead to getItemDetails, and every other hit
			// to getList. The product name serves as the failure message.
			assertEquals(p.name, p.nextView.contains("Item") ? "getItemDetails" : "getList", p.nextOperation);
		}
		// The first hit is a list and the second an item, so both branches are covered.
		assertEquals("getList", found.get(0).nextOperation);
		assertEquals("getItemDetails", found.get(1).nextOperation);
	}
}
