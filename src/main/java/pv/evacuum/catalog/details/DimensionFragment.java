/*
 * Shows a product's dimension drawing as a zoomable image. When the product carries legend HTML,
 * it also shows a button that opens that legend in a dialog. The image follows the same
 * asynchronous path as the characteristics tab: the dimension image URL is sent to the shared
 * ImageLoader. The completion callback then adds a GestureImageView to the imageLayout container
 * found through m_layout. The legend button is set up synchronously, after the load is requested,
 * and reads the same m_product.
 */
package pv.evacuum.catalog.details;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.polites.android.GestureImageView;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;

public class DimensionFragment extends ProductDetailsWebViewFragment {

	protected static final String TAG = "DimensionFragment";
	
	private ProgressBar m_progressBar;
    private GestureImageView m_imageView;
    private RelativeLayout m_layout;
	private TextView m_textView;
    private Product m_product;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.product_dimensions_fragment, container, false);
		
		// Stored so the asynchronous load callback can find the image container after this method
		// has returned.
		m_layout = (RelativeLayout)view.findViewById(R.id.layout);
		
		Bundle b = getArguments();
		// The product must carry a non-null dimension, since its imageUrl is read directly.
		if(b.containsKey("product")){
			// Get the product from the arguments
			m_product = b.getParcelable("product");
			
			// Load the dimension drawing
			ImageLoader.getInstance().loadImage(m_product.dimension.imageUrl, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
	            }
	 
				@Override
	            public void onLoadingFailed(String imageUri, View view, FailReason failReason){
	            	// Failures are only logged; the image area stays empty.
	            	Log.e(TAG, failReason.toString());
	            }

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The user may have left the screen while the image loaded.
					if (getActivity() == null) {
						// A detached fragment has no Context for building the view, so the bitmap
						// is discarded.
						return;
					}
					
					Log.v(TAG, "Image load completed");
					
					GestureImageView m_imageView = new GestureImageView(getActivity());
					
					// Affect the desired changes to the GestureImageView...
					m_imageView.setMaxScale(10f);
					// Zoom ranges from the fitted size (1x) to ten times it.
					m_imageView.setMinScale(1f);
					m_imageView.setImageBitmap(loadedImage);
					
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					
					m_imageView.setLayoutParams(lp);
					
					ViewGroup gv = (ViewGroup) m_layout.findViewById(R.id.imageLayout);
					
					// Each completion adds another child to imageLayout.
					gv.addView(m_imageView);
				}
	            
	            @Override
	            public void onLoadingCancelled(String imageUri, View view) {
	            	Log.v(TAG, "Image load canceled");
	            	Log.v(TAG, imageUri);
	            }

	      });
		}
		
		Button button = (Button)view.findViewById(R.id.legendButton);
		
		// The legend must be non-null because its length is read. An empty legend hides the button
		// entirely.
		if(m_product.dimension.legend.length() > 0){
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {

					AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
					alert.setTitle(getActivity().getString(R.string.btn_legend));
	
					final WebView wv = new WebView(getActivity());
					// The asset base URL lets relative references inside the legend HTML resolve
					// against the app's bundled assets. The data is treated as UTF-8 HTML with no
					// history URL.
					wv.loadDataWithBaseURL("file:///android_asset/",
							m_product.dimension.legend, 
							"text/html", 
							"utf-8", 
							null); 
	
					wv.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// Links tapped inside the legend load in this same dialog WebView
							// instead of leaving the app. Returning true marks the URL as handled.
							view.loadUrl(url);
							return true;
						}
					});
					alert.setView(wv);
					alert.setNegativeButton(getActivity().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						// Cancel only dismisses the dialog.
						public void onClick(DialogInterface dialog, int id) {}
					});
					alert.show();
	
				}
			});
		} else {
			button.setVisibility(View.GONE);
		}
        return view;
    }

    
}
