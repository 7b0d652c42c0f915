/*
 * Shows a product's characteristic curve image as a zoomable view. The product arrives as a
 * Parcelable under the "product" argument. Its curve URL is handed to the shared ImageLoader,
 * which fetches the image asynchronously. When loading completes, a GestureImageView is built and
 * added to the imageLayout container inside the inflated layout. onCreateView returns before the
 * image arrives, so the callback reaches that container through the m_layout field.
 */
package pv.evacuum.catalog.details;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.polites.android.GestureImageView;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;

public class CharacteristicsFragment extends ProductDetailsWebViewFragment {

	protected static final String TAG = "CharacteristicsFragment";
	
    private ProgressBar m_progressBar;
    private GestureImageView m_imageView;
    private LinearLayout m_layout;
	private TextView m_textView;
    private Product m_product;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.product_characteristics_fragment, container, false);
		// Kept in a field because the load callback runs after onCreateView has returned and needs
		// this layout to find the image container.
		m_layout = (LinearLayout)view.findViewById(R.id.layout);
		
		Bundle b = getArguments();
		// Without a "product" argument no image is requested and the image container stays empty.
		if(b.containsKey("product")){
			
			m_product = b.getParcelable("product");
			
			Log.v(TAG, "Characteristics: " + m_product.curve);
			
			// Load the characteristic curve image
			ImageLoader.getInstance().loadImage(m_product.curve, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
	            }
	 
				@Override
	            public void onLoadingFailed(String imageUri, View view, FailReason failReason){
	            	// A failed load is only logged; nothing replaces the missing image.
	            	Log.e(TAG, failReason.toString());
	            }

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The user may have left the screen while the image loaded.
					if (getActivity() == null) {
						// Once the fragment is detached there is no Context to build a view with,
						// so the loaded bitmap is dropped.
						return;
					}
					GestureImageView m_imageView = new GestureImageView(getActivity());
					
					// Affect the desired changes to the GestureImageView...
					m_imageView.setMaxScale(10f);
					// Zoom is bounded from the fitted size (1x) up to ten times that size.
					m_imageView.setMinScale(1f);
					m_imageView.setImageBitmap(loadedImage);
					
					// Both dimensions fill the parent, so the image takes the whole container.
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					
					m_imageView.setLayoutParams(lp);
					
					ViewGroup gv = (ViewGroup) m_layout.findViewById(R.id.imageLayout);
					
					// Every completed load adds one more child to imageLayout.
					gv.addView(m_imageView);
				}
	            
	            @Override
	            public void onLoadingCancelled(String imageUri, View view) {
	            	Log.v(TAG, "Image load canceled");
	            	Log.v(TAG, imageUri);
	            }

	      });
		}
        return view;
    }
    
}
