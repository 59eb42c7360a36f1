package com.alriria.actioncredits;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TransactionDBOpenHelper extends SQLiteOpenHelper {

	private static final String LOG_TAG = "TransactionDBOpenHelper";

	public TransactionDBOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Called when no database exists in disk and the helper class needs
		// to create a new one.
		
		Log.w(LOG_TAG, "onCreate");
		TransactionDatabase.createAllTables(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Called when there is a database version mismatch meaning that
		// the version of the database on disk needs to be upgraded to
		// the current version.
		
		Log.w(LOG_TAG, "Upgrading Database from " + oldVersion + " to " + newVersion);

		// Upgrade to Version 2
		if (oldVersion == 1 && newVersion > 1) {

			String sql0 = "ALTER TABLE transactions_a ADD COLUMN item_id text";
			
			try {
				db.execSQL(sql0);
				
			} catch (SQLiteException e) {
				Log.e(LOG_TAG, "Exception adding item id column", e);
			}
		}
		
		// Upgrade to Version 3
		if (oldVersion < 3 && newVersion >= 3) {

			TransactionDatabase.createPurchasedItemsTable(db);
			TransactionDatabase.createCompletedOffersTable(db);
		}
	}
}
