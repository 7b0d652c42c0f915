/*
 * Hosts the news list and detail fragments in one of two layouts. In one, they swap inside a
 * single container. In the other, a detail fragment is laid out with its own id. The list fragment
 * calls onNewsSelected with the chosen item, and the options menu toggles push notification
 * registration in the same way as NewsActivity's.
 */
package pv.evacuum.news;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import main.java.com.jalneren.gcm.GcmManager;

import pv.evacuum.R;
import pv.evacuum.helper.notification.ServerUtilities;
import pv.evacuum.navigation.NavigationFragmentActivity;

public class NewsFragmentActivity extends NavigationFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.nv_title_news);
		setContentView(R.layout.news_fragment);

		// Only a layout with this container gets the list added here. On a recreate the fragment
		// manager restores the list already added, so adding again would stack a second list.
		if (findViewById(R.id.news_fragment_container) != null && savedInstanceState == null) {
			NewsListFragment firstFragment = new NewsListFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.news_fragment_container, firstFragment).commit();
		}
	}

	public void onNewsSelected(News news) {

		// Finding a detail fragment by this id means it is laid out beside the list, and it is
		// then only given the new item.
		NewsDetailsFragment newsDetailsFragment = (NewsDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.news_details_fragment);
		if (newsDetailsFragment == null) {
			newsDetailsFragment = new NewsDetailsFragment();
			// Set before the view exists, so the fragment stores the id and starts loading from
			// onCreateView.
			newsDetailsFragment.setNews(news);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.news_fragment_container, newsDetailsFragment);
			// Lets Back pop the detail and return to the list.
			transaction.addToBackStack(null);
			transaction.commit();
		} else {
			newsDetailsFragment.setNews(news);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu reads this item by index 0, so it is added first on every version.
		MenuItem menuItem = menu.add(R.string.mn_notification);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt before each display so the title and listener follow the current registration
		// state.
		MenuItem menuItem = menu.getItem(0);
		if (ServerUtilities.isRegistered(getApplicationContext())) {
			menuItem.setTitle(R.string.mn_notification_disable).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					ServerUtilities serverUtilities = new ServerUtilities();
					serverUtilities.unregister(getApplicationContext(), GcmManager.sharedInstance().getRegistrationId(NewsFragmentActivity.this));
					return false;
				}
			});

		} else {
			menuItem.setTitle(R.string.mn_notification_enable).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					ServerUtilities serverUtilities = new ServerUtilities();
					serverUtilities.register(getApplicationContext(), GcmManager.sharedInstance().getRegistrationId(NewsFragmentActivity.this));
					return false;
				}
			});

		}
		return true;
	}

}
