/*
 * Reacts to the user picking an entry in one filter spinner. It stores the chosen index on its
 * ProductSelect, updates the fragment's Select at the same position, and calls loadSelects. That
 * reload rebuilds every spinner, each with a new listener, so each listener skips its first
 * callback.
 */
package pv.evacuum.catalog.productselector;

import android.view.View;
import android.widget.AdapterView;

public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private ProductSelectorFragment _parent;
    
    private ProductSelect _productSelect;
    private int _position;
    /**
     * Counts callbacks so only the first one, from layout, is skipped; after that it stays at 1.
     */
    private int triggerCount = 0;
    
    public MyOnItemSelectedListener(ProductSelectorFragment parent, ProductSelect productSelect, int position) {
        _parent = parent;
        _productSelect = productSelect;
        _position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

    	// The first call comes from the spinner's initial layout and is ignored
    	if(triggerCount>0) {
    	   
    		_productSelect.selectedId = pos;
	        if(pos > 0) {
	        	_parent.selects.get(_position).selected = true;
	        	_parent.selects.get(_position).name = parent.getItemAtPosition(pos).toString();
	        	_parent.selects.get(_position).id = pos;
	        } else {
	        	// Index 0 is the entry setJSONObject adds first, so the name is cleared while
	        	// selected still becomes true.
	        	_parent.selects.get(_position).selected = true;
	        	_parent.selects.get(_position).name = "";
	        	_parent.selects.get(_position).id = pos;
	        }
	        _parent.loadSelects();
    	} else {
    		triggerCount++;
    	}
        
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
            // Do nothing.
    }
}
