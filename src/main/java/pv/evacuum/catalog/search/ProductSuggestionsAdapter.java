/*
 * Adapter that shows each row of a suggestions cursor as a single line of text.
 */
package pv.evacuum.catalog.search;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of the search view's suggestions: the found product names.
 */
public class ProductSuggestionsAdapter extends CursorAdapter {

	public ProductSuggestionsAdapter(Context context, Cursor cursor) {
		// Flags 0 registers no content observer, so the rows follow the cursor as handed in.
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Each row is the platform's one-line list item, so bindView finds its text at
		// android.R.id.text1.
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		// The cursor must carry the SUGGEST_COLUMN_TEXT_1 column. Otherwise getColumnIndex returns
		// -1 and getString fails.
		text.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
	}
}
