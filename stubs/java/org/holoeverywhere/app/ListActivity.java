// Stand-in for org.holoeverywhere.app.ListActivity: an org.holoeverywhere.app.Activity showing a
// list, like android.app.ListActivity, so that the app's code runs. The list is the content's view
// with id android.R.id.list (an org.holoeverywhere.widget.ListView), or a new ListView set as
// content when the content holds none.
package org.holoeverywhere.app;

import android.view.View;
import android.widget.ListAdapter;

import org.holoeverywhere.widget.ListView;

public class ListActivity extends Activity {

    private ListView mList;
    private ListAdapter mAdapter;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View list = findViewById(android.R.id.list);
        // Content without a view whose id is android.R.id.list is accepted here, and the list is
        // made later by ensureList; android.app.ListActivity throws a RuntimeException in that
        // case.
        if (list != null) {
            bindList((ListView) list);
        }
    }

    public ListView getListView() {
        ensureList();
        return mList;
    }

    public ListAdapter getListAdapter() {
        return mAdapter;
    }

    public void setListAdapter(ListAdapter adapter) {
        ensureList();
        mAdapter = adapter;
        mList.setAdapter(adapter);
    }

    /** Called when a row of the list is tapped. */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    private void ensureList() {
        if (mList == null) {
            ListView list = new ListView(this);
            list.setId(android.R.id.list);
            setContentView(list);
            // setContentView reports the new content, which binds the list; bind here as well.
            bindList(list);
        }
    }

    private void bindList(final ListView list) {
        if (list == mList) {
            return;
        }
        mList = list;
        if (mAdapter != null) {
            list.setAdapter(mAdapter);
        }
        list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(list, view, position, id);
            }
        });
    }
}
