/*
 * Turns a list of products into list rows, using one of two layouts depending on whether the
 * product has an image URL. getItemViewType picks the layout type. getView inflates that layout
 * only when no recycled row is given, and keeps the row's views in a ViewHolder stored in the
 * row's tag. Rows with an image pass the URL to an ImageManager, built once in the constructor
 * from the application context, which loads it into the row's ImageView.
 */
package pv.evacuum.catalog;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pv.evacuum.R;
import pv.evacuum.helper.ImageManager;

public class ProductImageItemAdapter extends ArrayAdapter<Product> {
	
	/**
	 * The same list the ArrayAdapter was built with, so positions here match the rows the list
	 * shows.
	 */
	private ArrayList<Product> m_products;
    private Context m_context;
    public ImageManager imageManager;
	
	public ProductImageItemAdapter(Context i_context, int i_textViewResourceId, ArrayList<Product> i_products) {
		super(i_context, i_textViewResourceId, i_products);
		m_products = i_products;
		m_context = i_context;
		
		imageManager = new ImageManager(m_context.getApplicationContext());
	}
	
	/**
	 * Rows with and without an image use different layouts, so the list recycles them apart.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int i_position) {
		String image = m_products.get(i_position).image;
		// A null or empty image gives type 0, the text-only layout; anything else gives type 1.
		// The list only hands getView a recycled view of the same type, which keeps holder.image
		// non-null exactly for products that have an image.
		return image == null || image.length() <= 0 ? 0 : 1;
	}

	@Override
	public View getView(int i_position, View i_convertView, ViewGroup i_parent) {
		View v = i_convertView;
		Product product = m_products.get(i_position);
		ViewHolder holder; 
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            holder = new ViewHolder();
            
            if(product.image == null || product.image.length() <= 0)  {
            	v = vi.inflate(R.layout.product_list_item, null);
            }  else  {
            	v = vi.inflate(R.layout.product_image_list_item, null);
            	holder.image = (ImageView) v.findViewById(R.id.list_image_myproducts);
            }
            
            holder.title = (TextView) v.findViewById(R.id.list_tx_title);
            
            v.setTag(holder);
        } else {
        	holder = (ViewHolder) v.getTag();
		}
        
        if (product != null)  {
        	String productName = Html.fromHtml(product.name).toString();
        	holder.title.setText(productName);
        	Log.v("ProductImageItemAdapter", productName);
            if(holder.image != null)  {
            	holder.image.setTag(product.image);
            	imageManager.displayImage(product.image, m_context, holder.image);
            }
        }
        return v;
	}
	
	public static class ViewHolder  {
		  public TextView title;
		  public ImageView image;
	}

}
