/*
 * Drives ContactMapActivity against Stub.server() and checks what reaches the GoogleMap: which
 * markers exist and in what order, their titles and icons, the dialogs a marker tap or the
 * countries menu opens, and where the camera ends. Most tests call start() first. It builds the
 * activity, takes the map from the R.id.map fragment and waits for the four Service markers, so
 * the activity and map fields hold nothing before it. Positions are compared as rounded strings in
 * marker order, so the order of markers matters as much as their places.
 */
package pv.evacuum.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pv.evacuum.Await;
import pv.evacuum.R;
import pv.evacuum.Stub;

@RunWith(RobolectricTestRunner.class)
public class ContactMapActivityTest {

	// Service contacts: Hamburg, Madrid, Houston, Tokyo
	private static final List<String> SERVICE = Arrays.asList("53.55,9.99", "40.42,-3.70", "29.76,-95.37", "35.68,139.65");

	/**
	 * Set by start(), or by a test that builds the activity itself, and read by every helper
	 * below.
	 */
	private ContactMapActivity activity;
	private GoogleMap map;

	@Before
	public void setUp() {
		Stub.server();
	}

	private void start() throws Exception {
		activity = Robolectric.buildActivity(ContactMapActivity.class).setup().get();
		// Looked up after setup() has run, so the fragment already exists when the map is taken
		// from it.
		map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Markers arrive asynchronously, so the test polls until their positions equal SERVICE in
		// exactly this order.
		assertTrue(Await.until(() -> positions().equals(SERVICE)));
	}

	private List<String> positions() {
		List<String> p = new ArrayList<String>();
		// Rounds with %.2f, so 53.5511 and 53.5489 both read "53.55"; String.format uses the
		// default locale, and that locale decides the decimal mark in these strings.
		for (Marker m : map.getMarkers()) p.add(String.format("%.2f,%.2f", m.getPosition().latitude, m.getPosition().longitude));
		return p;
	}

	private Spinner spinner() {
		return (Spinner) activity.getSupportActionBar().getCustomView().findViewById(R.id.departmentSpinner);
	}

	/**
	 * Returns the first marker with this title, or null. Cluster markers carry their member count
	 * as title, and single contacts carry none.
	 */
	private Marker markerTitled(String title) {
		for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
		return null;
	}

	@Test
	public void showsServiceContactsAndSwitchesToSalesAndBack() throws Exception {
		start();
		// The starting camera is checked right after loading, with target and zoom both exact (a
		// delta of 0).
		assertEquals(new LatLng(50.583223, 8.473719), map.getCameraPosition().target);
		assertEquals(6f, map.getCameraPosition().zoom, 0f);
		for (Marker m : map.getMarkers()) assertNull(m.getTitle());
		int loads = 0; // the spinner's first selection starts no second load
		// Counts every ProgressDialog shown since the test began, so a second load started by the
		// spinner would make it 2.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof android.app.ProgressDialog) loads++;
		assertEquals(1, loads);

		Spinner spinner = spinner();
		assertEquals("Service", spinner.getSelectedItem());
		// Index 1 is Sales and index 0 is Service; the change starts a new load, which is why a
		// wait follows.
		spinner.setSelection(1);
		// Sales: the two Munich contacts share one marker showing their count; Lyon, Chicago, Osaka alone
		assertTrue(Await.until(() -> positions().equals(Arrays.asList("48.14,11.59", "45.76,4.84", "41.88,-87.63", "34.69,135.50"))));
		// The Munich cluster is found by its title, its count of two contacts, and it also gets
		// its own icon.
		Marker munich = markerTitled("2");
		assertNotNull(munich.getIcon());

		// a tap on the cluster opens nothing
		Dialog before = ShadowDialog.getLatestDialog();
		// false means the tap is not handled as a contact tap. Idling the main looper runs
		// anything it posted, and the latest dialog must still be the same object.
		assertFalse(map.performMarkerClick(munich));
		shadowOf(getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());

		spinner.setSelection(0);
		assertTrue(Await.until(() -> positions().equals(SERVICE)));
	}

