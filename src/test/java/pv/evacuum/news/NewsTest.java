/*
 * Runs the main news jobs from the app's start: the list on HomeActivity, the details text in a
 * WebView, opening a news PDF, and the notification item that registers and unregisters the
 * device. It also covers the standalone NewsActivity and NewsTextActivity. The static helpers are
 * shared with NewsRulesTest and wait with Await.until because loading is asynchronous. The menu is
 * found in the action bar's ActionMenuView, and it must be prepared through open() before changed
 * titles can be read.
 */
package pv.evacuum.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import main.java.com.jalneren.gcm.GcmManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pv.evacuum.Await;
import pv.evacuum.HomeActivity;
import pv.evacuum.R;
import pv.evacuum.Stub;
import pv.evacuum.helper.notification.ServerUtilities;
import pv.evacuum.pdf.PDFActivity;
import stubserver.StubServer;

/** The news jobs, each run from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Used to check which device tokens the server holds after registering and unregistering.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = Stub.server();
	}

	/**
	 * The fragment currently in the news container: the list at first, and the details after a
	 * tap.
	 */
	static Fragment shown(HomeActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.news_fragment_container);
	}

	/** Starts at the launcher and waits for the news list. */
	static HomeActivity home() throws Exception {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		NewsListFragment list = (NewsListFragment) shown(a);
		// The news list holds three items, and the wait ends only once all three are in the
		// adapter.
		assertTrue(Await.until(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 3));
		return a;
	}

	/** Taps a row of the news list and waits for its text in the details' WebView. */
	static WebView tapNews(HomeActivity a, int position) throws Exception {
		ListView lv = ((NewsListFragment) shown(a)).getListView();
		// Passes the row view, the position and the position again as id, as a real tap would. The
		// wait lasts until the details fragment has replaced the list and its WebView has HTML.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		assertTrue(Await.until(() -> shown(a) instanceof NewsDetailsFragment
				&& html(webView(a)) != null));
		return webView(a);
	}

	/** The HTML the WebView was given, null before any. */
	static String html(WebView w) {
		// The data of the last loadDataWithBaseURL call, or null if there has been none.
		return shadowOf(w).getLastLoadDataWithBaseURL() == null ? null : shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	static WebView webView(HomeActivity a) {
		return (WebView) shown(a).getView().findViewById(R.id.wb_fragment_news_text);
	}

	/** The options menu in the action bar (its overflow); open() prepares it as opening the overflow does. */
	static MenuBuilder menu(android.app.Activity a) {
		// The menu of the first ActionMenuView found in the window; as a MenuBuilder, its items
		// can be performed directly.
		return (MenuBuilder) actionMenu(a.getWindow().getDecorView()).getMenu();
	}

	/**
	 * Searches depth-first in child order and returns null when the window has no ActionMenuView.
	 */
	static ActionMenuView actionMenu(View v) {
		if (v instanceof ActionMenuView) return (ActionMenuView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ActionMenuView found = actionMenu(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	static MenuBuilder open(android.app.Activity a, MenuBuilder menu) {
		// Panel 0 is Window.FEATURE_OPTIONS_PANEL; preparing it runs onPrepareOptionsMenu, which
		// updates titles such as the notification item's.
		a.onPreparePanel(0, null, menu);
		return menu;
	}

	@Test
	public void listShowsDateAndSubjectAndTapShowsText() throws Exception {
		HomeActivity a = home();
		ListView lv = ((NewsListFragment) shown(a)).getListView();
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("2014-05-12", ((TextView) row.findViewById(R.id.toptext)).getText().toString());
		assertEquals("New rotary vane pumps ZV 20 and ZV 40", ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());

		WebView web = tapNews(a, 1);
		assertTrue(html(web).contains("Visit us in hall 3, stand 301."));
		// The stylesheet link is relative and resolves against the asset base URL checked next.
		assertTrue(html(web).contains("href=\"default.css\""));
		assertEquals("file:///android_asset/html/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

		a.onBackPressed();
		// Idling lets the back-stack pop run, which brings the list fragment back.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shown(a) instanceof NewsListFragment);
	}

	@Test
	public void openPdfDownloadsAndShowsPageCount() throws Exception {
		File pdf = new File(Environment.getExternalStorageDirectory(), "3_news.pdf");
		// Deleted first, so opening must download the PDF rather than use a stored copy.
		pdf.delete();
		HomeActivity a = home();
		tapNews(a, 2);
		MenuBuilder menu = menu(a);
		menu.performItemAction(itemTitled(menu, a.getString(R.string.mn_open_pdf)), 0);
		// peekNextStartedActivity does not consume the Intent, so getNextStartedActivity can take
		// it afterwards.
		assertTrue(Await.until(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(PDFActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(pdf.getPath(), started.getStringExtra("pdfPath"));

		PDFActivity pdfActivity = Robolectric.buildActivity(PDFActivity.class, started).setup().get();
		// The title counts the downloaded PDF's pages, three here.
		assertEquals("PDF 1 / 3", pdfActivity.getTitle().toString());
	}

	/**
	 * Titles are compared as strings, so any CharSequence title matches; if nothing matches, an
	 * AssertionError names the title.
	 */
	static android.view.MenuItem itemTitled(MenuBuilder menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
		}
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void notificationItemRegistersAndUnregisters() throws Exception {
		HomeActivity a = home();
		MenuBuilder menu = menu(a);
		assertEquals(a.getString(R.string.mn_notification_enable), menu.getItem(0).getTitle().toString());

		// Item 0 is the notification item, and while the device is unregistered its click
		// registers it.
		menu.performItemAction(menu.getItem(0), 0);
		assertTrue(Await.until(() -> ServerUtilities.isRegistered(a)));
		// The token that GcmManager stored must be non-empty and known to the server.
		String token = GcmManager.sharedInstance().getRegistrationId(a);
		assertFalse(token.isEmpty());
		assertTrue(server.deviceTokens().contains(token));
		// The title is read after open(), because only preparing the menu changes it.
		assertEquals(a.getString(R.string.mn_notification_disable), open(a, menu).getItem(0).getTitle().toString());

		menu.performItemAction(menu.getItem(0), 0);
		assertTrue(Await.until(() -> !ServerUtilities.isRegistered(a)));
		assertFalse(server.deviceTokens().contains(token));
		assertEquals(a.getString(R.string.mn_notification_enable), open(a, menu).getItem(0).getTitle().toString());
	}

	@Test
	public void newsActivityListsAndOpensText() throws Exception {
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		assertTrue(Await.until(() -> a.getListAdapter() != null && a.getListAdapter().getCount() == 3));
		ListView lv = a.getListView();
		// In NewsActivity a tap starts NewsTextActivity with the row's news id instead of swapping
		// fragments.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsTextActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("news_id"));

		NewsTextActivity text = Robolectric.buildActivity(NewsTextActivity.class, started).setup().get();
		WebView web = (WebView) ((ViewGroup) text.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(Await.until(() -> html(web) != null));
		assertTrue(html(web).contains("<b>ZV 20</b> and <b>ZV 40</b> are now available."));
	}
}
