package pv.evacuum.catalog;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * Implementers inflate their own menu entries into the given menu.
 */
public interface ProductFragmentInterface { 
    public void inflateMenu(MenuInflater inflater, Menu menu);
}
