/*
 * Displays a product's datasheet PDF through the inherited PDF loading. A local filename is built
 * from the order number and the current short language, and a download URL is built from a base
 * address plus that same filename. Both are passed to loadPdf. The base address comes from the
 * system property "evacuum.datasheetUrl", with a built-in fallback. Without a product argument,
 * only a "no file found" toast is shown.
 */
package pv.evacuum.catalog.details;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.pdfview.PDFView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Toast;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;
import pv.evacuum.helper.Language;
import pv.evacuum.pdf.PDFFragment;

public class DatasheetFragment extends PDFFragment {

	protected static final String TAG = "DimensionFragment";
	private Product m_product;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.product_datasheet_fragment, container, false);
		
		// pdfView is an inherited field and must be set before loadPdf runs, so the document has a
		// view to render into.
		pdfView = (PDFView)view.findViewById(R.id.pdfView);
		
		Bundle b = getArguments();
		if(b.containsKey("product")){
			// Get the product from the arguments
			m_product = b.getParcelable("product");
			
			// Load the PDF
			loadPdf(getPdfFilename(), getPdfUrl());
			
		} else {
			// Show error message
			Toast.makeText(getActivity(), R.string.msg_no_file_found, Toast.LENGTH_SHORT).show();
		}
	        
		return view;
	}
    
    private String getPdfFilename(){
    	// m_product must already be set. Example: order number "12345" with short language "DE"
    	// gives "12345.de.pdf".
    	String filename = m_product.orderNumber + "." + Language.getShortLanguage().toLowerCase() + ".pdf";
    	Log.v(TAG, filename);
    	return filename;
    }
    
    private String getPdfUrl(){    	
    	// Build the download URL from the datasheet filename
    	String pdfUrl = System.getProperty("evacuum.datasheetUrl", "https://www.catalog-host.example/productPdfs/") + getPdfFilename();
    	Log.v(TAG, pdfUrl);
    	return pdfUrl;
    }
    
}
