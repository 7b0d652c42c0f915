// Stand-in for org.holoeverywhere.app.Fragment: a thin support-v4 Fragment so that the app's code
// runs; its onCreateView receives an org.holoeverywhere.LayoutInflater.
package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends android.support.v4.app.Fragment {

    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater holoInflater = inflater instanceof LayoutInflater
                ? (LayoutInflater) inflater
                : new LayoutInflater(inflater, inflater.getContext());
        return onCreateView(holoInflater, container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
