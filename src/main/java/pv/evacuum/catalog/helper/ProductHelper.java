/*
 * Gives the app one shared access point to the "products" table, whose rows are matched by the
 * pdoId column against Product.id. Writes go through save, removeFavorite, deleteProduct and
 * removeProduct, and each posts an UpdateDBEvent on the default EventBus so listeners can refresh.
 * One row carries both the favorite flag and the comment, which is why removeProduct only clears
 * the flag while a comment remains and deletes the row otherwise. The existence, favorite and
 * comment checks all require exactly one matching row.
 */
package pv.evacuum.catalog.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;
import pv.evacuum.data.DatabaseManager;
import pv.evacuum.data.UpdateDBEvent;

/**
 * Helper class for Products
 * provides access to
 *      productExists: checks if a Product exists in the database
 *      save: saving a Product
 *      fetchProduct: fetching a Product
 *      deleteProduct: removing a Product
 */
public class ProductHelper {
    /**
     * Holds the single helper; only the context of the first getInstance call is kept and used for
     * the database and for toasts.
     */
    private static ProductHelper instance = null;
    private Context context = null;
    private DatabaseManager databaseManager;
    private static final String TABLE = "products";
    private static final String TAG = "ProductHelper";


    /**
     * Constructor of the class
     * initialize databaseManager and save the context
     * @param context
     */
    private ProductHelper(Context context) {
        this.context = context;
        this.databaseManager = new DatabaseManager(this.context);
    }

    /**
     * singleton method
     * @param context
     * @return
     */
    public static ProductHelper getInstance(Context context) {
        if (instance == null) {
            // Later calls return this instance and ignore the context they pass.
            instance = new ProductHelper(context);
        }

        return instance;
    }

    /**
     * checking if Product exists in the database
     * based on the given productId
     * @param pdoId
     * @return
     */
    public boolean productExists(String pdoId) {
        Boolean productExists = false;
        SQLiteDatabase myDatabase = this.databaseManager.getReadableDatabase();

        Cursor productsCursor = myDatabase.query(
                TABLE,
                new String[]{ "_id", "pdoId"},
                "pdoId = ?",
                new String[]{pdoId},
                null,
                null,
                null
        );

        // Only a single match counts; zero rows, or two rows with the same pdoId, both give false.
        if(productsCursor.getCount() == 1){
            Log.v(TAG,"Cursor count: " + String.valueOf(productsCursor.getCount()));
            productExists = true;
        }
        
        productsCursor.close();

        return productExists;
    }

    /**
     * insert or update Product
     * @param product
     */
    public void save(Product product) {
        SQLiteDatabase myDatabase = this.databaseManager.getReadableDatabase();

        ContentValues values = new ContentValues();

        values.put("name", product.name);
        values.put("pdoId", product.id);
        values.put("orderNumber", product.orderNumber );
        values.put("discription", product.description );
        // Defaults are written back into the caller's Product, so after save a null favorite reads
        // 0 and a null comment reads the empty string.
        if(product.favorite == null){
            product.favorite = 0;
        }
        values.put("favorite", product.favorite);
        if(product.comment == null){
            product.comment = "";
        }
        values.put("comment", product.comment);

       // The bitmap is stored as JPEG at quality 100; without a bitmap no image value is put, so
       // an update leaves the stored image as it was.
       if(product.bitmap != null){
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            product.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            if(byteArray!= null){
                values.put("image", byteArray);
            }
        }

        // Updates when exactly one row has this pdoId and inserts otherwise; the update touches
        // every row with that pdoId.
        if (!productExists(product.id)) {
            Long insertId = myDatabase.insert(TABLE, null, values);
            Log.v("Product insert:", product.db_id + " insertId"+ insertId );
        }else {
            int update = myDatabase.update(TABLE, values, "pdoId = ?", new String[]{product.id});
            Log.v("Product update:", String.valueOf(update) );
        }

        Toast.makeText(context, R.string.db_data_saved, Toast.LENGTH_SHORT).show();
        // The event is posted on both paths, so listeners refresh whether the row was inserted or
        // updated.
        EventBus.getDefault().post(new UpdateDBEvent()); 
    }

