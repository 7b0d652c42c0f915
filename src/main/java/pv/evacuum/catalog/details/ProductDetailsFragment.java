/*
 * Fills the overview tab for one product: its name, order number, image and an HTML description
 * built from the overview map. It also wires buttons to save or remove the product as a favourite,
 * write a note, and share the product by email. onCreateView binds the views, and setProduct fills
 * them, merging the favourite flag and note from the stored copy held by productHelper. The
 * buttons are configured after that. The fragment is registered on the default EventBus from
 * onCreate to onDestroy, and each UpdateDBEvent rewires the save and note buttons. Other methods
 * push further detail fragments onto the back stack.
 */
package pv.evacuum.catalog.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Map;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;
import pv.evacuum.catalog.helper.ProductHelper;
import pv.evacuum.data.UpdateDBEvent;
import pv.evacuum.helper.ImageDownloader;

public class ProductDetailsFragment extends Fragment {

	protected ImageView productImageView;
	protected TextView productNameTextView;
	
	/**
	 * Raw HTML form of the description, kept before rendering so getMailBody can embed it in the
	 * email.
	 */
	protected String htmlDiscription = new String();
	protected TextView productDescritionTextView;
	protected Button saveButton;
	protected TextView m_orderNumberTextView;
	protected ProductHelper productHelper;
	/**
	 * Starts as an empty Product, so the button setup still has an object to read when no product
	 * argument is passed.
	 */
	protected Product m_product = new Product();
	protected Boolean m_needsLoad = true;
	private ImageDownloader imageDownloader;
	
	protected Button noteButton;
	
	protected Button shareButton;

	private final String TAG = new String("ProductDetailsFragment");

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        // Registration is what routes UpdateDBEvent to onEvent; the matching unregister in
        // onDestroy stops delivery to a destroyed fragment.
        EventBus.getDefault().register(this);
        Log.v(TAG, "onCreate");
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Log.v(TAG, "onCreateView()");
		
		// Must be set before setProduct, which queries this helper for the stored product.
		productHelper = ProductHelper.getInstance(getActivity());
		
        // The layout comes from getViewLayout, so an override can swap it. Any replacement must
        // still contain every id looked up below.
        View view = inflater.inflate(getViewLayout(), container, false);
         
        saveButton = (Button)view.findViewById(R.id.save_product_button);
        noteButton = (Button)view.findViewById(R.id.product_notes_button);
        shareButton = (Button)view.findViewById(R.id.share_product_button);
        productNameTextView = (TextView) view.findViewById(R.id.product_details_name);
        m_orderNumberTextView = (TextView) view.findViewById(R.id.tx_bestellnummer);
        productDescritionTextView = (TextView) view.findViewById(R.id.tx_product_details);
        productImageView = (ImageView) view.findViewById(R.id.product_image);


        if ( getArguments().containsKey("product")){
            // Pull the product object from the bundle
        	setProduct( getArguments().getParcelable("product"));
        }
		
        // Configured after setProduct so the save button checks the final product id.
        configureSaveButton();
        configureNoteButton();
        configureShareButton();
	
