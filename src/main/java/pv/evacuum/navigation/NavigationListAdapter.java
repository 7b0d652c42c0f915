/*
 * Adapter over two parallel typed arrays, one of icons and one of titles, matched by index. Each
 * row is inflated once and then refilled from both arrays. The drop-down uses the same row. The
 * titles array sets the row count, so the icons array must be at least as long.
 */
package pv.evacuum.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pv.evacuum.R;

/**
 * Rows of the action bar's list navigation: an icon and a title each. The item id is the title's
 * string resource id, which NavigationListListener compares.
 */
public class NavigationListAdapter extends BaseAdapter
{
	private Context m_context;
	private TypedArray m_icons;
	/**
	 * The adapter reads these arrays on every call and never recycles them. They must stay valid
	 * as long as the adapter is in use.
	 */
	private TypedArray m_titles;

	public NavigationListAdapter(Context p_context, TypedArray p_icons, TypedArray p_titles)
	{
		m_context = p_context;
		m_icons = p_icons;
		m_titles = p_titles;
	}

	public int getCount()
	{
		return m_titles.length();
	}

	public Object getItem(int p_position)
	{
		return m_titles.getString(p_position);
	}

	public long getItemId(int p_position)
	{
		// getResourceId returns 0 when the entry is a plain string rather than a resource
		// reference, so such rows would share id 0.
		return m_titles.getResourceId(p_position, 0);
	}

	public View getView(int p_position, View p_convertView, ViewGroup p_parent)
	{
		View view = p_convertView;
		// A recycled row is refilled rather than inflated again.
		if(view == null)
		{
			view = LayoutInflater.from(m_context).inflate(R.layout.navigation_list_item, p_parent, false);
		}
		((ImageView) view.findViewById(R.id.navigation_icon)).setImageDrawable(m_icons.getDrawable(p_position));
		((TextView) view.findViewById(R.id.navigation_title)).setText(m_titles.getString(p_position));
		return view;
	}

	@Override
	public View getDropDownView(int p_position, View p_convertView, ViewGroup p_parent)
	{
		// The open drop-down shows the same icon-and-title rows as the collapsed view.
		return getView(p_position, p_convertView, p_parent);
	}
}
