// Stand-in for org.holoeverywhere.widget.Toast: android.widget.Toast under this name so that the
// app's code runs; the app only calls the inherited static makeText(...) and show().
package org.holoeverywhere.widget;

import android.content.Context;

public class Toast extends android.widget.Toast {

    private Toast(Context context) {
        super(context);
    }
}
