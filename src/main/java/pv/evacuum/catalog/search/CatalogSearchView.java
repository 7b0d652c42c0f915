/*
 * Search field that sends a submitted query to ProductsSearchTask and shows the products found as
 * its suggestion list. It passes itself to the task as listener, so the task's onPreExecute opens
 * a progress dialog and onPostExecute(ArrayList) rebuilds the suggestion cursor and keeps the
 * results in m_products. A new submit cancels the previous task first, so one task is held at a
 * time.
 */
package pv.evacuum.catalog.search;

import android.app.SearchManager;
import android.content.Context;
import android.database.MatrixCursor;
import android.support.v7.widget.SearchView;
import android.text.Html;

import java.util.ArrayList;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;
import pv.evacuum.catalog.tasks.ProductListTaskInterface;
import pv.evacuum.catalog.tasks.ProductsSearchTask;

public class CatalogSearchView extends SearchView implements ProductListTaskInterface, SearchView.OnQueryTextListener {

	private ProductsSearchTask m_task;
	private Activity m_activity;

	private ProductSuggestionsAdapter m_suggestionsAdapter;
	/**
	 * Cursor columns for the suggestions adapter: "_id" is the row id column cursor adapters
	 * require, the second holds the shown text.
	 */
	private static final String[] COLUMNS = new String[]{"_id", SearchManager.SUGGEST_COLUMN_TEXT_1};
	private ProgressDialog m_dialog;
	
	public ArrayList<Product> m_products;

	public CatalogSearchView(Context context, Activity activity) {
		super(context);
		m_activity = activity;
		
		this.setQueryHint(context.getString(R.string.ht_search_products));
		this.setOnQueryTextListener(this);

		// An empty cursor gives the view a working adapter before the first search returns.
		MatrixCursor cursor = new MatrixCursor(COLUMNS);

		m_suggestionsAdapter = new ProductSuggestionsAdapter(activity
				.getSupportActionBar().getThemedContext(), cursor);
		this.setSuggestionsAdapter(m_suggestionsAdapter);

	}

	
	@Override
	public boolean onQueryTextSubmit(String query) {
		if (m_task != null) {
			m_task.cancel(true);
			m_task = null;
		}

		m_task = new ProductsSearchTask(this, getContext(), query);
		m_task.execute();

		// Returning true marks the submit as handled, so SearchView does not start its own search
		// action.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public void onPreExecute() {
		// An earlier dialog is dismissed before it is replaced, so only the newest one is on screen.
		if (m_dialog != null){
			m_dialog.dismiss();
		}
				
		m_dialog = new ProgressDialog(getContext());
		m_dialog.setMessage(getContext().getText(R.string.dg_searching));
		m_dialog.show();
	}

	@Override
	public void onPostExecute(Void result) {
		m_dialog.dismiss();
	}
	

	@Override
	public void onPostExecute(ArrayList<Product> products) {

		MatrixCursor cursor = new MatrixCursor(COLUMNS);

		for (Product product : products) {
			// Names may contain HTML; fromHtml renders it and toString keeps only the text, e.g.
			// "<b>Pump</b>" becomes "Pump".
			cursor.addRow(new String[] { product.id, Html.fromHtml(product.name).toString()});
		}

		m_products = products;

		m_suggestionsAdapter = new ProductSuggestionsAdapter(m_activity.getSupportActionBar().getThemedContext(), cursor);

		this.setSuggestionsAdapter(m_suggestionsAdapter);
		
		// re-set the current query so the new suggestions are shown
		this.setQuery(this.getQuery(),false);
		
		if (m_products.isEmpty()){
			Toast.makeText(getContext(), R.string.msg_no_search_result, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public String getPdoId() {
		// ProductsSearchTask builds its URL from the query and never calls this, so the null is
		// not read by it.
		return null;
	}
}