	@Test
	public void tapOnContactShowsItsDetails() throws Exception {
		start();
		// Hamburg (German labels, a bare object)
		assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
		// The first dialog after the tap may be a loading one, so the wait lasts until the latest
		// dialog holds the contact_company view.
		assertTrue(Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.contact_company) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = "";
		// Joins the eight fields in this fixed order, each followed by "|". An empty field
		// therefore shows as "||", and a swapped field fails the comparison.
		for (int id : new int[] { R.id.contact_company, R.id.contact_name, R.id.contact_street, R.id.contact_city,
				R.id.contact_country, R.id.contact_phone, R.id.contact_fax, R.id.contact_email }) {
			shown += ((TextView) dialog.findViewById(id)).getText() + "|";
		}
		assertEquals("Evacuum Service GmbH|Frank Gruber|Hafenstra\u00dfe 3|20095 Hamburg|Deutschland|+49 40 100200|+49 40 100201|frank.gruber@evacuum.example|", shown);
	}

	@Test
	public void detailsArrivingAfterTheMapIsDestroyedShowNoDialog() throws Exception {
		// Keeps the controller, unlike start(), so the lifecycle can be driven past resume.
		ActivityController<ContactMapActivity> controller = Robolectric.buildActivity(ContactMapActivity.class).setup();
		activity = controller.get();
		map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertTrue(Await.until(() -> positions().equals(SERVICE)));
		assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
		Dialog loading = ShadowDialog.getLatestDialog();
		controller.pause().stop().destroy(); // e.g. recreated while the details load
		// The loading dialog must close, and assertSame shows that no dialog was shown after it
		// once the activity was gone.
		assertTrue(Await.until(() -> !loading.isShowing()));
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void countriesMenuMovesCameraToPickedCountry() throws Exception {
		start();
		Toolbar toolbar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		Menu menu = toolbar.getMenu();
		assertEquals("Countries", menu.getItem(0).getTitle());
		// Runs the menu item as a tap would; a ProgressDialog comes first, then the list dialog.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);

		// the countries task's ProgressDialog is an AlertDialog too, without items
		assertTrue(Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The items are the Service contacts' countries in marker order; clickOnItem(1) picks
		// Spain.
		assertEquals("Germany,Spain,United States,Japan", String.join(",", (CharSequence[]) shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(1);
		LatLngBounds spain = new LatLngBounds(new LatLng(36.0, -9.3), new LatLng(43.79, 4.33));
		// The camera must end exactly on Spain's bounds, with its target on their centre as
		// computed by LatLngBounds.getCenter.
		assertTrue(Await.until(() -> spain.equals(map.getCameraBounds())));
		assertEquals(spain.getCenter(), map.getCameraPosition().target);
	}

	@Test
	public void offlineShowsConnectionError() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only connectivity is changed. create() alone is enough to produce the toast, so the
		// network check happens during onCreate.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity = Robolectric.buildActivity(ContactMapActivity.class).create().get();
		assertEquals(activity.getString(R.string.tx_connetion_error), ShadowToast.getTextOfLatestToast());
	}

	// rules

	@Test
	public void departmentGivesItsRequestString() throws Exception {
		start();
		// The method name is used as it stands. getSelectedDepartment gives the request string
		// "Sales", not the enum constant's name.
		activity.setSelectedDepartmet(Department.sales);
		assertEquals("Sales", activity.getSelectedDepartment());
		// Four markers including a "2" cluster means the Sales load has replaced the Service one.
		assertTrue(Await.until(() -> map.getMarkers().size() == 4 && markerTitled("2") != null));
		activity.setSelectedDepartmet(Department.service);
		assertEquals("Service", activity.getSelectedDepartment());
		assertTrue(Await.until(() -> positions().equals(SERVICE)));
	}

	@Test
	public void clusterMarkerShowsItsCountAtEachZoom() throws Exception {
		start();
		spinner().setSelection(1);
		assertTrue(Await.until(() -> markerTitled("2") != null));
		// zoomed out, Lyon joins the two Munich contacts
		map.animateCamera(CameraUpdateFactory.zoomTo(2));
		assertEquals(Arrays.asList("3", null, null), titles());
		assertNotNull(markerTitled("3").getIcon());
		// zoomed in, every contact has its own marker
		map.animateCamera(CameraUpdateFactory.zoomTo(15));
		// At zoom 15 all five Sales contacts stand alone, giving five untitled markers.
		assertEquals(Arrays.asList(null, null, null, null, null), titles());
	}

	/**
	 * Titles in marker order, with null for each single contact.
	 */
	private List<String> titles() {
		List<String> t = new ArrayList<String>();
		for (Marker m : map.getMarkers()) t.add(m.getTitle());
		return t;
	}
}
