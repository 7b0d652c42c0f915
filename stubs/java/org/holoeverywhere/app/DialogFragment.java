// Stand-in for org.holoeverywhere.app.DialogFragment: a thin support-v4 DialogFragment so that the
// app's code runs; onCreateDialog returns an org.holoeverywhere.app.Dialog, and it can be shown
// with just a FragmentManager or an Activity.
package org.holoeverywhere.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class DialogFragment extends android.support.v4.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme());
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getName());
    }

    public void show(Activity activity) {
        show(activity.getSupportFragmentManager());
    }
}