    /**
     * fetching an existing Product based on the productId
     * @param  pdoId
     * @return Product
     */
    public Product fetchProduct(String pdoId) {
        Product product;

        SQLiteDatabase myDatabase = this.databaseManager.getReadableDatabase();

        Cursor productsCursor =
            myDatabase.query(
                TABLE,
                new String[] {
                    "_id",
                    "pdoId",
                    "name",
                    "orderNumber",
                    "discription",
                    "image",
                    "favorite",
                    "comment"
                },
                "pdoId = ?",
                new String[]{pdoId},
                null,
                null,
                null
            );

        // A product is built only for a single matching row; no match or several matches give
        // null, and the cursor is closed on both paths.
        if (productsCursor.getCount() == 1) {
            productsCursor.moveToFirst();

            product = new Product();
            product.db_id = productsCursor.getString(productsCursor.getColumnIndex("_id"));
            product.id = productsCursor.getString(productsCursor.getColumnIndex("pdoId"));
            product.name = productsCursor.getString(productsCursor.getColumnIndex("name"));
            product.orderNumber = productsCursor.getString(productsCursor.getColumnIndex("orderNumber"));
            product.description = productsCursor.getString(productsCursor.getColumnIndex("discription"));
            // favorite is stored as an integer; isFavorite treats only 1 as set, and
            // removeFavorite writes 0.
            product.favorite = productsCursor.getInt(productsCursor.getColumnIndex("favorite"));
            product.comment = productsCursor.getString(productsCursor.getColumnIndex("comment"));
            product.nextOperation = "getItemDetails";

            productsCursor.close();
        } else {
            productsCursor.close();
            product = null;
        }

        return product;
    }

    /**
     * deleting an existing Product from the database
     * @param pdoId
     */
    public void deleteProduct(String pdoId) {
        SQLiteDatabase myDatabase = this.databaseManager.getReadableDatabase();
        // Removes every row with this pdoId; unlike save, it shows no toast.
        myDatabase.delete(
                TABLE,
                "pdoId = ?",
                new String[]{pdoId}
                );

        EventBus.getDefault().post(new UpdateDBEvent());
    }

    public boolean isFavorite(String pdoId){
        Boolean isFavorite = false;
        
        SQLiteDatabase myDatabase = this.databaseManager.getReadableDatabase();

        // Only rows whose favorite value is 1 match, so a stored 0 or a missing row both give
        // false.
        Cursor productsCursor = myDatabase.query(
                TABLE,
                new String[]{ "_id", "pdoId"},
                "pdoId = ? AND favorite = ?",
                new String[]{pdoId, "1"},
                null,
                null,
                null
        );

        if(productsCursor.getCount() == 1){
            isFavorite = true;   
        }
        productsCursor.close();

        return isFavorite;
    }

    public void removeFavorite(String pdoId){
        SQLiteDatabase myDatabase = this.databaseManager.getReadableDatabase();
        ContentValues cValues = new ContentValues();
        // Only the flag changes; the name, comment and other columns stay in the row.
        cValues.put( "favorite", 0);
        myDatabase.update(
                TABLE,
                cValues,
                "pdoId = ?",
                new String[]{pdoId}
        );

        Toast.makeText(context, R.string.db_data_saved, Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new UpdateDBEvent());    
    }


    public boolean hasComment(String pdoId){
        Boolean hasComment = false;

        SQLiteDatabase myDatabase = this.databaseManager.getReadableDatabase();

        Cursor productsCursor = myDatabase.query(
                TABLE,
                new String[]{ "_id", "pdoId"},
                "pdoId = ? AND comment NOT NULL AND comment <> '' ",
                new String[]{pdoId},
                null,
                null,
                null
        );

        if(productsCursor.getCount() == 1){
            hasComment = true;
        }
        productsCursor.close();

        return hasComment;
    }

    public void removeProduct(String pdoId){

        // A row with a comment is kept so the note survives, with only its favorite flag cleared;
        // a row without a comment is deleted.
        if(hasComment(pdoId)){
            Log.v(TAG,"remove favorite bit");
            removeFavorite(pdoId);
        } else {
            Log.v(TAG,"delete product from db");
            deleteProduct(pdoId);
        }

        // The branch above has already posted an UpdateDBEvent, and removeFavorite has shown a
        // toast too, so listeners get two events per call.
        Toast.makeText(context, R.string.db_data_saved, Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new UpdateDBEvent());
    }
}
