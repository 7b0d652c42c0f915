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
import org.robolectric.shadows.ShadowDialog;

import pv.evacuum.*;
import pv.evacuum.navigation.Navigate;
import pv.evacuum.pdf.PDFActivity;

@RunWith(RobolectricTestRunner.class)
public class CompendiumTest {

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
		shadowOf(getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View bar = dialog.findViewById(R.id.progressBar);
		Intent[] started = new Intent[1];

		dialog.findViewById(R.id.btn_offlinecompendium_download_lq).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "lq_vacuum-compendium.pdf").getPath(), started[0].getStringExtra("pdfPath"));
		PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, started[0]).setup().get();
		assertTrue(Await.until(() -> "PDF 1 / 1".equals(pdf.getTitle().toString()))); // the handbook's one page

		File hq = new File(Environment.getExternalStorageDirectory(), "hq_vacuum-compendium.pdf");
		assertTrue(hq.createNewFile()); // already on storage: opened without a download
		dialog.findViewById(R.id.btn_offlinecompendium_download_hq).performClick();
		assertEquals(hq.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("pdfPath"));
	}
}
