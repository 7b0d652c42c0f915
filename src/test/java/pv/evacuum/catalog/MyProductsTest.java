/*
 * Robolectric tests of saving products: the Overview page's save button and note dialog, the My
 * products tab listing saved products, the mail built from that list, and ProductHelper's storage
 * of one row per product. Static helpers find the My products fragment, open a product's Overview
 * page through CatalogTest, drive the note dialog, and read the text of the last started chooser
 * intent. setUp clears ProductHelper's static instance by reflection before every test. Each test
 * then builds activities and clicks views in order, idling the main looper where a dialog or page
 * change needs it.
 */
package pv.evacuum.catalog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.*;

import de.greenrobot.event.EventBus;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import pv.evacuum.*;
import pv.evacuum.catalog.details.ProductDetailsFragment;
import pv.evacuum.catalog.helper.ProductHelper;

@RunWith(RobolectricTestRunner.class)
public class MyProductsTest {

	@Before
	public void setUp() throws Exception {
		Stub.server();
		// ProductHelper keeps the first context of the process; here each test has a new application.
		java.lang.reflect.Field f = ProductHelper.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Passing null as the target object is how a static field is written by reflection.
		f.set(null, null);
	}

	/**
	 * Searches the child fragment manager of the activity's first top-level fragment and returns
	 * the first My products list fragment in it, or null when no child is one. get(0) throws when
	 * no top-level fragment is attached.
	 */
	static MyProductsListFragment myProducts(ProductsFragmentActivity a) {
		Fragment tabs = a.getSupportFragmentManager().getFragments().get(0);
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (f instanceof MyProductsListFragment) return (MyProductsListFragment) f;
		return null;
	}

	/**
	 * Opens product pdoId through CatalogTest.open and returns the fragment of its page titled
	 * Overview, typed as ProductDetailsFragment.
	 */
	static ProductDetailsFragment overview(ProductsFragmentActivity a, String pdoId) throws Exception {
		return CatalogTest.page(CatalogTest.open(a, pdoId), "Overview", ProductDetailsFragment.class);
	}

	/** Opens the note dialog, returns what it shows and saves the given note (null: cancel). */
	static String note(ProductDetailsFragment o, String text) {
		o.getView().findViewById(R.id.product_notes_button).performClick();
		// Idling runs posted main-looper work before the latest dialog is fetched.
		shadowOf(getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText e = d.findViewById(R.id.product_notes_text);
		// The field is read before any change, so the result is the note already stored, for
		// example an empty string the first time.
		String shown = e.getText().toString();
		if (text != null) e.setText(text);
		// A null text presses the negative button and leaves the field as it was. Any other text
		// is typed in and saved with the positive button.
		d.getButton(text == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		return shown;
	}

	static String mail(ProductsFragmentActivity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity takes the next recorded intent, so repeated calls do not see the
		// same one, and returns null when nothing was started. The mail text is the EXTRA_TEXT of
		// the intent wrapped in the chooser's EXTRA_INTENT.
		return chooser == null ? null : ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
	}

	@Test
	public void favouritesAndNotesFollowTheButtons() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		ProductDetailsFragment o = overview(a, "1001");
		Button save = o.getView().findViewById(R.id.save_product_button);
		assertEquals("Add to my products", save.getText().toString());
		save.performClick();
		assertEquals("Remove from my products", save.getText().toString());
		// Saving reaches the My products adapter at once, without reopening that tab.
		assertEquals(1, myProducts(a).getListAdapter().getCount());

		// The first dialog shows an empty note. The second dialog, cancelled, shows the note just
		// saved.
		assertEquals("", note(o, "Check the oil"));
		assertEquals("Check the oil", note(o, null));
		save.performClick();
		assertEquals("Add to my products", save.getText().toString());
		assertEquals(0, myProducts(a).getListAdapter().getCount());
		// Removing the favourite keeps the note: the dialog still shows it after the list count
		// drops to 0.
		assertEquals("Check the oil", note(o, null));
	}

	@Test
	public void detailsLoadedAgainKeepTheStoredNoteAndFavourite() throws Exception {
		// The note is saved from one activity, the favourite from a second and a new note from a
		// third. Each opens the details afresh, so loading them again must not overwrite the other
		// field of the stored row.
		note(overview(Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get(), "1001"), "Check the oil");
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		overview(a, "1001").getView().findViewById(R.id.save_product_button).performClick();
		ProductHelper h = ProductHelper.getInstance(a);
		assertTrue(h.isFavorite("1001") && h.hasComment("1001"));
		note(overview(Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get(), "1001"), "Change the filter");
		// A note saved through newly loaded details must leave the favourite set in the earlier
		// activity.
		assertTrue(h.isFavorite("1001"));
	}

	@Test
	public void mailsTheFavouritesAndTellsAFriend() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		ProductDetailsFragment o = overview(a, "1001");
		o.getView().findViewById(R.id.share_product_button).performClick();
		String mail = mail(a);
		// Sharing one product mails its name, order number and description.
		assertTrue(mail.contains("Rotary vane pump ZV 5") && mail.contains("EVC-1001") && mail.contains("Two-stage rotary vane pump for laboratories."));

		o.getView().findViewById(R.id.save_product_button).performClick();
		a.onBackPressed();
		// Leaving the details with back must unregister the overview fragment from the default
		// EventBus.
		assertFalse(EventBus.getDefault().isRegistered(o));
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		// Idling lets the switch to page 1 settle before the My products fragment's view is used.
		shadowOf(getMainLooper()).idle();
		myProducts(a).getView().findViewById(R.id.btn_send_my_products).performClick();
		// The list mail puts each product's name and its Order number line on consecutive lines.
		assertTrue(mail(a).contains("Rotary vane pump ZV 5\nOrder number: EVC-1001"));
	}

