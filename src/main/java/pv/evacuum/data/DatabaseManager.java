package pv.evacuum.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * = DatabaseManager =
 * Class handles creation of database.
 */
public class DatabaseManager extends SQLiteOpenHelper{
	
	// Database version
	private static final int DB_VERSION = 2;
	
	// Database name
	private static final String DB_NAME = "myProducts.db";
	
	// SQL statements
	private static final String PRODUCTS_CREATE = "CREATE TABLE products (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"pdoId TEXT NOT NULL," +
			"name TEXT NOT NULL," +
			"orderNumber TEXT NOT NULL," +
			"discription TEXT NULL," +
			"image BLOB NULL," +
			"favorite TINYINT(1) NOT NULL DEFAULT 0," +
			"comment TEXT NULL," +
			"UNIQUE (pdoId))";
	
	/**
	 * Any change of DB_VERSION runs onUpgrade, which drops the table. All stored products,
	 * favorites and comments are lost.
	 */
	private static final String PRODUCTS_DROP = "DROP TABLE IF EXISTS products";
	
	
	/**
	 * Constructor for {@link DatabaseManager}.
	 * 
	 * @param context
	 * 	context to use to create the database
	 */
	public DatabaseManager(Context context){
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// UNIQUE (pdoId) allows one row per pdoId, so inserting the same pdoId twice fails.
		db.execSQL(PRODUCTS_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL(PRODUCTS_DROP);
		db.execSQL(PRODUCTS_CREATE);
	}
	
}
