// Stand-in for org.holoeverywhere.LayoutInflater: a plain android.view.LayoutInflater that the
// stand-in Activity hands out as its LAYOUT_INFLATER_SERVICE, so that the app's casts and
// onCreateView(org.holoeverywhere.LayoutInflater, ...) overrides work. Inflation is Android's own.
package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LayoutInflater extends android.view.LayoutInflater {

    // Packages tried for bare tag names such as "LinearLayout" or "WebView", before android.view.
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    public LayoutInflater(android.view.LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // not in this package: try the next one
            }
        }
        return super.onCreateView(name, attrs);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new LayoutInflater(this, newContext);
    }
}
