// Stand-in for org.holoeverywhere.app.Dialog: a plain android.app.Dialog so that the app's code
// runs.
package org.holoeverywhere.app;

import android.content.Context;

public class Dialog extends android.app.Dialog {

    public Dialog(Context context) {
        super(context);
    }

    public Dialog(Context context, int theme) {
        super(context, theme);
    }
}
