/*
 * Manages the on-device SQLite file mydatabase.db at version 1 through Android's SQLiteOpenHelper,
 * which calls onCreate on first use and onUpgrade when the stored version differs.
 */
package TalveTor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*
#############################################
This class can be used for accessing sqllite database on Google Mobile Phone and tablet
#############################################
*/
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "mydatabase.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Defines the single contact table whose columns are all text apart from ID.
	 */
	private static final String DATABASE_CREATE = "create table " + "contact"
			+ " ("
			+ "ID integer, "
			+ "name text not null, " 
			+ "surname text not null, "
			+ "sex text not null, " 
			+ "birth_date text not null" 
			+ ");";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.d("DatabaseHelper", "costruttore ");
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		Log.d("DatabaseHelper", "onCreate(SQLiteDatabase database) ");
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.d("DatabaseHelper",
				"onUpgrade( SQLiteDatabase database, int oldVersion, int newVersion )  ");
		// An upgrade drops the contact table and recreates it, so all stored rows are lost.
		database.execSQL("DROP TABLE IF EXISTS " + "contact");
		onCreate(database);
	}
}
