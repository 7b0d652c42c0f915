/*
 * Turns a pick in the action bar navigation list into starting the matching screen. Picking the
 * current screen's entry does nothing. Otherwise the item id is compared with the title string
 * resource ids to choose the activity to start.
 */
package pv.evacuum.navigation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.Log;

import pv.evacuum.R;
import pv.evacuum.catalog.ProductsFragmentActivity;
import pv.evacuum.compendium.CompendiumActivity;
import pv.evacuum.contact.ContactMapActivity;
import pv.evacuum.converter.ConverterActivity;
import pv.evacuum.imprint.ImprintActivity;
import pv.evacuum.news.NewsFragmentActivity;

public class NavigationListListener implements ActionBar.OnNavigationListener
{
	private static final String TAG = "NavigationListListener";
	
	private Activity m_activity;
	private NavigationActivityInterface m_activityInterface;
	
	NavigationListListener(NavigationActivityInterface p_activityInterface, Activity p_activity)
	{
		this.m_activityInterface = p_activityInterface;
		this.m_activity = p_activity;
	}
	
	public boolean onNavigationItemSelected(int p_itemPosition, long p_itemId)
	{
		Intent intent = null;
		
		// Selecting the screen's own entry starts nothing, so reselecting it does not relaunch the
		// screen.
		if(p_itemPosition != m_activityInterface.getCurrentNavigationItem())
		{
			Log.v(TAG, "index=" + p_itemPosition);
			
			if(p_itemId == R.string.news)
			{
				intent = new Intent(m_activity, NewsFragmentActivity.class);
			}
			else if(p_itemId == R.string.products)
			{
				intent = new Intent(m_activity, ProductsFragmentActivity.class);
			}
			else if (p_itemId == R.string.search)
			{//Searchbar
			}
			else if (p_itemId == R.string.conmpendium)
			{
				intent = new Intent(m_activity, CompendiumActivity.class);
			}
			else if (p_itemId == R.string.converter)
			{
				intent = new Intent(m_activity, ConverterActivity.class);
			}
			else if (p_itemId == R.string.contacts)
			{
				intent = new Intent(m_activity, ContactMapActivity.class);
			}
			else if (p_itemId == R.string.imprint)
			{
				intent = new Intent(m_activity, ImprintActivity.class);
			}
			
			// Search and any unmatched id leave the intent null, so nothing starts, though the
			// event is still reported as handled.
			if(intent != null)
			{
				// If the target is already in the task, the activities above it are finished
				// rather than a new copy being stacked on them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				m_activity.startActivity(intent);
			}
			
		}
		return true;
	}
	
}
