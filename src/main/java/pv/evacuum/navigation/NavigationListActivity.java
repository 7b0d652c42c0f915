/*
 * List-based variant that installs the action bar navigation list when created, but does not
 * reselect an entry on resume.
 */
package pv.evacuum.navigation;

import android.os.Bundle;

import org.holoeverywhere.app.ListActivity;

public class NavigationListActivity extends ListActivity
{
	private NavigationManager m_navigationManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		m_navigationManager = new NavigationManager(this);
		m_navigationManager.setupNavigation();
	}

}
