// Stand-in for org.holoeverywhere.app.ProgressDialog: a thin android.app.ProgressDialog so that
// the app's code runs.
package org.holoeverywhere.app;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