	@Test
	public void productHelperKeepsOneRowPerProduct() {
		ProductHelper h = ProductHelper.getInstance(RuntimeEnvironment.getApplication());
		Product p = new Product();
		p.id = "1001";
		p.name = "Pump";
		// A first save creates the row with no favourite and no comment.
		h.save(p);
		assertTrue(h.productExists("1001"));
		assertFalse(h.isFavorite("1001") || h.hasComment("1001"));
		p.favorite = 1;
		h.save(p);
		assertTrue(h.productExists("1001") && h.isFavorite("1001"));
		// With no comment, removeProduct deletes the whole row.
		h.removeProduct("1001");
		assertFalse(h.productExists("1001"));

		p.comment = "Check the oil";
		h.save(p);
		assertTrue(h.hasComment("1001") && h.isFavorite("1001"));
		// With a comment the row stays after removeProduct: only the favourite flag is cleared, so
		// the note survives.
		h.removeProduct("1001");
		assertTrue(h.productExists("1001") && h.hasComment("1001"));
		assertFalse(h.isFavorite("1001"));
	}

	@Test
	public void mailTemplateFieldsAndEmptyList() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		Button send = myProducts(a).getView().findViewById(R.id.btn_send_my_products);
		// With nothing saved, the button only shows a toast and starts no activity.
		send.performClick();
		assertEquals("Your product list is empty.", ShadowToast.getTextOfLatestToast());
		assertNull(mail(a));

		// Each row gives an order suffix, a name that is also the id, and a comment. Suffix 0 is
		// saved as not favourite, so Gauge must be left out of the mail, and the empty comment
		// gives Valve no Note line.
		for (String[] r : new String[][] { { "1", "Pump &lt;A&gt;", "Spare seal" }, { "2", "Valve", "" }, { "0", "Gauge", "Later" }, { "3", "Pump 3", "Oil 100%" } }) {
			Product p = new Product();
			p.id = r[1];
			p.name = r[1];
			p.orderNumber = "EVC-" + r[0];
			p.favorite = r[0].equals("0") ? 0 : 1;
			p.comment = r[2];
			ProductHelper.getInstance(a).save(p);
		}
		send.performClick();
		String mail = mail(a);
		assertTrue(mail.startsWith("My product list\n\nHere are the products I have selected:\n\n"));
		// The stored name with entities appears in the mail as Pump <A>.
		assertTrue(mail.contains("Pump <A>\nOrder number: EVC-1\nNote: Spare seal"));
		assertTrue(mail.contains("Valve\nOrder number: EVC-2"));
		assertFalse(mail.contains("Gauge"));
		// The percent sign in the note reaches the mail unchanged.
		assertTrue(mail.contains("Pump 3\nOrder number: EVC-3\nNote: Oil 100%"));
	}

	@Test
	public void myProductsViewMadeAgainFollowsChanges() throws Exception {
		ProductsFragmentActivity a = Robolectric.buildActivity(ProductsFragmentActivity.class).setup().get();
		MyProductsListFragment m = myProducts(a);
		// Detaching and attaching destroys and rebuilds the view of the same instance m. The save
		// made afterwards must still reach m's adapter.
		m.getFragmentManager().beginTransaction().detach(m).commitNow();
		m.getFragmentManager().beginTransaction().attach(m).commitNow();
		overview(a, "1001").getView().findViewById(R.id.save_product_button).performClick();
		assertEquals(1, m.getListAdapter().getCount());
	}
}
