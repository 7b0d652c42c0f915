/*
 * Lets NavigationListListener ask which list position belongs to the current screen.
 */
package pv.evacuum.navigation;

public interface NavigationActivityInterface
{
	public abstract int getCurrentNavigationItem();
}
