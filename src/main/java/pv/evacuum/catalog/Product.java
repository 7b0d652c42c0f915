/*
 * Holds one catalog product, loaded either from the products table or rebuilt from a Parcel. Only
 * id, name, image, nextView, nextOperation, db_id, orderNumber, description, favorite and comment
 * pass through a Parcel; bitmap, section, curve, dimension, overview, technicalData and
 * accessories are dropped. writeToParcel and the Parcel constructor must use the same field order.
 * fetchProduct opens its own DatabaseManager for a single lookup and closes it before returning.
 */
package pv.evacuum.catalog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import pv.evacuum.data.DatabaseManager;

public class Product implements Parcelable {    
    private static final String TAG = "ProductModel";
    // ********** Datenmodell-Felder **********//
    public String name = new String();
    public String image = new String();
    public String orderNumber = new String();
    
    
    public String section;
    public String id;
    public Bitmap bitmap; 
    public String nextView;
    public String nextOperation;
    public String db_id;
    public String description;
    public String curve; 
    /**
     * Boxed so it can hold null; writeToParcel writes null as 0, so after a round trip null
     * becomes 0.
     */
    public Integer favorite;
    public String comment = new String(); 
    
    public ProductDimension dimension;
    public HashMap<String, String> overview = new HashMap<String, String>();
    public ArrayList<TechnicalDataEntry> technicalData;
    public ArrayList<Product> accessories;

    
    public int describeContents() { return 0; }
    
    public Product (Parcel in){
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.nextView = in.readString();
        this.nextOperation = in.readString();
        this.db_id = in.readString();
        this.orderNumber = in.readString();
        this.description = in.readString();
        // readInt is unboxed into the Integer, so favorite is never null after this constructor
        // runs.
        this.favorite = in.readInt();
        this.comment = in.readString();
    }
    
    public Product (){       
    }
    
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.nextView);
        dest.writeString(this.nextOperation);
        dest.writeString(this.db_id);
        dest.writeString(this.orderNumber);
        dest.writeString(this.description);
        
        if(this.favorite != null){
            dest.writeInt(this.favorite);
        }
        else{
            dest.writeInt(0);
        }
        
        // A null comment is written as "", so it reads back as an empty string, not null.
        if( this.comment != null){  
            dest.writeString(this.comment);
        }
        else{
            dest.writeString("");
        } 
    }


    /**
     * Android looks up this public static CREATOR field by name when rebuilding Products from a
     * Parcel, for example from intent extras.
     */
    public static final Creator CREATOR = new Creator() {
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
    
    
    /**
       fetchProduct from Database
     */
    public static Product fetchProduct(String pdoId, Context context){
        DatabaseManager m_databaseManager = new DatabaseManager(context);
        SQLiteDatabase m_database = m_databaseManager.getReadableDatabase();
        
        // Matches on pdoId, the same column that updateList stores in id.
        Cursor productsCursor = m_database.query("products", new String[]{"_id", "pdoId", "name", "image", "orderNumber", "discription", "favorite", "comment"}, "pdoId = ?", new String[] { pdoId }, null, null, null);
       
        Product product;
        // Exactly one match is required: zero rows or several rows both return null, never the
        // first of several.
        if( productsCursor.getCount() == 1 ){
            product = new Product();
            productsCursor.moveToNext();
            
            product.db_id = productsCursor.getString(0);
            product.id = productsCursor.getString(1);
            // Unlike MyProductsListFragment.updateList, this keeps the name as stored, including
            // any HTML markup.
            product.name = productsCursor.getString(2);
            product.orderNumber = productsCursor.getString(4);
            product.description = productsCursor.getString(5);
            product.favorite = productsCursor.getInt(6);
            product.comment = productsCursor.getString(7);
            product.nextOperation = "getItemDetails";
            
            productsCursor.close();
        }
        else {
            product = null;
            productsCursor.close();
        }
        // The cursor is closed in both branches before the helper is closed here, whether or not a
        // row matched.
        m_databaseManager.close();
        
        return product;
    }
    

}
