/*
 * Runs the launcher against the local server and prints its title. It lists the navigation entries
 * with the selected one starred, waits for the news list, and prints each row's top and bottom
 * text. It then draws the whole window into a PNG. Nothing is asserted, so the test passes
 * whatever the screen shows.
 */
package pv.evacuum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pv.evacuum.news.NewsListFragment;

/**
 * The start (README): the stand-in web service, then the launcher HomeActivity under Robolectric;
 * prints what the first screen shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Starting the server here also applies its URL settings before the activity exists.
		System.out.println("stand-in web service at " + Stub.server().baseUrl());
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		System.out.println("title: " + activity.getTitle());

		ActionBar bar = activity.getSupportActionBar();
		System.out.println("navigation:");
		for (int i = 0; i < bar.getNavigationItemCount(); i++) {
			// Names come from the string array by index, which assumes the same order as the
			// navigation items.
			System.out.println((i == bar.getSelectedNavigationIndex() ? "  * " : "    ") + activity.getResources().getStringArray(R.array.main_navigation_titles)[i]);
		}

		NewsListFragment list = (NewsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.news_fragment_container);
		// The wait result is ignored. If the list never loads, the loop below is skipped by its
		// null check.
		Await.until(() -> list.getListAdapter() != null);
		System.out.println("news:");
		ListAdapter news = list.getListAdapter();
		for (int i = 0; news != null && i < news.getCount(); i++) {
			// With a null convertView the adapter inflates a fresh row, so reading its texts does
			// not disturb the visible list.
			View row = news.getView(i, null, list.getListView());
			System.out.println("    " + ((TextView) row.findViewById(R.id.toptext)).getText() + "  " + ((TextView) row.findViewById(R.id.bottomtext)).getText());
		}

		View screen = activity.getWindow().getDecorView();
		// The decor view's laid-out size. A zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target directory must
		// already exist.
		File png = new File("target/home.png");
		// Quality 100 is ignored for PNG, which is lossless. try-with-resources closes the stream
		// after writing.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}
}
