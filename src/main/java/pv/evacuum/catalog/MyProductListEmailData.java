/*
 * Bundles a product list with localized title, description and table-header strings so a Mustache
 * template can render them, with field names serving as template keys.
 */
package pv.evacuum.catalog;

import android.content.Context;

import java.util.ArrayList;

import pv.evacuum.R;

public class MyProductListEmailData {
    public String title= "";
    public String description = "";
    public String table_orderNumber = "";
    public String table_productNote = "";
    
    public ArrayList<Product> products;
    
    public MyProductListEmailData(Context context, ArrayList<Product> products){
        // Keeps the caller's list itself, so later changes to that list show up when the template
        // is rendered.
        this.products = products;
        
        this.title = context.getString(R.string.email_title_my_product_list);
        this.description = context.getString(R.string.email_description_my_product_list);
        this.table_orderNumber = context.getString(R.string.tx_bestellnummer);
        this.table_productNote = context.getString(R.string.tx_note);
        
    }
}
