// Stand-in for org.holoeverywhere.app.Activity: a thin AppCompatActivity so that the app's code
// runs; its layout inflater is an org.holoeverywhere.LayoutInflater.
package org.holoeverywhere.app;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import org.holoeverywhere.LayoutInflater;

public class Activity extends AppCompatActivity {

    private LayoutInflater mInflater;

    /** The action bar's themed context (for views placed in the action bar). */
    public Context getSupportActionBarContext() {
        return getSupportActionBar().getThemedContext();
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Also the window's inflater: the window asks for it while the activity is attached.
            if (mInflater == null) {
                mInflater = new LayoutInflater((android.view.LayoutInflater) super.getSystemService(name), this);
            }
            return mInflater;
        }
        return super.getSystemService(name);
    }
}
