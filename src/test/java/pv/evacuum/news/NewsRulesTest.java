/*
 * Covers the edge cases of the news screens: which element of a text answer is used, how each
 * entry point behaves offline, a PDF already in storage, a PDF download cut short, saving and
 * opening a news PDF, and the registration flag. Some tests send requests to other servers through
 * the evacuum.catalogUrl and evacuum.notificationUrl system properties and reuse NewsTest's
 * helpers. Toast counts include every toast since the test began.
 */
package pv.evacuum.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pv.evacuum.Await;
import pv.evacuum.HomeActivity;
import pv.evacuum.R;
import pv.evacuum.Stub;
import pv.evacuum.helper.FileDownloader;
import pv.evacuum.helper.notification.ServerUtilities;
import pv.evacuum.pdf.PDFActivity;
import pv.evacuum.pdf.PDFFragment;

/** The rules the news jobs rest on: the text parse, offline, a PDF already stored or broken off, the registration state. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

	@Before
	@After
	public void settings() {
		Stub.server();
	}

	/**
	 * Builds a NewsTextActivity for one news id and returns its WebView; the text arrives later,
	 * so callers wait on NewsTest.html.
	 */
	static WebView textOf(String newsId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsTextActivity.class).putExtra("news_id", newsId);
		NewsTextActivity a = Robolectric.buildActivity(NewsTextActivity.class, i).setup().get();
		return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void newsTextUsesFirstElementOnlyAndEmptyAnswerShowsNoText() throws Exception {
		// Port 0 lets the system pick a free port. A query ending in newsId=7 gets two elements,
		// and any other query gets an empty array.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			byte[] body = (ex.getRequestURI().getQuery().endsWith("newsId=7")
					? "[{\"title\":\"A\",\"pdf\":\"a.pdf\",\"text\":\"first\"},{\"title\":\"B\",\"pdf\":\"b.pdf\",\"text\":\"second\"}]"
					: "[]").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		try {
			// This property sends the text requests made in this test to the local server.
			System.setProperty("evacuum.catalogUrl", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
			WebView first = textOf("7");
			assertTrue(Await.until(() -> NewsTest.html(first) != null));
			// Only the first element's text follows the head, so "second" is not appended.
			assertTrue(NewsTest.html(first).endsWith("</head>first"));

			WebView empty = textOf("8");
			assertTrue(Await.until(() -> NewsTest.html(empty) != null));
			// An empty array still loads a page, with nothing after the head.
			assertTrue(NewsTest.html(empty).endsWith("</head>"));
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			other.stop(0);
		}
	}

	@Test
	public void offlineEveryNewsScreenToastsConnectionError() throws Exception {
		// The list is loaded while online, and only then is the network cut.
		HomeActivity home = NewsTest.home();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		String error = home.getString(R.string.tx_connetion_error);

		// the list stays empty, the screen stays
		HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// First toast: a launcher built offline keeps an empty list and stays open.
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		assertNull(((NewsListFragment) NewsTest.shown(offline)).getListAdapter());
		assertFalse(offline.isFinishing());

		// a tap on a loaded list closes the host
		ListView lv = ((NewsListFragment) NewsTest.shown(home)).getListView();
		// A tap on the list loaded earlier needs the network for its details; it gives the second
		// toast and finishes HomeActivity.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(home.isFinishing());

		// the activity variants close at once
		assertTrue(Robolectric.buildActivity(NewsActivity.class).setup().get().isFinishing());
		// NewsActivity and NewsTextActivity each toast once more, which brings the count to 4.
		textOf("1");
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals(error, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedPdfOpensWithoutDownload() throws Exception {
		// Writes a one-page PDF at the path the app uses for news 1, so opening it needs no
		// download.
		File pdf = new File(Environment.getExternalStorageDirectory(), "1_news.pdf");
		byte[] stored = "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
		Files.write(pdf.toPath(), stored);
		HomeActivity a = NewsTest.home();
		NewsTest.tapNews(a, 0);
		MenuBuilder menu = NewsTest.menu(a);
		menu.performItemAction(NewsTest.itemTitled(menu, a.getString(R.string.mn_open_pdf)), 0);

		// No wait here: with the file present, the PDF screen starts synchronously with that path
		// as pdfPath.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(pdf.getPath(), started.getStringExtra("pdfPath"));
		// "1 / 1" is the stored file's single page, and the unchanged bytes show the file was not
		// overwritten.
		assertEquals("PDF 1 / 1", Robolectric.buildActivity(PDFActivity.class, started).setup().get().getTitle().toString());
		assertArrayEquals(stored, Files.readAllBytes(pdf.toPath()));
	}

	/** Clicks the notification item and waits until the task it started has ended. */
	static void clickNotification(HomeActivity a, MenuBuilder menu) throws Exception {
		// The menu is prepared through open() first, so item 0 reflects the current registration
		// state.
		menu.performItemAction(NewsTest.open(a, menu).getItem(0), 0);
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countDown runs only after
		// tasks queued before it, including the click's. The idle that follows delivers their
		// results on the main thread.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(Await.until(() -> done.getCount() == 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void registrationStateChangesOnlyOnHttp200() throws Exception {
		// Requests to this path get no 200, so neither registering nor unregistering may change
		// the stored state.
		System.setProperty("evacuum.notificationUrl", Stub.server().baseUrl() + "/missing/");
		HomeActivity a = NewsTest.home();
		MenuBuilder menu = NewsTest.menu(a);
		clickNotification(a, menu);
		assertFalse(ServerUtilities.isRegistered(a));
		assertEquals(a.getString(R.string.mn_notification_enable), NewsTest.open(a, menu).getItem(0).getTitle().toString());

		// Marks the device registered directly in the preferences named after NewsActivity, so the
		// second click attempts to unregister.
		a.getSharedPreferences(NewsActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit()
				.putBoolean(ServerUtilities.SHARED_PREFERENCES_NOTIFICATION_REGISTERED_KEY, true).commit();
		clickNotification(a, menu);
		assertTrue(ServerUtilities.isRegistered(a));
		assertEquals(a.getString(R.string.mn_notification_disable), NewsTest.open(a, menu).getItem(0).getTitle().toString());
	}

	/**
	 * Base URL of the one shared cut() server; it stays null until the first call.
	 */
	private static String cut;

	/** A server with one news item whose PDF, like every file it serves, breaks off part way. */
	public static synchronized String cut() throws Exception {
		// The server is created lazily once per JVM and kept running; synchronized, so concurrent
		// callers get the same URL.
		if (cut != null) return cut;
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Set before start(), so the getNewsText answer can embed a PDF URL that points back at
		// this same server.
		cut = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		s.createContext("/", ex -> {
			String p = ex.getRequestURI().getPath();
			byte[] body = (p.endsWith("getNews") ? "[{\"newsId\":\"5\",\"message\":\"m\",\"date\":\"d\"}]"
					: p.endsWith("getNewsText") ? "[{\"title\":\"t\",\"pdf\":\"" + cut + "5.pdf\",\"text\":\"t\"}]"
					: "%PDF-1.4 cut").getBytes(StandardCharsets.UTF_8);
			// For every .pdf path, the header promises 5000 bytes but only the short body is
			// written, so the client sees the stream end early; other paths declare their true
			// length.
			ex.sendResponseHeaders(200, p.endsWith(".pdf") ? 5000 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		s.start();
		return cut;
	}

	@Test
	public void brokenPdfDownloadToastsAndLeavesNoFile() throws Exception {
		System.setProperty("evacuum.catalogUrl", cut());
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The cut server lists a single item, so waiting for any adapter is enough.
		assertTrue(Await.until(() -> ((NewsListFragment) NewsTest.shown(a)).getListAdapter() != null));
		NewsTest.tapNews(a, 0);
		MenuBuilder menu = NewsTest.menu(a);
		menu.performItemAction(NewsTest.itemTitled(menu, a.getString(R.string.mn_open_pdf)), 0);
		String error = a.getString(R.string.tx_error_loading_pdf);
		assertTrue(Await.until(() -> error.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(a).getNextStartedActivity());
		// The partial download must not be left behind as 5_news.pdf.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "5_news.pdf").exists());

		PDFFragment pdf = new PDFFragment();
		// commitNow attaches the headless fragment synchronously, before loadPdf runs.
		a.getSupportFragmentManager().beginTransaction().add(pdf, "pdf").commitNow();
		pdf.loadPdf("sheet.pdf", cut() + "sheet.pdf");
		// The second toast is the same PDF error, and no sheet.pdf may remain either.
		assertTrue(Await.until(() -> ShadowToast.shownToastCount() == 2));
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "sheet.pdf").exists());
	}

	@Test
	public void savedNewsPdfOpensAndFailedSaveReportsNoFile() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsTextActivity.class).putExtra("news_id", "1");
		NewsTextActivity a = Robolectric.buildActivity(NewsTextActivity.class, i).setup().get();
		WebView web = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(Await.until(() -> NewsTest.html(web) != null));
		// Saves news 1's PDF; the wait ends on the "download completed" toast.
		a.saveFile();
		assertTrue(Await.until(() -> a.getString(R.string.tx_download_completed).equals(ShadowToast.getTextOfLatestToast())));
		// Opening hands the saved file to a viewer with ACTION_VIEW and a file Uri under
		// download/evacuum/news.
		a.openPdf();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "download/evacuum/news/1_news.pdf")), view.getData());

		// The count stays at 1 after this download finishes, so the failed download adds no toast,
		// and it writes no 9_news.pdf.
		FileDownloader missing = new FileDownloader(Stub.server().baseUrl() + "/files/news-9.pdf", a.DESTINATION, "9_news.pdf", a);
		missing.execute();
		assertTrue(Await.until(() -> missing.getStatus() == AsyncTask.Status.FINISHED));
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "download/evacuum/news/9_news.pdf").exists());
	}

	@Test
	public void notificationItemIsThereBelowHoneycombToo() throws Exception {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MenuBuilder menu = new MenuBuilder(a);
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is set to GINGERBREAD_MR1 only while the menu is created and restored in
		// finally, so later code and tests see the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.GINGERBREAD_MR1);
		try {
			a.onCreateOptionsMenu(menu);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// Prepared at the real level, item 0 must still be the notification item, showing the
		// "enable" title.
		a.onPrepareOptionsMenu(menu);
		assertEquals(a.getString(R.string.mn_notification_enable), menu.getItem(0).getTitle().toString());
	}
}
