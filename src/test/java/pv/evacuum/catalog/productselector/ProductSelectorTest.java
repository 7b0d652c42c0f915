/*
 * Robolectric tests of the product selector tab. They cover its filter spinners, the hit count
 * that chooses between a hint, a too-many message and a results button, the results list that
 * opens product details, and OperationHelper's query built from the choices. setUp turns on
 * Robolectric's real spinner selection and tearDown clears it, so spinner listeners fire as they
 * would on a device. openSelector moves the pager to page 2 and waits until the selector fragment
 * is found and its selects layout has children. The tests then set spinners, wait for the hit
 * text, and follow dialogs and back presses.
 */
package pv.evacuum.catalog.productselector;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pv.evacuum.Await;
import pv.evacuum.R;
import pv.evacuum.Stub;
import pv.evacuum.catalog.Product;
import pv.evacuum.catalog.ProductsFragmentActivity;
import pv.evacuum.catalog.details.ProductDetailsTabsFragment;
import pv.evacuum.helper.OperationHelper;

@RunWith(RobolectricTestRunner.class)
public class ProductSelectorTest {

	/**
	 * Holds three productDetails values, the first pumps and two empty, followed by the attribute
	 * names Flange and Voltage, in the shape OperationHelper.getProductSelectorQuery produces.
	 */
	private static final String FAMILY_PUMPS = "&productDetails=pumps&productDetails=&productDetails="
			+ "&attributeNames=Flange&attributeNames=Voltage";