		return view;
    }
    
    public int getViewLayout(){
    	return R.layout.product_details_fragment;
    }
    
    /**
     * Requires productHelper and all views to be bound already. It changes the passed Product
     * itself, overwriting favorite and comment with the stored values.
     */
    public void setProduct(Product product){
		
		Log.v(TAG, "pdoId :" + product.id);
		m_product = product;
		// The stored favourite flag and note belong to the product, so saving keeps them.
		Product storedProduct = productHelper.fetchProduct(m_product.id);
		if(storedProduct != null){
			m_product.favorite = storedProduct.favorite;
			m_product.comment = storedProduct.comment;
		}
		
		// The name may contain markup; converting through fromHtml and then toString leaves plain
		// text.
		productNameTextView.setText(Html.fromHtml(m_product.name).toString());
		
		m_orderNumberTextView.setText(getActivity().getString(R.string.tx_bestellnummer) + " " + m_product.orderNumber);
		String productImageUrl = m_product.image;
		
		// m_product.image must be non-null for compareTo. An empty URL hides the image view; any
		// other URL is downloaded into it.
		if(productImageUrl != "" && productImageUrl.compareTo("")!=0){
			imageDownloader = new ImageDownloader(productImageView, productImageUrl);
			imageDownloader.execute();
		} else{
			productImageView.setVisibility(View.GONE);
		}

		try{
			// Each value is appended to the view's current text followed by two breaks. Example:
			// values "A" and "B" give "A <br><br>B <br><br>". Text accumulates, so a second call
			// on the same view appends again. The order follows the map's iteration order.
			for (Map.Entry<String, String> stringKolumne : m_product.overview.entrySet()) {
				String text = stringKolumne.getValue() + " <br><br>";
				productDescritionTextView.setText(productDescritionTextView.getText() + text);
			}
		}catch(Exception exc){
			// Any failure, such as a null overview map, is logged, and the description keeps
			// whatever was appended so far.
			Log.e(TAG, "Overview Error", exc);
		}
		
		// The still-raw HTML is stored in the product and in htmlDiscription before the view
		// switches to the rendered form.
		m_product.description = productDescritionTextView.getText().toString();
		htmlDiscription = m_product.description;
		productDescritionTextView.setText(Html.fromHtml(productDescritionTextView.getText().toString()));

    }
    
    public Product getProduct(){
    	return m_product;
    }
    
    /**
     * Adds rather than replaces, so this fragment stays underneath and Back returns to it. Reusing
     * this fragment's arguments gives the new fragment the same product.
     */
    public void viewTechnicalData(){
        TechnicalDataFragment newFragment = new TechnicalDataFragment();

        // Pass the bundle through to the fragment
        newFragment.setArguments(getArguments());

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Add the fragment to the container view,
        // and add the transaction to the back stack so the user can navigate back
        transaction.add(R.id.products_fragment_container, newFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }
    
    /**
     * Same pattern as viewTechnicalData: the supplies list is added on top with a back-stack entry
     * and the same arguments.
     */
    public void viewSupplies(){
        SuppliesListFragment newFragment = new SuppliesListFragment();

        // Pass the bundle through to the fragment
        newFragment.setArguments(getArguments());

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Add the fragment to the container view,
        // and add the transaction to the back stack so the user can navigate back
        transaction.add(R.id.products_fragment_container, newFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }
    
    public void viewWebViewWithUrl(String url, String loadJson){

    	// Opens a web-view detail fragment over this one with a back-stack entry. It receives the
    	// url as its only argument.
    	ProductDetailsWebViewFragment newFragment = new ProductDetailsWebViewFragment();

    	Bundle b = new Bundle();
        b.putString("url", url);
    	
        // Pass the bundle through to the fragment
        newFragment.setArguments(b);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Add the fragment to the container view,
        // and add the transaction to the back stack so the user can navigate back
        transaction.add(R.id.products_fragment_container, newFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }
    
    /**
     * The label and click action are chosen from the stored favourite state at call time. Clicking
     * does not relabel the button; it changes only when this method runs again, as onEvent does.
     */
    public void configureSaveButton(){
    	
		
		if(productHelper.isFavorite(m_product.id)){
			Log.v(TAG, "in Favoriten");
			saveButton.setText(R.string.mn_remove_product_from_myproducts);
			saveButton.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Exceptions from the helper are printed and swallowed, so a failed removal
					// leaves the screen as it was.
					try {
						removeProduct();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			Log.v(TAG, "in Favoriten");
			saveButton.setText(R.string.mn_add_product_to_myproducts);
			saveButton.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						saveProduct();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
    }
    
    public void configureNoteButton(){
		noteButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentProduct();
			}
		});
    }
    
    public void configureShareButton(){
		shareButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMail();
			}
		});
    }
    
    protected void saveProduct() throws IOException{
		// The flag is set before saving so the stored copy is marked as a favourite; the note
		// merged in setProduct is saved with it.
		m_product.favorite = 1;
		productHelper.save(m_product);
		Log.v(TAG + " nach ProductDetailsFragment", String.valueOf(productHelper.isFavorite(m_product.id)));
	}
    
    protected void removeProduct() throws IOException{
		// Removal is by id alone; the in-memory favorite flag is left unchanged.
		productHelper.removeProduct(m_product.id);
		Log.v(TAG + " nach removeProduct", String.valueOf(productHelper.isFavorite(m_product.id)));
	
	}
    
    protected void commentProduct(){
		FragmentManager fm = getActivity().getSupportFragmentManager();
	    ProductNoteDialogFragment productNoteDialogFragment = new ProductNoteDialogFragment();
	    // The dialog receives this same Product instance; the tag names the dialog in the fragment
	    // manager.
	    productNoteDialogFragment.setProduct(m_product);
	    productNoteDialogFragment.show(fm, "product_notes_dialog_fragment");
	}
    
    /**
     * EventBus calls this for each posted UpdateDBEvent. The share button is not rewired because
     * its action does not depend on stored state.
     */
    public void onEvent(UpdateDBEvent event) {
    	Log.v("ProductDetailsFragment.onEvent()", "Product exists" + String.valueOf(productHelper.productExists(m_product.id)));
    	configureSaveButton();
    	configureNoteButton();
    }
    
    /**
     * The subject is empty and the body is the HTML from getMailBody converted to styled text. The
     * user picks the sending app from a chooser. The result is always true.
     */
    private boolean sendMail() {
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	
    	// Set the subject line
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
    	
    	// Create the body of the email
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getMailBody())); 
    	
    	// Set the type of email
        emailIntent.setType("text/html");
        
        startActivity(Intent.createChooser(emailIntent, getString(R.string.mn_tell_a_friend))); 

        return true;
    }
    
    /* Concatenates the HTML header with the catalog data and returns it
     * 
     */
    private String getMailBody(){
    	// Builds an outer table holding the greeting, a coloured rule and an inner product table.
    	// The name, order number and raw description are inserted as they are.
    	String txt;
        
    	/* Add the header */
    	txt = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">" +
                "<html><head>" +
    			"<title>" + getString(R.string.html_recommendation) + "</title>" +
    			"</head><body>" +
    			"<table width=\"100%\" border=\"0\">" +
    			"<tr bgcolor=\"#fff\"><td colspan=\"2\"></td></tr>" +
    			"<tr bgcolor=\"#c03\"><td colspan=\"2\" height=\"3px\"></td></tr>" +
    			"<tr><td colspan=\"2\"><p>" + getString(R.string.html_sir_madam) + "</p><p>" + getString(R.string.html_recommend_follwing) + "</p></td></tr>" +
    			"<tr><td colspan=\"2\">";
    	
    	/* Add the catalog object */
    	txt += "<table><tr><td colspan=\"2\">" + m_product.name +"</td></tr>";
    	// The order-number cell starts with a line break.
    	txt += "<tr><td>" + getString(R.string.tx_bestellnummer) + "</td><td><br>" + m_product.orderNumber + "</td></tr>";
    	txt += "<tr><td><br>"+getString(R.string.tx_overview)+"</td><td>" + htmlDiscription + "</td></tr>";
    	txt += "<tr><td colspan=\"2\"><p>" + m_product.name + "</p></td></tr>";
	    txt += "</table>";
	    
	    /* Add the footer */
	    txt += "</td></tr></table></body></html>";
    	
    	return txt;
    }
    
}
