// Stand-in for org.holoeverywhere.widget.AdapterView: the type the app's item-selection listeners
// receive. The stand-in widgets are Android's own adapter views, so this is an interface they
// implement (the stand-in Spinner passes itself) rather than a view class.
package org.holoeverywhere.widget;

import android.view.View;
import android.widget.Adapter;

public interface AdapterView<T extends Adapter> {

    interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }
}
