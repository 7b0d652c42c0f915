/*
 * Differs from its parent only in the layout it inflates, so all the parent's binding applies
 * unchanged.
 */
package pv.evacuum.catalog.details;

import pv.evacuum.R;

/**
 * Overview page for large screens: the same views as ProductDetailsFragment, side by side.
 */
public class ProductDetailsInteractionFragment extends ProductDetailsFragment {

	@Override
	public int getViewLayout() {
		return R.layout.product_details_interaction_fragment;
	}
}
