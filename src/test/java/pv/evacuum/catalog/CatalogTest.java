/*
 * Robolectric tests of the catalog against the local server. They drive a ProductsFragmentActivity
 * through lists, detail tabs, paging, recreation, leaving during loads and going offline. The
 * helpers find fragments by their container ids and open details the way a catalog tap does. They
 * poll with Await until asynchronous loads show. Product ids such as "1001" select the server's
 * canned answers, so the expected texts, counts and tab titles follow that data.
 */
package pv.evacuum.catalog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.polites.android.GestureImageView;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import pv.evacuum.*;
import pv.evacuum.catalog.details.*;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	@Before
	public void setUp() {
		// Every test starts with the server running and the app's URLs set to it.
		Stub.server();
	}

	static ProductsListFragment listed(ProductsFragmentActivity a, int n) throws Exception {
		// top is looked up again on every poll because navigation replaces the fragment in that
		// container. The test fails if n rows do not appear within Await's deadline.
		assertTrue(Await.until(() -> top(a).getListAdapter() != null && top(a).getListAdapter().getCount() == n));
		return top(a);
	}

	static ProductsListFragment top(ProductsFragmentActivity a) {
		// The list currently in the catalog tab's container, or null if it is empty.
		return (ProductsListFragment) a.getSupportFragmentManager().findFragmentById(R.id.product_list_tab_container);
	}

	static Fragment shown(ProductsFragmentActivity a) {
		// The fragment currently in the main products container, where details and web views
		// replace each other.
		return a.getSupportFragmentManager().findFragmentById(R.id.products_fragment_container);
	}

	/** Opens a product's details as a tap on a catalog item does. */
	static ProductDetailsTabsFragment open(ProductsFragmentActivity a, String pdoId) throws Exception {
		// Remembered so the wait below can tell that a new fragment has replaced it.
		Fragment before = shown(a);
		Product p = new Product();
		p.id = pdoId;
		p.nextOperation = "getItemDetails";
		// Selecting a product with nextOperation "getItemDetails" loads its details and then shows
		// the tabs fragment.
		a.onProductSelected(p);
		// Waits until both a different fragment and its view exist, so callers can read the pager
		// at once.
		assertTrue(Await.until(() -> shown(a) != before && shown(a).getView() != null));
		return (ProductDetailsTabsFragment) shown(a);
	}

	static List<String> titles(ProductDetailsTabsFragment t) {
		ViewPager p = t.getView().findViewById(R.id.pager);
		List<String> r = new ArrayList<>();
		// Tab titles in pager order, read from the adapter's page titles.
		for (int i = 0; i < p.getAdapter().getCount(); i++) r.add(p.getAdapter().getPageTitle(i).toString());
		return r;
	}

	static <T extends Fragment> T page(ProductDetailsTabsFragment t, String title, Class<T> c) {
		((ViewPager) t.getView().findViewById(R.id.pager)).setCurrentItem(titles(t).indexOf(title));
		// Lets the pager attach the fragment for the chosen page.
		shadowOf(getMainLooper()).idle();
		// Matches the exact class, not subclasses. On large screens the overview must therefore be
		// requested as ProductDetailsInteractionFragment. Returns null when no child has that
		// class.
		for (Fragment f : t.getChildFragmentManager().getFragments()) if (f.getClass() == c) return c.cast(f);
		return null;
	}

	static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	static boolean drawn(Fragment f) {
		ViewGroup g = f.getView().findViewById(R.id.imageLayout);
		// Drawn means the image layout holds exactly one GestureImageView and its drawable has
		// been set.
		return g.getChildCount() == 1 && ((GestureImageView) g.getChildAt(0)).getDrawable() != null;
	}

	@Test
	public void catalogTabListsGroupsAndOpensDetails() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		// The first child of the tabs view holds one view per tab. Three are expected, the second
		// titled "My products".
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(3, strip.getChildCount());
		assertEquals("My products", ((TextView) strip.getChildAt(1)).getText().toString());
		ProductsListFragment root = listed(a, 3);
		ListView lv = root.getListView();
		// Rows are laid out and the first row's image loaded asynchronously before the texts are
		// read.
		assertTrue(Await.until(() -> lv.getChildCount() == 3 && ((ImageView) lv.getChildAt(0).findViewById(R.id.list_image_myproducts)).getDrawable() != null));
		assertEquals("Rotary vane pumps", ((TextView) lv.getChildAt(0).findViewById(R.id.list_tx_title)).getText().toString());

		// Tapping the second group opens a new three-row list. Going back must bring back the very
		// same root instance, not a rebuilt one.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertNotSame(root, listed(a, 3));
		a.onBackPressed();
		assertSame(root, listed(a, 3));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The first group lists four items, and tapping the first one leads to the detail tabs.
		listed(a, 4).getListView().performItemClick(null, 0, 0);
		assertTrue(Await.until(() -> shown(a) instanceof ProductDetailsTabsFragment));
	}

	@Test
	public void detailTabsShowTheProduct() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		ProductDetailsTabsFragment t = open(a, "1001");
		// Product 1001 has data for all six tabs, in this order.
		assertEquals(Arrays.asList("Overview", "Technical data", "Accessories", "Dimensions", "Characteristic curve", "Datasheet"), titles(t));
		ProductDetailsFragment o = page(t, "Overview", ProductDetailsFragment.class);
		assertEquals("Rotary vane pump ZV 5", text(o, R.id.product_details_name));
		assertEquals("Order number: EVC-1001", text(o, R.id.tx_bestellnummer));
		assertTrue(text(o, R.id.tx_product_details).contains("Two-stage rotary vane pump for laboratories."));
		assertTrue(Await.until(() -> ((ImageView) o.getView().findViewById(R.id.product_image)).getDrawable() != null));

		TechnicalDataFragment td = page(t, "Technical data", TechnicalDataFragment.class);
		// Technical data entries are joined with a blank line between them.
		assertTrue(text(td, R.id.tx_technical_data).startsWith("Pumping speed: 5 m\u00b3/h\n\nUltimate pressure: 0.005 mbar"));
		DimensionFragment d = page(t, "Dimensions", DimensionFragment.class);
		assertTrue(Await.until(() -> drawn(d)));
		// The legend button opens an alert dialog whose view is a WebView loaded with the legend
		// HTML.
		d.getView().findViewById(R.id.legendButton).performClick();
		WebView wv = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("<b>A</b> 120 mm<br><b>B</b> 80 mm", shadowOf(wv).getLastLoadDataWithBaseURL().data);
		CharacteristicsFragment c = page(t, "Characteristic curve", CharacteristicsFragment.class);
		assertTrue(Await.until(() -> drawn(c)));
		DatasheetFragment ds = page(t, "Datasheet", DatasheetFragment.class);
		// The datasheet is ready once the PDF view reports four pages.
		assertTrue(Await.until(() -> ds.pdfView.getPageCount() == 4));

		SuppliesListFragment acc = page(t, "Accessories", SuppliesListFragment.class);
		assertEquals(2, acc.getListAdapter().getCount());
		acc.getListView().performItemClick(null, 0, 0);
		assertTrue(Await.until(() -> shown(a) != t && shown(a).getView() != null));
		// Tapping the first accessory shows a new fragment whose "product" argument names that
		// accessory.
		assertEquals("Oil mist filter ZF 16", ((Product) shown(a).getArguments().getParcelable("product")).name);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabsAndFieldsFollowTheData() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		ProductDetailsTabsFragment t = open(a, "1001");
		// The loaded product as parsed into the tabs fragment's arguments.
		Product p = t.getArguments().getParcelable("product");
		assertEquals("EVC-1001", p.orderNumber);
		// The image path from the server is resolved against the server's base URL.
		assertEquals(Stub.server().baseUrl() + "/files/zv5.png", p.image);
		assertEquals(new HashSet<>(Arrays.asList("Description", "Features")), p.overview.keySet());
		assertEquals("Rotary vane pump ZV 5", text(page(t, "Overview", ProductDetailsInteractionFragment.class), R.id.product_details_name));

		// Product 1002 has dimensions but no legend, so the legend button is hidden.
		DimensionFragment d = page(open(a, "1002"), "Dimensions", DimensionFragment.class);
		assertEquals(View.GONE, d.getView().findViewById(R.id.legendButton).getVisibility());
		// Tabs whose data is missing are left out, so 1004 has three and 2102 only two.
		assertEquals(Arrays.asList("Overview", "Technical data", "Datasheet"), titles(open(a, "1004")));
		assertEquals(Arrays.asList("Overview", "Datasheet"), titles(open(a, "2102")));
	}

	private static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras are given as key/value pairs. An odd number of strings throws on the missing
		// value.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static WebView web(Activity a) {
		// These activities set a bare WebView as their content, so it is the content frame's first
		// child.
		return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void technicalDataAndWebViewActivities() throws Exception {
		TextView t = start(TechnicalDataActivity.class, "pdoId", "1002").findViewById(R.id.tx_technical_data);
		assertTrue(Await.until(() -> t.getText().length() > 0));
		assertEquals("Pumping speed: 10 m\u00b3/h\n\nUltimate pressure: 0.005 mbar", t.getText().toString());
		// Product 2102 has no technical data, so the activity toasts and finishes itself.
		TechnicalDataActivity none = start(TechnicalDataActivity.class, "pdoId", "2102");
		assertTrue(Await.until(none::isFinishing));
		assertEquals("No data available.", ShadowToast.getTextOfLatestToast());

		String base = Stub.server().baseUrl(), page = base + "/files/zv5.png";
		// With loadJson "false", or without the extra, the URL is loaded into the WebView
		// directly.
		assertEquals(page, shadowOf(web(start(ProductDetailsWebViewActivity.class, "url", page, "loadJson", "false"))).getLastLoadedUrl());
		assertEquals(page, shadowOf(web(start(ProductDetailsWebViewActivity.class, "url", page))).getLastLoadedUrl());
		// With loadJson "true" the activity first fetches JSON from the URL and then loads the
		// curve image URL that the JSON gives.
		WebView jv = web(start(ProductDetailsWebViewActivity.class, "url", base + "/CatalogWebService/getCurves?pdoId=1001", "loadJson", "true"));
		assertTrue(Await.until(() -> shadowOf(jv).getLastLoadedUrl() != null));
		assertEquals(base + "/files/zv5-curve.png", shadowOf(jv).getLastLoadedUrl());
	}

	@Test
	public void catalogTabKeepsOneRootListThroughPagingAndRecreation() throws Exception {
		ActivityController<ProductsFragmentActivity> c = Robolectric.buildActivity(ProductsFragmentActivity.class).setup();
		listed(c.get(), 3);
		ViewPager p = c.get().findViewById(R.id.pager);
		// Switching to the third tab and back without animation may detach and reattach the
		// catalog tab's views.
		p.setCurrentItem(2, false);
		shadowOf(getMainLooper()).idle();
		p.setCurrentItem(0, false);
		// The root list's view must sit in the tab container again after paging.
		assertSame(listed(c.get(), 3).getView().getParent(), c.get().findViewById(R.id.product_list_tab_container));
		// recreate rebuilds the activity as a configuration change does, restoring its fragments.
		ProductsFragmentActivity a = c.recreate().get();
		listed(a, 3);
		// After the restore there must be exactly one root list, both in the container and in the
		// fragment manager.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.product_list_tab_container)).getChildCount());
		assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProductsListFragment).count());
	}

	@Test
	public void aListLoadedAfterTheCatalogIsLeftShowsNothing() throws Exception {
		ActivityController<ProductsFragmentActivity> c = Robolectric.buildActivity(ProductsFragmentActivity.class).setup();
		// The activity is destroyed while its root list request is still running.
		c.pause().stop().destroy(); // the root list is still loading
		Thread.sleep(1500);
		// The sleep lets the response arrive, and idling delivers it to the destroyed activity.
		// The test passes as long as nothing throws.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void detailsLoadedWhileTheAppIsAwayShowOnReturn() throws Exception {
		ActivityController<ProductsFragmentActivity> c = Robolectric.buildActivity(ProductsFragmentActivity.class).setup();
		Product p = new Product();
		p.id = "1001";
		p.nextOperation = "getItemDetails";
		c.get().onProductSelected(p);
		// State is saved and the activity stopped while the details are still loading.
		c.pause().saveInstanceState(new android.os.Bundle()).stop();
		// The details are pushed onto the back stack even while the activity is stopped.
		assertTrue(Await.until(() -> c.get().getSupportFragmentManager().getBackStackEntryCount() == 1));
		c.start().resume();
		// After returning, the tabs fragment is the one shown.
		assertTrue(Await.until(() -> shown(c.get()) instanceof ProductDetailsTabsFragment));
	}

	@Test
	public void recycledRowsFollowTheirProduct() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<Product> ps = new ArrayList<>();
		// Forty products, with an image only on every third, so recycled rows must switch between
		// having the image view and not.
		for (int i = 0; i < 40; i++) {
			Product p = new Product();
			p.name = "P" + i;
			p.image = i % 3 == 0 ? Stub.server().baseUrl() + "/files/zv5.png" : "";
			ps.add(p);
		}
		ListView lv = new ListView(act);
		lv.setAdapter(new ProductImageItemAdapter(act, android.R.layout.simple_list_item_1, ps));
		act.setContentView(lv);
		shadowOf(getMainLooper()).idle();
		for (int n = 0; n < 20; n++) {
			// Each scroll of 70 px moves rows out and recycles them for new positions.
			lv.scrollListBy(70);
			assertTrue(lv.getChildCount() > 3);
			for (int i = 0; i < lv.getChildCount(); i++)
				assertEquals("row " + (lv.getFirstVisiblePosition() + i), ps.get(lv.getFirstVisiblePosition() + i).image.isEmpty(), lv.getChildAt(i).findViewById(R.id.list_image_myproducts) == null);
		}
	}

	@Test
	public void overviewOpensAUrlAndACurveMayLoadAfterTheScreenIsLeft() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		ProductDetailsTabsFragment t = open(a, "1001");
		String url = Stub.server().baseUrl() + "/files/zv5.png";
		// Opening a URL from the overview shows a fragment whose WebView loads that URL.
		page(t, "Overview", ProductDetailsFragment.class).viewWebViewWithUrl(url, "false");
		shadowOf(getMainLooper()).idle();
		assertEquals(url, shadowOf((WebView) shown(a).getView().findViewById(R.id.webview)).getLastLoadedUrl());
		a.onBackPressed();
		((ViewPager) t.getView().findViewById(R.id.pager)).setCurrentItem(titles(t).indexOf("Characteristic curve"));
		a.onBackPressed();
		Thread.sleep(1500);
		// The late curve result is delivered after the screen is left. The root list must still be
		// attached.
		shadowOf(getMainLooper()).idle();
		assertTrue(listed(a, 3).isAdded());
	}

	@Test
	public void offlineTheCatalogToastsTheConnectionError() {
		// No active network, so the app's connectivity check reports offline.
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		String error = a.getString(R.string.tx_connetion_error);
		// Starting the catalog offline toasts the connection error.
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		Fragment before = shown(a);
		Product p = new Product();
		p.id = "1001";
		p.nextOperation = "getItemDetails";
		// Selecting a product offline must not navigate and only shows a second toast.
		a.onProductSelected(p);
		shadowOf(getMainLooper()).idle();
		assertSame(before, shown(a));
		assertEquals(2, ShadowToast.shownToastCount());
		// Created only. The technical data activity finishes during onCreate when offline and
		// toasts the same error.
		Activity t = Robolectric.buildActivity(TechnicalDataActivity.class, new Intent().putExtra("pdoId", "1001")).create().get();
		assertTrue(t.isFinishing());
		assertEquals(error, ShadowToast.getTextOfLatestToast());
	}
}
