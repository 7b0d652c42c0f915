/*
 * Robolectric tests of the compendium screen: its WebView portal with swipe, menu and back
 * navigation, and the offline compendium dialog, which downloads a PDF to external storage or
 * opens one already there. fling replays a horizontal swipe on one view. The download tests click
 * the dialog's buttons, wait with Await.until for the progress bar or the next started activity,
 * and check the pdfPath extra handed to PDFActivity.
 */
package pv.evacuum.compendium;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.*;
import android.webkit.WebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pv.evacuum.*;
import pv.evacuum.navigation.Navigate;
import pv.evacuum.news.NewsRulesTest;
import pv.evacuum.pdf.PDFActivity;

@RunWith(RobolectricTestRunner.class)
public class CompendiumTest {

	/**
	 * Sends DOWN at fromX, then five MOVE events stepping evenly to toX 10 ms apart, then UP at
	 * toX at 50 ms, all at y 100. For 50 to 300 the moves land at 100, 150, 200, 250 and 300.
	 */
	private static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void portalWithBackAndForward() throws Exception {
		CompendiumActivity activity = Navigate.to(2);
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String portal = "http://www.handbook-portal.example/cms/?lang=en", link = portal + "&page=2";
		assertEquals(portal, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link)); // a tapped link stays inside
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(portal); // Robolectric's WebView keeps no history of its own
		shadowOf(web).pushEntryToHistory(link);

		fling(web, 50, 300); // left to right: back
		assertEquals(portal, web.getUrl());
		fling(web, 300, 50); // right to left: forward
		assertEquals(link, web.getUrl());

		shadowOf(activity).clickMenuItem(R.id.mn_back);
		assertEquals(portal, web.getUrl());
		shadowOf(activity).clickMenuItem(R.id.mn_forward);
		assertEquals(link, web.getUrl());
		// While the WebView has an earlier page, back goes there and the activity stays open.
		activity.onBackPressed();
		assertEquals(portal, web.getUrl());
		assertFalse(activity.isFinishing());
		activity.onBackPressed(); // first page: back leaves
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineCompendiumDownloadsOrTakesTheFileAndOpensIt() throws Exception {
		CompendiumActivity activity = Navigate.to(2);
		shadowOf(activity).clickMenuItem(R.id.mn_offline_compendium);
		// Idling lets the offline dialog appear, so getLatestDialog finds it.
		shadowOf(getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View bar = dialog.findViewById(R.id.progressBar);
		// A one-element array lets the lambda below store the started intent, since the locals a
		// lambda captures must be effectively final.
		Intent[] started = new Intent[1];

		dialog.findViewById(R.id.btn_offlinecompendium_download_lq).performClick();
		// The bar is visible while the lq download runs and invisible once the PDF activity has
		// been started.
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals(View.INVISIBLE, bar.getVisibility());
		// The download is saved as lq_vacuum-compendium.pdf in external storage, and that path is
		// passed on.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "lq_vacuum-compendium.pdf").getPath(), started[0].getStringExtra("pdfPath"));
		PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, started[0]).setup().get();
		assertTrue(Await.until(() -> "PDF 1 / 1".equals(pdf.getTitle().toString()))); // the handbook's one page

		File hq = new File(Environment.getExternalStorageDirectory(), "hq_vacuum-compendium.pdf");
		assertTrue(hq.createNewFile()); // already on storage: opened without a download
		dialog.findViewById(R.id.btn_offlinecompendium_download_hq).performClick();
		assertEquals(hq.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("pdfPath"));
	}

	@Test
	public void brokenDownloadLeavesNoFileAndOneEndingAfterTheScreenDoesNotCrash() throws Exception {
		// This test builds the activity directly from an empty intent, which gives it its own
		// controller to destroy later.
		ActivityController<CompendiumActivity> c = Robolectric.buildActivity(CompendiumActivity.class, new Intent()).setup();
		CompendiumActivity activity = c.get();
		shadowOf(activity).clickMenuItem(R.id.mn_offline_compendium);
		shadowOf(getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View bar = dialog.findViewById(R.id.progressBar);
		File lq = new File(Environment.getExternalStorageDirectory(), "lq_vacuum-compendium.pdf");
		// The finally block calls Stub.server() even when an assertion inside fails.
		try {
			System.setProperty("evacuum.handbookUrl", NewsRulesTest.cut()); // the handbook breaks off part way
			dialog.findViewById(R.id.btn_offlinecompendium_download_lq).performClick();
			assertTrue(Await.until(() -> bar.getVisibility() == View.INVISIBLE));
			assertEquals(activity.getString(R.string.tx_error_loading_pdf), ShadowToast.getTextOfLatestToast());
			// A broken download must leave no partial lq file behind.
			assertFalse(lq.exists());
		} finally {
			Stub.server();
		}
		// The second download is started only after the finally block has run.
		dialog.findViewById(R.id.btn_offlinecompendium_download_lq).performClick();
		c.pause().stop().destroy(); // the screen goes away while the handbook downloads
		assertTrue(Await.until(() -> bar.getVisibility() == View.INVISIBLE));
		// After the destroy no PDF activity is started, yet the completed file is kept on storage.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(lq.exists());
	}
}
