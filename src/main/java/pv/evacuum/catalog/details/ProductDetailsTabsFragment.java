/*
 * Shows one Product in a tabbed pager and holds the actions around it. onCreateView takes the
 * product from the "product" argument, hands it to a ProductDetailsTabAdapter on the ViewPager and
 * links a PagerSlidingTabStrip to that pager. The task callbacks show a progress dialog and then
 * dismiss it. saveProduct and removeProduct pass m_product to the shared ProductHelper, and
 * sendMail shares an HTML summary built by getMailBody.
 */
package pv.evacuum.catalog.details;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import java.io.IOException;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;
import pv.evacuum.catalog.ProductFragmentInterface;
import pv.evacuum.catalog.helper.ProductHelper;
import pv.evacuum.catalog.tasks.ProductDetailsTaskInterface;

public class ProductDetailsTabsFragment extends Fragment implements ProductDetailsTaskInterface, ProductFragmentInterface {

    private final static String Tag = "ProductDetailsTabFragment";

    private Product m_product;
    private ProgressDialog m_progressDialog;
   
 	@Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

 	    // The fragment needs an arguments Bundle, since getArguments() is dereferenced; without
 	    // the "product" key, m_product stays null on a fresh instance.
 	    Bundle bundle = getArguments();
        if (bundle.containsKey("product")) {
            m_product = bundle.getParcelable("product");
        }

        View view = inflater.inflate(R.layout.product_details_tabs, container, false);

        ViewPager pager = (ViewPager)view.findViewById(R.id.pager);
        // The child fragment manager is used because the tab pages are fragments nested inside
        // this one.
        pager.setAdapter(new ProductDetailsTabAdapter(getChildFragmentManager(), m_product, getActivity()));

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);
        // The strip is linked after setAdapter because it builds its tabs from the pager's
        // adapter.
        tabs.setViewPager(pager);

        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPreExecute() {
        // The dialog reference is kept so onPostExecute(Void) can dismiss it, so onPreExecute must
        // run first.
        m_progressDialog = ProgressDialog.show (getActivity(), "", getString(R.string.loading), true);
    }

    @Override
    public void onPostExecute(Void object) {
        m_progressDialog.dismiss();
    }

    @Override
    public void onPostExecute(Product product) {
    }

    public void inflateMenu(MenuInflater menuInflater, Menu menu) {
        // Masking keeps only the size bits of screenLayout, so the test holds for large and
        // extra-large screens.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
        }
    }

     private boolean sendMail() {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        // Html.fromHtml turns the markup into styled text, so the receiving app gets formatting
        // rather than raw tags.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getMailBody()));
        emailIntent.setType("text/html");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.mn_tell_a_friend)));

        return true;
    }

    private String getMailBody() {
        String header = new String("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" "+
            "\"http://www.w3.org/TR/html4/loose.dtd\">" +
            "<html><head><title>" + getString(R.string.html_recommendation) + "</title></head>" +
            "<body><table width=\"100%\" border=\"0\">" +
            "<tr bgcolor=\"#fff\"><td colspan=\"2\"><img alt=\"Sample Vendor\" src=\"http://www.assets-host.example//assets/images/logo.png\" width=\"50%\"></td></tr>" +
            "<tr bgcolor=\"#c03\"><td colspan=\"2\" height=\"3px\"></td></tr>" +
            "<tr><td colspan=\"2\"><p>" + getString(R.string.html_sir_madam) +"</p><p>" + getString(R.string.html_recommend_follwing) + "</p></td></tr>" +
            "<tr><td colspan=\"2\">");

        String footer = new String("</td></tr></table></body></html>");

        // Fields are concatenated without escaping, and a null field shows as "null"; the name
        // appears twice, as the first row and as the closing paragraph.
        String body = "<table><tr><td colspan=\"2\">" + m_product.name + "</td></tr>" +
                "<tr><td>" + getString(R.string.tx_bestellnummer)+ "</td><td>" + m_product.orderNumber + "</td></tr>" +
                "<tr><td>" + getString(R.string.tx_overview)+ "</td><td>" + m_product.description + "</td></tr>" +
                "<tr><td colspan=\"2\"><p>" + m_product.name + "</p></td></tr></table>";

        // The body lands in the cell the header leaves open, and the footer closes that cell and
        // the page.
        return header+body+footer;
    }

    public void saveProduct() throws IOException {
        // The flag is set before saving so the stored row gets favorite 1; save inserts or updates
        // by product id.
        m_product.favorite = 1;
        ProductHelper.getInstance(getActivity()).save(m_product);
        Log.v(Tag, "saveProduct");
    }

    protected void removeProduct() throws IOException {
        // The helper only clears the favorite flag when a comment exists, and deletes the row
        // otherwise.
        ProductHelper.getInstance(getActivity()).removeProduct(m_product.id);
        Log.v(Tag+" nach removeProduct", String.valueOf(ProductHelper.getInstance(getActivity()).isFavorite(m_product.id)));
    }

}
