/*
 * Sets up an activity's action bar for list navigation, with icons and titles from resources, and
 * works out which entry belongs to the activity. setupNavigation must run first, because it stores
 * the title array that getCurrentNavigationItem searches.
 */
package pv.evacuum.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.app.ActionBar;

import org.holoeverywhere.app.ListActivity;

import pv.evacuum.R;

public class NavigationManager implements NavigationActivityInterface
{
	private ActionBar m_actionBar;
	private Activity m_activity;

	/**
	 * There is one constructor per base activity type, and each takes the support action bar from
	 * it; the ListActivity overload serves NavigationListActivity.
	 */
	public NavigationManager(NavigationActivity p_navigationActivity)
	{
		m_actionBar = p_navigationActivity.getSupportActionBar();
		m_activity = p_navigationActivity;
	}
	
	public NavigationManager(NavigationFragmentActivity p_navigationActivity)
	{
		m_actionBar = p_navigationActivity.getSupportActionBar();
		m_activity = p_navigationActivity;
	}
	
	public NavigationManager(ListActivity p_navigationActivity)
	{
		m_actionBar = p_navigationActivity.getSupportActionBar();
		m_activity = p_navigationActivity;
	}
	
	public void setupNavigation()
	{
		Context context = m_actionBar.getThemedContext();
		m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		m_actionBar.setDisplayShowTitleEnabled(false);
		m_actionBar.setDisplayShowHomeEnabled(false);
		m_actionBar.setDisplayUseLogoEnabled(false);

		TypedArray navIcons = m_activity.getResources().obtainTypedArray(R.array.main_navigation_icons);
		TypedArray navTitles = m_activity.getResources().obtainTypedArray(R.array.main_navigation_titles);
		m_titles = navTitles;
		NavigationListAdapter navigationListApdater = new NavigationListAdapter(context, navIcons, navTitles);
		NavigationListListener navigationListListener = new NavigationListListener(this, m_activity);

		m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		m_actionBar.setListNavigationCallbacks(navigationListApdater, navigationListListener);	
	}

	private TypedArray m_titles;
	/**
	 * Returns the index of the first title that equals the activity's title, compared
	 * case-sensitively, and 0 when none matches. With titles News, Products and Contacts and an
	 * activity titled Products, it returns 1.
	 */
	public final int getCurrentNavigationItem()
	{
		String title = m_activity.getTitle().toString();
		int position = 0;
		int n = m_titles.length();
		for (int i = 0; i < n; ++i)
		{
			if (m_titles.getString(i).equals(title))
			{
				position = i;
				break;
			}
		}
		return position;
	}
}