	@Before
	public void setUp() {
		Stub.server();
		// A spinner tells its listener of a selection when it is laid out, as on a device (the
		// listener skips that first call); Robolectric's default would also call it at once.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// Clearing the property keeps the real-selection setting out of other test classes run in
		// the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Returns the first top-level fragment that is an instance of type, or null. Fragments nested
	 * in child managers are not searched.
	 */
	private static <T> T find(ProductsFragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		return null;
	}

	/** Starts the catalog, opens the selector tab and waits for its first load. */
	private static ProductSelectorFragment openSelector(ProductsFragmentActivity a) throws Exception {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
		// The wait asks for children in the selects layout, not just for the fragment, so the
		// caller sees the filters after the first load.
		assertTrue(Await.until(() -> find(a, ProductSelectorFragment.class) != null
				&& ((LinearLayout) find(a, ProductSelectorFragment.class).getView()
						.findViewById(R.id.linearLayoutProductSelects)).getChildCount() > 0));
		return find(a, ProductSelectorFragment.class);
	}

	/** How many views in the selector show the initial hint. */
	private static int hints(ProductSelectorFragment selector) {
		ArrayList<View> found = new ArrayList<View>();
		// Collects every view in the selector's tree whose text matches the initial hint string.
		selector.getView().findViewsWithText(found, selector.getString(R.string.tx_hits_init), View.FIND_VIEWS_WITH_TEXT);
		return found.size();
	}

	private static String text(LinearLayout layout, int index) {
		// Throws ClassCastException when the child at index is not a TextView; a Spinner is not a
		// TextView.
		return ((TextView) layout.getChildAt(index)).getText().toString();
	}

	@Test
	public void choicesReloadTheHitsAndTheResultsOpenDetails() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		ProductSelectorFragment selector = openSelector(a);
		LinearLayout selects = selector.getView().findViewById(R.id.linearLayoutProductSelects);
		LinearLayout hits = selector.getView().findViewById(R.id.hitsLayout);
		// The six children hold a label and a spinner for each of three filters, so index 2 is the
		// Flange label and index 3 its spinner.
		assertEquals(6, selects.getChildCount());
		assertEquals("Flange", text(selects, 2));
		// Position 0 of each spinner is the si_all entry.
		assertEquals(a.getString(R.string.si_all), ((Spinner) selects.getChildAt(3)).getItemAtPosition(0));
		// The first answer reports 16 hits, which hitCountShowsHintTooManyOrResultsButton shows to
		// be too many for a results button.
		assertTrue(text(hits, 0).contains(" 16 "));
		assertEquals(0, hints(selector)); // the first answer replaced the initial hint

		((Spinner) selects.getChildAt(1)).setSelection(1); // Rotary vane pumps
		// Four hits is below that limit, so the first child of hits becomes a Button.
		assertTrue(Await.until(() -> hits.getChildAt(0) instanceof Button && text(hits, 0).equals("4 hits")));
		((Spinner) selects.getChildAt(3)).setSelection(3); // DN 40 KF
		assertTrue(Await.until(() -> text(hits, 0).equals("1 hits")));
		assertEquals("Rotary vane pumps", ((Spinner) selects.getChildAt(1)).getSelectedItem());
		assertEquals("DN 40 KF", ((Spinner) selects.getChildAt(3)).getSelectedItem());

		// Reaching a button count showed a dialog, and its positive button opens the results list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Await.until(() -> find(a, ProductSelectorResultsListFragment.class) != null
				&& find(a, ProductSelectorResultsListFragment.class).getListAdapter() != null));
		ProductSelectorResultsListFragment results = find(a, ProductSelectorResultsListFragment.class);
		assertEquals(1, results.getListAdapter().getCount());

		// Clicking row 0 opens the details of the only match, product 1004.
		results.getListView().performItemClick(null, 0, 0);
		assertTrue(Await.until(() -> find(a, ProductDetailsTabsFragment.class) != null));
		Product shown = find(a, ProductDetailsTabsFragment.class).getArguments().getParcelable("product");
		assertEquals("1004", shown.id);

		// Two back presses leave the details and then the results list. Idling applies both before
		// the checks.
		a.onBackPressed();
		a.onBackPressed();
		shadowOf(getMainLooper()).idle();
		assertNull(find(a, ProductSelectorResultsListFragment.class));
		assertTrue(selector.isVisible());
	}

	@Test
	public void pagingBackKeepsOneSelectorAndFewerFiltersTrimTheChoices() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		ProductSelectorFragment selector = openSelector(a);
		ViewPager pager = a.findViewById(R.id.pager);
		pager.setCurrentItem(0); // the selector tab's view is dropped
		shadowOf(getMainLooper()).idle();
		pager.setCurrentItem(2);
		shadowOf(getMainLooper()).idle();
		// Coming back to page 2 must reuse the one selector fragment instead of adding a second.
		assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProductSelectorFragment).count());
		assertTrue(selector.isVisible());

		// Choices kept from an earlier answer with five filters; the reload answers three.
		ArrayList<Select> kept = new ArrayList<Select>(selector.selects);
		// Two extra selects stand for choices kept from a five-filter answer. The reload answers
		// three filters, so the list must shrink to three while its first three Select objects
		// stay equal to the kept ones.
		selector.selects.add(new Select());
		selector.selects.add(new Select());
		selector.loadSelects();
		assertTrue(Await.until(() -> selector.selects.size() == 3));
		// ArrayList.equals compares element by element with Select.equals.
		assertEquals(kept, selector.selects);
	}

	@Test
	public void filtersLoadedAfterTheSelectorIsLeftShowNothing() throws Exception {
		ActivityController<ProductsFragmentActivity> c = Robolectric.buildActivity(ProductsFragmentActivity.class).setup();
		ProductSelectorFragment selector = openSelector(c.get());
		View bar = selector.getView().findViewById(R.id.progressBar);
		// The reload is started and the activity destroyed before it answers. The test requires
		// only that the progress bar ends up GONE with no exception.
		selector.loadSelects();
		c.pause().stop().destroy();
		assertTrue(Await.until(() -> bar.getVisibility() == View.GONE));
	}

	@Test
	public void aFailedFirstLoadShowsTheHint() throws Exception {
		// Pointing the catalog URL at a missing path of the stub server makes the first load fail.
		System.setProperty("evacuum.catalogUrl", Stub.server().baseUrl() + "/missing/");
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
		// A hidden progress bar marks the failed load as finished. After that, exactly one view
		// must show the initial hint.
		assertTrue(Await.until(() -> find(a, ProductSelectorFragment.class) != null
				&& find(a, ProductSelectorFragment.class).getView().findViewById(R.id.progressBar).getVisibility() == View.GONE));
		assertEquals(1, hints(find(a, ProductSelectorFragment.class)));
	}

	@Test
	public void resultsActivityListsTheQuerysProducts() throws Exception {
		// The results activity reads its query from the extra named query.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSelectorResultsListActivity.class)
				.putExtra("query", FAMILY_PUMPS);
		ProductSelectorResultsListActivity a = Robolectric.buildActivity(ProductSelectorResultsListActivity.class, intent).setup().get();
		assertTrue(Await.until(() -> a.getListAdapter() != null));
		ListAdapter list = a.getListAdapter();
		// The pumps family gives four products, listed in the order they are answered.
		assertEquals(4, list.getCount());
		assertEquals("Rotary vane pump ZV 5", ((Product) list.getItem(0)).name);
	}

	@Test
	public void hitCountShowsHintTooManyOrResultsButton() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		ProductSelectorFragment selector = openSelector(a);
		LinearLayout hits = selector.getView().findViewById(R.id.hitsLayout);

		// setHitsLayout takes the count as a string. 0 brings back the initial hint, 16 gives the
		// too-many message with no dialog, and 15 gives a hits button and a showing dialog, so the
		// button limit lies between 15 and 16.
		selector.setHitsLayout("0");
		assertEquals(a.getString(R.string.tx_hits_init), text(hits, 0));
		assertEquals(1, hints(selector));
		selector.setHitsLayout("16");
		assertEquals("Too many hits: 16 products match. Please narrow down your choice.", text(hits, 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		selector.setHitsLayout("15");
		assertTrue(hits.getChildAt(0) instanceof Button);
		assertEquals("15 hits", text(hits, 0));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void queryCarriesEachChoiceByPositionAndTheAttributeNames() throws Exception {
		ArrayList<ProductSelect> selects = new ArrayList<ProductSelect>();
		// An empty list of selects gives an empty query.
		assertEquals("", OperationHelper.getProductSelectorQuery(selects));
		// Each entry holds a key, a name, and a JSON object mapping ids to labels, which
		// setJSONObject turns into the select's choices.
		String[][] data = { { "productFamily", "Family", "{\"pumps\":\"Pumps\"}" },
				{ "attributeNames", "Flange", "{\"kf16\":\"DN 16\",\"kf 25/b\":\"DN 25\"}" } };
		for (String[] d : data) {
			ProductSelect select = new ProductSelect();
			select.key = d[0];
			select.name = d[1];
			select.setJSONObject(new JSONObject(d[2]), RuntimeEnvironment.getApplication());
			selects.add(select);
		}
		// With nothing chosen, every select adds an empty productDetails. Only the select keyed
		// attributeNames also adds its name as attributeNames.
		assertEquals("&productDetails=&productDetails=&attributeNames=Flange",
				OperationHelper.getProductSelectorQuery(selects));
		// selectedId 2 is the second JSON entry, after the all entry at 0 and kf16 at 1. Its key
		// kf 25/b is form-encoded as kf+25%2Fb.
		selects.get(1).selectedId = 2;
		assertEquals("&productDetails=&productDetails=kf+25%2Fb&attributeNames=Flange",
				OperationHelper.getProductSelectorQuery(selects));
	}

	@Test
	public void selectedPositionIsTheNamesIndexOrAll() {
		ArrayList<String> items = new ArrayList<String>(Arrays.asList("All", "DN 16", "DN 25"));
		// Returns the name's index in items, and 0, the All entry, for an empty or unknown name.
		assertEquals(2, Select.getSelectedPosition("DN 25", items));
		assertEquals(0, Select.getSelectedPosition("", items));
		assertEquals(0, Select.getSelectedPosition("DN 40", items));
	}
}
