/*
 * Same setup as NavigationActivity: installs the action bar navigation list when created and, on
 * each resume, reselects the entry matching this activity's title.
 */
package pv.evacuum.navigation;

import android.os.Bundle;

import org.holoeverywhere.app.Activity;

public class NavigationFragmentActivity extends Activity
{
	private NavigationManager m_navigationManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		m_navigationManager = new NavigationManager(this);
		m_navigationManager.setupNavigation();
	}
	
	@Override
	protected void onResume()
	{		
		super.onResume();
		getSupportActionBar().setSelectedNavigationItem(m_navigationManager.getCurrentNavigationItem());
	}
}
