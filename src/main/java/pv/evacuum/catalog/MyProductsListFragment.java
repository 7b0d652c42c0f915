/*
 * Lists the products marked as favourites in the local database and lets the user send that list
 * by mail. While its view exists, the fragment is registered with the default EventBus, and each
 * UpdateDBEvent reloads the list from the products table. Both the send button and a menu item
 * build the mail: an HTML template from the assets is filled through Mustache with a
 * MyProductListEmailData, URL-decoded, turned into plain text and passed to a share chooser. The
 * database opens in onActivityCreated and closes in onDestroyView.
 */
package pv.evacuum.catalog;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.Toast;

import pv.evacuum.R;
import pv.evacuum.data.DatabaseManager;
import pv.evacuum.data.UpdateDBEvent;

public class MyProductsListFragment extends ProductsListFragment {
	
    private Button sendButton;
	/**
	 * Holds the favourites from the last updateList, cleared and refilled in place; the same list
	 * object goes to setProducts and into the mail data, so getProductsCount reflects the last
	 * load.
	 */
	private ArrayList<Product> m_products = new ArrayList<Product>();
    private DatabaseManager m_databaseManager;
    private SQLiteDatabase m_database;

    
    private String TAG = new String( "MyProductsListFragment");

	//------------------------------------------------------------
	// LIFE-CYCLE
	//------------------------------------------------------------ 
    public void onActivityCreated(Bundle savedInstanceState) {
        // Init DB
        m_databaseManager = new DatabaseManager(getActivity());
        // Must be set before updateList runs, because updateList queries it without a null check.
        m_database = m_databaseManager.getReadableDatabase();
        super.onActivityCreated(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.my_product_list_fragment,container,false);
        ListView lv = (ListView) layout.findViewById(android.R.id.list);
        TextView emptyText = (TextView) layout.findViewById(android.R.id.empty);
        lv.setEmptyView(emptyText);
        sendButton = (Button) layout.findViewById(R.id.btn_send_my_products);
        configSendButton();
        // Pairs with unregister in onDestroyView, so events can arrive as long as the view exists.
        EventBus.getDefault().register(this);
        return layout;
    }
    
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Opened again in onActivityCreated, which follows each new view.
        m_databaseManager.close();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus reaches this method by its onEvent name for each posted UpdateDBEvent while the
     * fragment is registered, and it rebuilds the list from the database.
     */
    public void onEvent(UpdateDBEvent event) {
        updateList();
    }
   
	//------------------------------------------------------------
	// Update list
	//------------------------------------------------------------     
    protected void updateList(){
        Log.v(TAG, "MyProductListFragment.updateList()");

        // Update list
        m_products.clear();
        // Only rows whose favorite column equals "1" are selected; the getString and getInt
        // indexes below follow this column order, so reordering the array shifts every read.
        Cursor productsCursor = m_database.query("products", new String[] { "_id", "pdoId", "name", "image", "orderNumber",
                "discription", "favorite", "comment" }, "favorite = ?", new String[] { "1" }, null, null, null);
        
        while (productsCursor.moveToNext()) {
            Product product = new Product();
            product.db_id = productsCursor.getString(0);
            product.id = productsCursor.getString(1);
            // Html.fromHtml removes markup and turns entities into characters, so a stored name "A
            // &amp; B" is shown as "A & B".
            product.name =  Html.fromHtml(productsCursor.getString(2)).toString();
            product.orderNumber = productsCursor.getString(4);
            product.description = productsCursor.getString(5);
            product.favorite = productsCursor.getInt(6);
            product.comment = productsCursor.getString(7);
            // Marks each row for the detail lookup; Product carries this value through a Parcel.
            product.nextOperation = "getItemDetails";
            m_products.add(product);

        }
        productsCursor.close();
       
        setProducts(m_products);

    }
    
	//------------------------------------------------------------
	// Send Button
	//------------------------------------------------------------
    protected void configSendButton(){
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v(TAG, "onClick Methode");
                sendMail();         
            }
        });      
    }
    
	//------------------------------------------------------------
	// Send List as email
	//------------------------------------------------------------
    public boolean onOptionsItemSelected(MenuItem item){
        if( item.getItemId() == R.id.mn_send_my_products_list_item){
            sendMail();
        }
        // Returns false even when the send item was handled, so the selection is not reported as
        // consumed.
        return false;
    }
    
    public int getProductsCount(){
        return m_products.size();
    }
    
    
    private boolean sendMail(){
        Log.v(TAG, "sendMail Methode");
        // With an empty list no mail is built; a short toast shows the btn_empty_my_products_list
        // text instead.
        if( getProductsCount() > 0){
            // The rendered HTML is turned into plain text, so markup becomes text layout, for
            // example <br> becomes a newline.
            String emailBody = Html.fromHtml( getMailBody() ).toString();
            Log.v(TAG, emailBody);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_my_product_list));
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.mn_my_products) ));
        }
        else{
            Toast.makeText(getActivity().getApplicationContext(), getString( R.string.btn_empty_my_products_list ) , Toast.LENGTH_SHORT).show();
        }
        // Always returns true; both callers ignore the result.
        return true;
    }
    
    

    
     private String getMailBody(){
        StringBuilder templateBuilder = new StringBuilder();        
        // try-with-resources closes the reader even when reading fails; each line gets a '\n'
        // added back because readLine drops line endings.
        try (BufferedReader br = new BufferedReader(new InputStreamReader( getActivity().getAssets().open("templates/my_products_email_template.html" ) ))) {
            String line;
            while ((line = br.readLine()) != null) {
                   templateBuilder.append(line);
                   templateBuilder.append('\n');                   
            }
        } catch (IOException e) {
            // After this error, the text read so far (possibly none) is still compiled, so the
            // mail body can come out empty rather than the call failing.
            Log.e(TAG, "Email template not found.", e);
        }
        
        
        String html = templateBuilder.toString();
        Template tmpl = Mustache.compiler().compile(html);
        // Mustache resolves the template's names against MyProductListEmailData's fields, such as
        // title, description and products.
        String resultTemplate = tmpl.execute( new MyProductListEmailData(getActivity(), m_products) );
        Log.v( TAG, resultTemplate );
        
        
        try {
            // Percent escapes in the rendered text become characters. A literal '+' becomes a
            // space, so "A+B" turns into "A B". A '%' that starts no escape, as in "100%", keeps
            // the rendered text as it is.
            resultTemplate = URLDecoder.decode( resultTemplate, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        }
        return resultTemplate;
     }

 
    
    /**
     * Adds the menu whose send item onOptionsItemSelected handles.
     */
    public void inflateMenu(MenuInflater menuInflater, Menu menu){
        menuInflater.inflate(R.menu.my_products_list_menu, menu);
    }

    
}
