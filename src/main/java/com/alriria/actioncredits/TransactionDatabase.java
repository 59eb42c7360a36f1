/*
 * Stores credit transactions, purchased items and completed offers in three SQLite tables of one
 * local database, and converts rows to and from CreditTransaction, PurchasedItem and
 * CompletedOffer objects. Most accessors first reopen the SQLiteDatabase handle through open()
 * when it is closed, then work through small protected helpers. The get*Entry and getTableEntry
 * methods return a cursor already on its first match, the build methods turn the current row into
 * an object by fixed column index, and the insert, update and delete helpers address rows by the
 * _id key. Add and update methods raise an entry's state to at least its saved value before
 * writing, and the unrecorded queries select rows whose state is still below the recorded value.
 * The restore methods merge backup lists into stored rows rather than replacing them.
 */
package com.alriria.actioncredits;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alriria.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds its own SQLiteDatabase handle but shares the static open helper with every
 * other instance.
 */
public class TransactionDatabase {

    private final static String LOG_TAG  = "TransactionDatabase";

    /**
     * The three table names; createTable and getColumnNames match them with equals(), so any other
     * name is logged as invalid by createTable and gets a null projection from getColumnNames.
     */
    protected final static String PURCHASED_ITEMS_TABLE     = "purchased_items_a";
    protected final static String TRANSACTION_TABLE         = "transactions_a";
    protected final static String COMPLETED_OFFERS_TABLE    = "completed_offers_a";

    /**
     * File name and schema version handed to the open helper in the constructor; SQLiteOpenHelper
     * uses the version to decide whether its create or upgrade callback runs when the file is
     * opened.
     */
    private static final String DATABASE_NAME               = "transactions.db";
    private static final int DATABASE_VERSION               = 3;

    /**
     * Every table begins with this autoincrement key, which is why the single ID_COLUMN index of 0
     * serves all three build methods and why update and delete address rows by it.
     */
    public static final String ID                           = "_id";
    public static final int ID_COLUMN                       = 0;

    /**
     * Each *_COLUMN index is the position of its name in TRANSACTION_COLUMN_NAMES;
     * buildTransaction reads the cursor by these numbers, so they hold only for cursors projected
     * with that array.
     */
    public static final String TRANSACTION_ID               = "transaction_id";
    public static final int TRANSACTION_ID_COLUMN           = 1;
    public static final String TIMESTAMP                    = "timestamp";
    public static final int TIMESTAMP_COLUMN                = 2;
    public static final String RECORDED_TIMESTAMP           = "recorded_timestamp";
    public static final int RECORDED_TIMESTAMP_COLUMN       = 3;
    public static final String USER                         = "user";
    public static final int USER_COLUMN                     = 4;
    public static final String TRANSACTION_NAME             = "transaction_name";
    public static final int TRANSACTION_NAME_COLUMN         = 5;
    public static final String TRANSACTION_TYPE_ID          = "transaction_type_id";
    public static final int TRANSACTION_TYPE_ID_COLUMN      = 6;
    public static final String TRANSACTION_AMOUNT           = "transaction_amount";
    public static final int TRANSACTION_AMOUNT_COLUMN       = 7;
    public static final String ORIGINAL_AMOUNT              = "original_amount";
    public static final int ORIGINAL_AMOUNT_COLUMN          = 8;
    public static final String INITIAL_BALANCE              = "initial_balance";
    public static final int INITIAL_BALANCE_COLUMN          = 9;
    public static final String FINAL_BALANCE                = "final_balance";
    public static final int FINAL_BALANCE_COLUMN            = 10;
    public static final String TRANSACTION_STATE            = "transaction_state";
    public static final int TRANSACTION_STATE_COLUMN        = 11;
    public static final String VERSION                      = "version";
    public static final int VERSION_COLUMN                  = 12;
    public static final String GAME_NAME                    = "game_name";
    public static final int GAME_NAME_COLUMN                = 13;
    public static final String GAME_ID                      = "game_id";
    public static final int GAME_ID_COLUMN                  = 14;
    public static final String ITEM_ID                      = "item_id";
    public static final int ITEM_ID_COLUMN                  = 15;

    /**
     * Projection used by every transaction query through getColumnNames; its order must match the
     * *_COLUMN indexes above. For example, inserting a new name after TIMESTAMP would move
     * RECORDED_TIMESTAMP to position 4 while RECORDED_TIMESTAMP_COLUMN still says 3, so
     * buildTransaction would read the wrong column.
     */
    private static final String[] TRANSACTION_COLUMN_NAMES  = { ID, TRANSACTION_ID, TIMESTAMP, RECORDED_TIMESTAMP, USER, TRANSACTION_NAME, TRANSACTION_TYPE_ID, TRANSACTION_AMOUNT, ORIGINAL_AMOUNT, INITIAL_BALANCE, FINAL_BALANCE, TRANSACTION_STATE, VERSION, GAME_NAME, GAME_ID, ITEM_ID };

    /**
     * Column list appended to "create table <name>" by createTable: it opens with a space and
     * parenthesis and closes with the semicolon, so it is only valid directly after a table name.
     * Timestamps, amounts, balances, state and version are integer columns; identifiers and names
     * are text.
     */
    private static final String TRANSACTION_COLUMN_CREATE_STRING = " (" +
                                                                   ID + " integer primary key autoincrement, " +
                                                                   TRANSACTION_ID + " text," +
                                                                   TIMESTAMP + " integer," +
                                                                   RECORDED_TIMESTAMP + " integer," +
                                                                   USER + " text," +
                                                                   TRANSACTION_NAME + " text," +
                                                                   TRANSACTION_TYPE_ID + " text," +
                                                                   TRANSACTION_AMOUNT + " integer," +
                                                                   ORIGINAL_AMOUNT + " integer," +
                                                                   INITIAL_BALANCE + " integer," +
                                                                   FINAL_BALANCE + " integer," +
                                                                   TRANSACTION_STATE + " integer," +
                                                                   VERSION + " integer," +
                                                                   GAME_NAME + " text," +
                                                                   GAME_ID + " text," +
                                                                   ITEM_ID + " text);";


    /**
     * Purchased-item indexes follow the same pattern: each one is the name's position in
     * PURCHASED_ITEMS_COLUMN_NAMES and is read by buildPurchasedItem.
     */
    public static final String PURCHASED_ITEM_ID                                = "item_id";//keep this the same as other column names
    public static final int PURCHASED_ITEM_ID_COLUMN                            = 1;
    public static final String PURCHASED_ITEM_UPDATE_TIMESTAMP                  = "update_timestamp";
    public static final int PURCHASED_ITEM_UPDATE_TIMESTAMP_COLUMN              = 2;
    public static final String PURCHASED_ITEM_RECORDED_TIMESTAMP                = "recorded_timestamp";
    public static final int PURCHASED_ITEM_RECORDED_TIMESTAMP_COLUMN            = 3;
    /**
     * The merge in addPurchasedItem and restoreBackedUpPurchasedItems computes remaining as
     * purchased minus removed, e.g. 8 purchased and 3 removed store 5 remaining;
     * getPurchasedItemEntries selects on the remaining column.
     */
    public static final String PURCHASED_ITEM_QUANTITY                          = "quantity_purchased";
    public static final int PURCHASED_ITEM_QUANTITY_COLUMN                      = 4;
    public static final String PURCHASED_ITEM_QUANTITY_REMOVED                  = "quantity_removed";
    public static final int PURCHASED_ITEM_QUANTITY_REMOVED_COLUMN              = 5;
    public static final String PURCHASED_ITEM_QUANTITY_REMAINING                = "quantity_remaining";
    public static final int PURCHASED_ITEM_QUANTITY_REMAINING_COLUMN            = 6;
    public static final String PURCHASED_ITEM_USER                              = "user";
    public static final int PURCHASED_ITEM_USER_COLUMN                          = 7;
    public static final String PURCHASED_ITEM_ENTRY_STATE                       = "entry_state";
    public static final int PURCHASED_ITEM_ENTRY_STATE_COLUMN                   = 8;
    public static final String PURCHASED_ITEM_VERSION                           = "version";
    public static final int PURCHASED_ITEM_VERSION_COLUMN                       = 9;
    public static final String PURCHASED_ITEM_GAME_ID                           = "game_id";
    public static final int PURCHASED_ITEM_GAME_ID_COLUMN                       = 10;

    /**
     * Projection for purchased-item queries; its order must match the PURCHASED_ITEM_*_COLUMN
     * indexes.
     */
    private static final String[] PURCHASED_ITEMS_COLUMN_NAMES    = { ID, PURCHASED_ITEM_ID, PURCHASED_ITEM_UPDATE_TIMESTAMP, PURCHASED_ITEM_RECORDED_TIMESTAMP, PURCHASED_ITEM_QUANTITY, PURCHASED_ITEM_QUANTITY_REMOVED, PURCHASED_ITEM_QUANTITY_REMAINING, PURCHASED_ITEM_USER, PURCHASED_ITEM_ENTRY_STATE, PURCHASED_ITEM_VERSION, PURCHASED_ITEM_GAME_ID };

    /**
     * Column definitions for the purchased-items table, in the same form and order as its
     * projection.
     */
    private static final String PURCHASED_ITEMS_COLUMN_CREATE_STRING = " (" +
                                                                       ID + " integer primary key autoincrement, " +
                                                                       PURCHASED_ITEM_ID + " text," +
                                                                       PURCHASED_ITEM_UPDATE_TIMESTAMP + " integer," +
                                                                       PURCHASED_ITEM_RECORDED_TIMESTAMP + " integer," +
                                                                       PURCHASED_ITEM_QUANTITY + " integer," +
                                                                       PURCHASED_ITEM_QUANTITY_REMOVED + " integer," +
                                                                       PURCHASED_ITEM_QUANTITY_REMAINING + " integer," +
                                                                       PURCHASED_ITEM_USER + " text," +
                                                                       PURCHASED_ITEM_ENTRY_STATE + " integer," +
                                                                       PURCHASED_ITEM_VERSION + " integer," +
                                                                       PURCHASED_ITEM_GAME_ID + " text);";


    /**
     * Completed-offer indexes, read by buildCompletedOffer from cursors projected with
     * COMPLETED_OFFERS_COLUMN_NAMES.
     */
    public static final String COMPLETED_OFFER_ID                   = "offer_id";//keep this the same as other column names
    public static final int COMPLETED_OFFER_ID_COLUMN               = 1;
    public static final String COMPLETED_OFFER_TIMESTAMP            = "completed_timestamp";
    public static final int COMPLETED_OFFER_TIMESTAMP_COLUMN        = 2;
    public static final String COMPLETED_OFFER_RECORDED_TIMESTAMP   = "recorded_timestamp";
    public static final int COMPLETED_OFFER_RECORDED_TIMESTAMP_COLUMN = 3;
    public static final String COMPLETED_OFFER_USER                 = "user";
    public static final int COMPLETED_OFFER_USER_COLUMN             = 4;
    public static final String COMPLETED_OFFER_ENTRY_STATE          = "entry_state";
    public static final int COMPLETED_OFFER_ENTRY_STATE_COLUMN      = 5;
    public static final String COMPLETED_OFFER_VERSION              = "version";
    public static final int COMPLETED_OFFER_VERSION_COLUMN          = 6;
    public static final String COMPLETED_OFFER_GAME_ID              = "game_id";
    public static final int COMPLETED_OFFER_GAME_ID_COLUMN          = 7;

    /**
     * Projection for completed-offer queries; its order must match the COMPLETED_OFFER_*_COLUMN
     * indexes.
     */
    private static final String[] COMPLETED_OFFERS_COLUMN_NAMES    = { ID, COMPLETED_OFFER_ID, COMPLETED_OFFER_TIMESTAMP, COMPLETED_OFFER_RECORDED_TIMESTAMP, COMPLETED_OFFER_USER, COMPLETED_OFFER_ENTRY_STATE, COMPLETED_OFFER_VERSION, COMPLETED_OFFER_GAME_ID };

    private static final String COMPLETED_OFFERS_COLUMN_CREATE_STRING = " (" +
                                                                        ID + " integer primary key autoincrement, " +
                                                                        COMPLETED_OFFER_ID + " text," +
                                                                        COMPLETED_OFFER_TIMESTAMP + " integer," +
                                                                        COMPLETED_OFFER_RECORDED_TIMESTAMP + " integer," +
                                                                        COMPLETED_OFFER_USER + " text," +
                                                                        COMPLETED_OFFER_ENTRY_STATE + " integer," +
                                                                        COMPLETED_OFFER_VERSION + " integer," +
                                                                        COMPLETED_OFFER_GAME_ID + " text);";

    /**
     * Static, so all instances share one helper and each constructor call replaces it with a new
     * one; close() acts on whichever helper was created last.
     */
    private static SQLiteOpenHelper dbHelper;
	/**
	 * Set by open(); it stays null until the first open and close() does not clear it, which is
	 * why isOpen() also asks the handle itself.
	 */
	private SQLiteDatabase database;
    private Context context = null;


    /**
     * Building the helper does not open or create the file; that first happens in open(), which
     * the accessors call on demand.
     */
    public TransactionDatabase(final Context context) {
        this.context = context;
        dbHelper = new TransactionDBOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the three tables in turn; createTable logs and continues on failure, so one failing
     * table does not stop the others.
     */
    public static void createAllTables(final SQLiteDatabase db) {
        createTable(db, TRANSACTION_TABLE);
        createTable(db, PURCHASED_ITEMS_TABLE);
        createTable(db, COMPLETED_OFFERS_TABLE);
    }

    /**
     * Creates only the completed-offers table; if it already exists, the SQLException is logged
     * inside createTable and nothing else happens.
     */
    public static void createCompletedOffersTable(final SQLiteDatabase db) {
        createTable(db, COMPLETED_OFFERS_TABLE);
    }

    /**
     * Creates only the purchased-items table, with the same log-only handling of failure.
     */
    public static void createPurchasedItemsTable(final SQLiteDatabase db) {
        createTable(db, PURCHASED_ITEMS_TABLE);
    }

	/**
	 * Chooses the column string by exact table name; an unknown name leaves createStr null, so
	 * only an error is logged and no SQL runs.
	 */
	protected static void createTable(final SQLiteDatabase db, final String tableName) {
        Log.i(LOG_TAG, "Create Table: " + tableName);
        String createStr = null;
        if (tableName.equals(TRANSACTION_TABLE))
            createStr = TRANSACTION_COLUMN_CREATE_STRING;
        else if (tableName.equals(PURCHASED_ITEMS_TABLE))
            createStr = PURCHASED_ITEMS_COLUMN_CREATE_STRING;
        else if (tableName.equals(COMPLETED_OFFERS_TABLE))
            createStr = COMPLETED_OFFERS_COLUMN_CREATE_STRING;

        if (createStr != null) {
            try{
                // A SQLException is caught and logged, not rethrown, so callers receive no signal
                // when a create fails.
                db.execSQL("create table " + tableName + createStr);
            } catch (SQLException e) {
                Log.e(LOG_TAG, "Failed to create table: " + tableName, e);
            }
        } else
            Log.e(LOG_TAG, "Can't create table: " + tableName + " - Invalid Table Name");
	}

    /**
     * Drops all three tables; because of IF EXISTS, a table that is already missing is not an
     * error.
     */
    public static void deleteAllTables(final SQLiteDatabase db) {
        deleteTable(db, TRANSACTION_TABLE);
        deleteTable(db, PURCHASED_ITEMS_TABLE);
        deleteTable(db, COMPLETED_OFFERS_TABLE);
    }

    protected static void deleteTable(final SQLiteDatabase db, final String tableName) {
        Log.i(LOG_TAG, "Delete Table: " + tableName);
        try{
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Failed to delete table: " + tableName, e);
        }
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which reports a failed insert as -1 rather
     * than throwing.
     */
    protected static long insertEntry(final SQLiteDatabase db, final String tableName, final ContentValues values) {
        return db.insert(tableName, null, values);
    }

    /**
     * Looks the name up in sqlite_master with a bound parameter, so the name is matched as a value
     * and not placed into the SQL text. Returns false both when no table has that name and when
     * the query throws a SQLException.
     */
    public static boolean tableExists(final SQLiteDatabase db, final String tableName){
        Log.i(LOG_TAG, "Check for table: " + tableName);
        boolean exists = false;
        try{
            final Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] {tableName});
            if (cursor.getCount() > 0)
                exists = true;
            cursor.close();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Exception searching for table: " + tableName, e);
        }
        return exists;
    }

    /**
     * Same as the two-argument form with updateIfExists true, so a stored row with the same offer
     * id is overwritten.
     */
    public long addCompletedOffer(final CompletedOffer completedOffer) {
        return addCompletedOffer(completedOffer, true);
    }

    /**
     * Looks for a stored row with the same offer id first. With a match and updateIfExists, that
     * row is overwritten from this object; with a match and updateIfExists false, nothing is
     * written; with no match a new row is inserted. The result is the new _id, or -1 when nothing
     * was inserted or the insert failed.
     */
    public long addCompletedOffer(final CompletedOffer completedOffer, final boolean updateIfExists) {
        long offerId = -1;
        final CompletedOffer existingCompletedOffer = getCompletedOffer(completedOffer.getOfferId());
        if (existingCompletedOffer != null && updateIfExists){
            // The row is updated by its database id, which a fresh object doesn't have yet.
            completedOffer.setDatabaseId(existingCompletedOffer.getDatabaseId());
            updateCompletedOffer(completedOffer);
        } else if (existingCompletedOffer == null) {
            try {
                final ContentValues values = new ContentValues();
                values.put(COMPLETED_OFFER_ID, completedOffer.getOfferId());
                values.put(COMPLETED_OFFER_TIMESTAMP, completedOffer.getOfferTimestamp());
                values.put(COMPLETED_OFFER_RECORDED_TIMESTAMP, completedOffer.getRecordedTimestamp());
                values.put(COMPLETED_OFFER_USER, completedOffer.getUserId());
                // The state is raised to at least STATE_SAVED_OFFER before storing, so a stored
                // row never holds a lower state; higher states pass through unchanged.
                long entryState = completedOffer.getEntryState();
                if (entryState < CompletedOffer.STATE_SAVED_OFFER)
                    entryState = CompletedOffer.STATE_SAVED_OFFER;
                values.put(COMPLETED_OFFER_ENTRY_STATE, entryState);
                values.put(COMPLETED_OFFER_VERSION, completedOffer.getVersion());
                values.put(COMPLETED_OFFER_GAME_ID, completedOffer.getGameId());

                // The object receives the raised state and the new row id only after insert
                // returns; when insert reports -1, the object is given -1 as its id.
                offerId = insertCompletedOfferEntry(values);
                completedOffer.setEntryState(entryState);
                completedOffer.setDatabaseId(offerId);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception adding completed offer to transaction database", e);
                offerId = -1;
            }
        }
        return offerId;
    }

    /**
     * Same as the two-argument form with updateIfExists true, so quantities are merged into a
     * stored row with the same item id.
     */
    public long addPurchasedItem(final PurchasedItem item) {
        return addPurchasedItem(item, true);
    }

    /**
     * Merges into a stored row with the same item id instead of adding a second row. Example:
     * stored 5 purchased and 2 removed, plus incoming 3 purchased and 7 removed, gives purchSum 8
     * and removeSum 9, clamped to 8, so 0 remain. The stored record keeps its own timestamps, user
     * and state, and the incoming item is not modified on this path. Returns the stored row id
     * when merged, the new id when inserted, otherwise -1.
     */
    public long addPurchasedItem(final PurchasedItem item, final boolean updateIfExists) {
        long id = -1;
        final PurchasedItem itemRecord = getPurchasedItem(item.getItemId());
        if (itemRecord != null && updateIfExists){
            //add quantities
            final long purchSum = itemRecord.getQuantityPurchased() + item.getQuantityPurchased();
            long removeSum = itemRecord.getQuantityRemoved() + item.getQuantityRemoved();
            //never remove more than was purchased
            if (removeSum > purchSum)
                removeSum = purchSum;
            itemRecord.setQuantityPurchased(purchSum);
            itemRecord.setQuantityRemoved(removeSum);
            // Remaining is recomputed from the two sums rather than added, so it always equals
            // purchased minus removed after a merge.
            itemRecord.setQuantityRemaining(purchSum - removeSum);
            updatePurchasedItem(itemRecord);
            id = itemRecord.getDatabaseId();
        } else if (itemRecord == null){
            try {
                final ContentValues values = new ContentValues();
                // A new row stores the item's quantities exactly as given, including its own
                // remaining value; nothing is recomputed on insert.
                values.put(PURCHASED_ITEM_ID, item.getItemId());
                values.put(PURCHASED_ITEM_UPDATE_TIMESTAMP, item.getUpdateTimestamp());
                values.put(PURCHASED_ITEM_RECORDED_TIMESTAMP, item.getRecordedTimestamp());
                values.put(PURCHASED_ITEM_QUANTITY, item.getQuantityPurchased());
                values.put(PURCHASED_ITEM_QUANTITY_REMOVED, item.getQuantityRemoved());
                values.put(PURCHASED_ITEM_QUANTITY_REMAINING, item.getQuantityRemaining());
                values.put(PURCHASED_ITEM_USER, item.getUserId());
                // The same saved-state floor as for offers, using STATE_SAVED_ITEM.
                long entryState = item.getEntryState();
                if (entryState < PurchasedItem.STATE_SAVED_ITEM)
                    entryState = PurchasedItem.STATE_SAVED_ITEM;
                values.put(PURCHASED_ITEM_ENTRY_STATE, entryState);
                values.put(PURCHASED_ITEM_VERSION, item.getVersion());
                values.put(PURCHASED_ITEM_GAME_ID, item.getGameId());

                id = insertPurchasedItemEntry(values);
                item.setEntryState(entryState);
                item.setDatabaseId(id);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception adding purchased item to transaction database", e);
                id = -1;
            }
        }
        return id;
    }

    /**
     * Always inserts a new row; unlike the item and offer adds, there is no lookup by transaction
     * id first, so adding the same transaction twice gives two rows and a lookup by that id
     * returns one of them.
     */
    public long addTransaction(final CreditTransaction transaction) {
        long id = -1;
        try {
            final ContentValues values = new ContentValues();
            values.put(TRANSACTION_ID, transaction.getTransactionId());
            values.put(TIMESTAMP, transaction.getTimestamp());
            values.put(RECORDED_TIMESTAMP, transaction.getRecordedTimestamp());
            values.put(USER, transaction.getUserId());
            values.put(TRANSACTION_NAME, transaction.getTransactionName());
            values.put(TRANSACTION_TYPE_ID, transaction.getTypeId());
            values.put(TRANSACTION_AMOUNT, transaction.getAmount());
            values.put(ORIGINAL_AMOUNT, transaction.getOriginalAmount());
            values.put(INITIAL_BALANCE, transaction.getInitialBalance());
            values.put(FINAL_BALANCE, transaction.getFinalBalance());
            // The state is raised to at least STATE_SAVED_TRANSACTION, matching the floor applied
            // by updateTransaction.
            long transactionState = transaction.getTransactionState();
            if (transactionState < CreditTransaction.STATE_SAVED_TRANSACTION)
                transactionState = CreditTransaction.STATE_SAVED_TRANSACTION;
            values.put(TRANSACTION_STATE, transactionState);
            values.put(VERSION, transaction.getVersion());
            values.put(GAME_NAME, transaction.getGameName());
            values.put(GAME_ID, transaction.getGameId());
            values.put(ITEM_ID, transaction.getItemId());

            id = insertTransactionEntry(values);
            transaction.setTransactionState(transactionState);
            transaction.setDatabaseId(id);
        } catch (final Exception e) {
            Log.e(LOG_TAG, "Exception adding to transaction database", e);
            id = -1;
        }
        return id;
    }

    /**
     * Reads the cursor's current row by fixed index and does not move it, so the cursor must be
     * projected with COMPLETED_OFFERS_COLUMN_NAMES and already positioned on a row.
     */
    protected CompletedOffer buildCompletedOffer(final Cursor cursor) {
        return new CompletedOffer(cursor.getLong(ID_COLUMN),
                                    cursor.getString(COMPLETED_OFFER_ID_COLUMN),
                                    cursor.getLong(COMPLETED_OFFER_TIMESTAMP_COLUMN),
                                    cursor.getLong(COMPLETED_OFFER_RECORDED_TIMESTAMP_COLUMN),
                                    cursor.getString(COMPLETED_OFFER_USER_COLUMN),
                                    cursor.getLong(COMPLETED_OFFER_ENTRY_STATE_COLUMN),
                                    cursor.getLong(COMPLETED_OFFER_VERSION_COLUMN),
                                    cursor.getString(COMPLETED_OFFER_GAME_ID_COLUMN));
    }

    /**
     * Reads the current row by the PURCHASED_ITEM_*_COLUMN indexes; the cursor must use the
     * purchased-items projection and be positioned on a row.
     */
    protected PurchasedItem buildPurchasedItem(final Cursor cursor) {
        return new PurchasedItem(cursor.getLong(ID_COLUMN),
                                    cursor.getString(PURCHASED_ITEM_ID_COLUMN),
                                    cursor.getLong(PURCHASED_ITEM_UPDATE_TIMESTAMP_COLUMN),
                                    cursor.getLong(PURCHASED_ITEM_RECORDED_TIMESTAMP_COLUMN),
                                    cursor.getLong(PURCHASED_ITEM_QUANTITY_COLUMN),
                                    cursor.getLong(PURCHASED_ITEM_QUANTITY_REMOVED_COLUMN),
                                    cursor.getLong(PURCHASED_ITEM_QUANTITY_REMAINING_COLUMN),
                                    cursor.getString(PURCHASED_ITEM_USER_COLUMN),
                                    cursor.getLong(PURCHASED_ITEM_ENTRY_STATE_COLUMN),
                                    cursor.getLong(PURCHASED_ITEM_VERSION_COLUMN),
                                    cursor.getString(PURCHASED_ITEM_GAME_ID_COLUMN));
    }

    /**
     * Reads all sixteen transaction columns by index from the current row; the cursor must use
     * TRANSACTION_COLUMN_NAMES and be positioned on a row.
     */
    protected CreditTransaction buildTransaction(final Cursor cursor) {
        return new CreditTransaction(cursor.getLong(ID_COLUMN),
                                        cursor.getString(TRANSACTION_ID_COLUMN),
                                        cursor.getLong(TIMESTAMP_COLUMN),
                                        cursor.getLong(RECORDED_TIMESTAMP_COLUMN),
                                        cursor.getString(USER_COLUMN),
                                        cursor.getString(TRANSACTION_NAME_COLUMN),
                                        cursor.getString(TRANSACTION_TYPE_ID_COLUMN),
                                        cursor.getLong(TRANSACTION_AMOUNT_COLUMN),
                                        cursor.getLong(ORIGINAL_AMOUNT_COLUMN),
                                        cursor.getLong(INITIAL_BALANCE_COLUMN),
                                        cursor.getLong(FINAL_BALANCE_COLUMN),
                                        cursor.getLong(TRANSACTION_STATE_COLUMN),
                                        cursor.getLong(VERSION_COLUMN),
                                        cursor.getString(GAME_NAME_COLUMN),
                                        cursor.getString(GAME_ID_COLUMN),
                                        cursor.getString(ITEM_ID_COLUMN));
    }

    /**
     * Reopens a closed database, as the other accessors do. The drop must come first
     * because createTable has no "if not exists" and would fail on an existing table. All rows are
     * lost.
     */
    public void clearAllTables() {
        Log.i(LOG_TAG, "Clear All Tables");
        if (!isOpen())//try to reopen the database
            open();
        // If open() could not obtain any handle, database is still null and nothing is dropped or
        // created.
        if (database != null) {
            deleteAllTables(database);
            createAllTables(database);
        }
    }

    /**
     * Closes through the helper, which closes the handle it gave out; the database field keeps its
     * reference, so later calls see isOpen() as false and reopen.
     */
    public void close() {
        Log.i(LOG_TAG, "Close");
        if (database != null && database.isOpen() && dbHelper != null){
            Log.i(LOG_TAG, "Close Database");
            dbHelper.close();
        }
    }

    /**
     * Uses the current handle without reopening it, so open() or another accessor must have run
     * first.
     */
    public boolean completedOffersTableExists(){
        return tableExists(this.database, COMPLETED_OFFERS_TABLE);
    }

	/**
	 * Deletes one row by _id, with the long placed directly into the where clause. Returns true
	 * only if a row was removed, and false when no database could be opened.
	 */
	protected boolean delete(final String tableName, final long rowIndex) {
        boolean deleted = false;
        if (!isOpen())//try to reopen the database
            open();
        if (database != null){
            deleted = database.delete(tableName, ID + "=" + rowIndex, null) > 0;
        }
        return deleted;
    }

    /**
     * Finds the row by offer id and then deletes it by its _id. deleted is set as soon as a row is
     * found; if several rows share the offer id, only the one under the cursor is removed. A null
     * offerId returns false without touching the database.
     */
    public boolean deleteCompletedOffer(final String offerId) {
        Log.i(LOG_TAG, "Delete Completed Offer: " + offerId);
        boolean deleted = false;
        if (offerId != null) {
            final Cursor cursor = getCompletedOfferEntry(offerId);
            if (cursor != null){
                if (cursor.moveToFirst()){
                    deleteCompletedOfferEntry(cursor.getInt(ID_COLUMN));
                    deleted = true;
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return deleted;
    }

    protected boolean deleteCompletedOfferEntry(final long id){
        return delete(COMPLETED_OFFERS_TABLE, id);
    }

    /**
     * Same lookup-then-delete-by-_id steps as deleteCompletedOffer, for the purchased-items table
     * keyed on item id.
     */
    public boolean deletePurchasedItem(final String itemId) {
        Log.i(LOG_TAG, "Delete Purchased Item: " + itemId);
        boolean deleted = false;
        if (itemId != null) {
            final Cursor cursor = getPurchasedItemEntry(itemId);
            if (cursor != null){
                if (cursor.moveToFirst()){
                    deletePurchasedItemEntry(cursor.getInt(ID_COLUMN));
                    deleted = true;
                }
                if (!cursor.isClosed()) {
                        cursor.close();
                }
            }
        }
        return deleted;
    }

    protected boolean deletePurchasedItemEntry(final long id){
        return delete(PURCHASED_ITEMS_TABLE, id);
    }

    /**
     * Same steps as delete(TRANSACTION_TABLE, id), written out inline.
     */
    protected boolean deleteTransactionEntry(final long id){
        boolean deleted = false;
        if (!isOpen())//try to reopen the database
            open();
        if (database != null){
            deleted = database.delete(TRANSACTION_TABLE, ID + "=" + id, null) > 0;
        }
        return deleted;
    }

    /**
     * Finds the row by transaction id, then deletes it by _id; a null id or a missing row returns
     * false.
     */
    public boolean deleteTransaction(final String transactionId) {
        Log.i(LOG_TAG, "Delete Transaction: " + transactionId);
        boolean deleted = false;
        if (transactionId != null) {
            final Cursor cursor = getTransactionEntry(transactionId);
            if (cursor != null){
                if (cursor.moveToFirst()){
                    deleteTransactionEntry(cursor.getInt(ID_COLUMN));
                    deleted = true;
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return deleted;
    }

    protected Cursor getAllCompletedOfferEntries(){
        return getAllEntries(COMPLETED_OFFERS_TABLE);
    }

	/**
	 * Returns an unpositioned cursor over every row with the table's projection, or null when no
	 * database could be opened; the caller must close it.
	 */
	protected Cursor getAllEntries(final String tableName) {
        Cursor cursor = null;
        if (!isOpen())//try to reopen the database
            open();
        if (database != null){
            cursor = database.query(tableName, getColumnNames(tableName), null, null, null, null, null);
        }
        return cursor;
    }

    protected Cursor getAllPurchasedItemEntries(){
        return getAllEntries(PURCHASED_ITEMS_TABLE);
    }

    protected Cursor getAllTransactionEntries(){
        return getAllEntries(TRANSACTION_TABLE);
    }

    /**
     * Maps a table name to its projection by exact match; an unknown name returns null, which
     * SQLiteDatabase.query treats as a request for all columns.
     */
    protected String[] getColumnNames(final String tableName){
        String[] columnNames = null;
        if (tableName.equals(TRANSACTION_TABLE))
            columnNames = TRANSACTION_COLUMN_NAMES;
        else if (tableName.equals(PURCHASED_ITEMS_TABLE))
            columnNames = PURCHASED_ITEMS_COLUMN_NAMES;
        else if (tableName.equals(COMPLETED_OFFERS_TABLE))
            columnNames = COMPLETED_OFFERS_COLUMN_NAMES;
        return columnNames;
    }

    /**
     * Looks the offer up by _id; getTableEntry has already moved to the first row, so the offer is
     * built straight from the cursor, which is then closed. Returns null when no row matches.
     */
    public CompletedOffer getCompletedOffer(final long id) {
        CompletedOffer offer = null;
        final Cursor cursor = getCompletedOfferEntry(id);
        if (cursor != null){
            offer = buildCompletedOffer(cursor);
            if (!cursor.isClosed()){
                cursor.close();
            }
        }
        return offer;
    }

    /**
     * Looks the offer up by its offer id; a null id or no match returns null.
     */
    public CompletedOffer getCompletedOffer(final String offerId) {
        CompletedOffer offer = null;
        final Cursor cursor = getCompletedOfferEntry(offerId);
        if (cursor != null){
            offer = buildCompletedOffer(cursor);
            if (!cursor.isClosed()){
                cursor.close();
            }
        }
        return offer;
    }

    protected Cursor getCompletedOfferEntry(final long id){
        return getTableEntry(COMPLETED_OFFERS_TABLE, ID, id);
    }

    protected Cursor getCompletedOfferEntry(final String offerId){
        return getTableEntry(COMPLETED_OFFERS_TABLE, COMPLETED_OFFER_ID, offerId);
    }

    /**
     * Returns every stored offer in no set order, an empty list for an empty table, or null if any
     * step throws, which includes a null cursor when no database could be opened.
     */
    public List<CompletedOffer> getCompletedOffers() {
        List<CompletedOffer> itemList = null;
        try {
            final Cursor cursor = getAllCompletedOfferEntries();
            itemList = getCompletedOffers(cursor);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (final Exception e) {
            Log.e(LOG_TAG, "Exception getting completed offers from database", e);
        }
        return itemList;
    }

    /**
     * Walks from the first row to the last and builds one offer per row; the cursor ends past the
     * last row and closing it is left to the caller.
     */
    protected List<CompletedOffer> getCompletedOffers(final Cursor cursor) {
        List<CompletedOffer> itemList = null;
        itemList = new ArrayList<CompletedOffer>();
        if (itemList != null && cursor.moveToFirst()){
            do {
                //add to list
                itemList.add(buildCompletedOffer(cursor));
            } while (cursor.moveToNext());
        }
        return itemList;
    }

    /**
     * Queries one _id in any of the three tables; the leading true asks for distinct rows. The
     * returned cursor is not positioned and may be null when no database is open.
     */
    protected Cursor getEntry(final String tableName, final long id) {
        Cursor cursor = null;
        if (!isOpen())//try to reopen the database
            open();
        if (database != null){
            cursor = database.query(true, tableName, getColumnNames(tableName),
                                        ID + "=" + id, null, null, null, null, null);
        }
        return cursor;
    }

    /**
     * Looks the item up by _id; null when no row matches.
     */
    public PurchasedItem getPurchasedItem(final long id) {
        PurchasedItem item = null;
        final Cursor cursor = getPurchasedItemEntry(id);
        if (cursor != null){
            item = buildPurchasedItem(cursor);
            if (!cursor.isClosed()){
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Looks the item up by item id; a null id or no match returns null.
     */
    public PurchasedItem getPurchasedItem(final String itemId) {
        PurchasedItem item = null;
        final Cursor cursor = getPurchasedItemEntry(itemId);
        if (cursor != null){
            item = buildPurchasedItem(cursor);
            if (!cursor.isClosed()){
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Unlike getAllEntries, this selects only items whose remaining quantity is above 0, so fully
     * removed items are left out; the 0 is passed as the string "0" because selection arguments
     * are strings.
     */
    protected Cursor getPurchasedItemEntries() {
        Cursor cursor = null;
        if (!isOpen())//try to reopen the database
            open();
        if (database != null){
                cursor = database.query(PURCHASED_ITEMS_TABLE, getColumnNames(PURCHASED_ITEMS_TABLE), PURCHASED_ITEM_QUANTITY_REMAINING
                                                                                                        + ">?", new String[] {"0"}, null, null, null);
        }
        return cursor;
    }

    protected Cursor getPurchasedItemEntry(final long id){
        return getTableEntry(PURCHASED_ITEMS_TABLE, ID, id);
    }

    protected Cursor getPurchasedItemEntry(final String itemId){
        return getTableEntry(PURCHASED_ITEMS_TABLE, PURCHASED_ITEM_ID, itemId);
    }

    /**
     * Returns only items whose remaining quantity is above 0, because it reads
     * getPurchasedItemEntries rather than all rows; an empty list when none qualify, null if any
     * step throws.
     */
    public List<PurchasedItem> getPurchasedItems() {
        List<PurchasedItem> itemList = null;
        try {
            final Cursor cursor = getPurchasedItemEntries();
            itemList = getPurchasedItems(cursor);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (final Exception e) {
            Log.e(LOG_TAG, "Exception getting purchased items from database", e);
        }
        return itemList;
    }

    /**
     * Builds one item per row from first to last; an empty cursor gives an empty list, and the
     * caller closes the cursor.
     */
    protected List<PurchasedItem> getPurchasedItems(final Cursor cursor) {
        List<PurchasedItem> itemList = null;
        itemList = new ArrayList<PurchasedItem>();
        if (itemList != null && cursor.moveToFirst()){
            do {
                //add to list
                itemList.add(buildPurchasedItem(cursor));
            } while (cursor.moveToNext());
        }
        return itemList;
    }

    /**
     * Returns a cursor positioned on the first row whose column matches the value, or null if there is none.
     */
    protected Cursor getTableEntry(final String tableName, final String columnName, final long value){
        Cursor cursor = null;
        if (!isOpen())//try to reopen the database
            open();
        // The long is bound as its decimal text, e.g. id 42 is passed as "42", since selection
        // arguments are strings.
        cursor = database.query(tableName, getColumnNames(tableName),
                                    columnName + "=?", new String[] {Long.toString(value)}, null, null, null);
        // A cursor with no rows is closed and replaced by null, so callers test for null instead
        // of checking the row count.
        if ((cursor != null) && !cursor.moveToFirst()){
            if (!cursor.isClosed()){
                cursor.close();
            }
            cursor = null;
        }
        return cursor;
    }

    /**
     * Same as the long form but for text columns; a null value skips the query entirely and
     * returns null.
     */
    protected Cursor getTableEntry(final String tableName, final String columnName, final String value){
        Cursor cursor = null;
        if (value != null) {
            if (!isOpen())//try to reopen the database
                open();
            cursor = database.query(tableName, getColumnNames(tableName),
                                        columnName + "=?", new String[] {value}, null, null, null);
            if ((cursor != null) && !cursor.moveToFirst()){
                if (!cursor.isClosed()){
                    cursor.close();
                }
                cursor = null;
            }
        }
        return cursor;
    }

    /**
     * Looks a transaction up by _id and builds it from the already positioned cursor; null when
     * there is no match.
     */
    public CreditTransaction getTransaction(final long id) {
        CreditTransaction transaction = null;
        final Cursor cursor = getTransactionEntry(id);
        if (cursor != null){
            transaction = buildTransaction(cursor);
            if (!cursor.isClosed()){
                cursor.close();
            }
        }
        return transaction;
    }

    /**
     * Looks a transaction up by transaction id; a null id or no match returns null.
     */
    public CreditTransaction getTransaction(final String transactionId) {
        CreditTransaction transaction = null;
        final Cursor cursor = getTransactionEntry(transactionId);
        if (cursor != null){
            transaction = buildTransaction(cursor);
            if (!cursor.isClosed()){
                cursor.close();
            }
        }
        return transaction;
    }

    /**
     * Same lookup as getTableEntry(TRANSACTION_TABLE, ID, id), written out inline.
     */
    protected Cursor getTransactionEntry(final long id){
        Cursor cursor = null;
        if (!isOpen())//try to reopen the database
            open();
        cursor = database.query(TRANSACTION_TABLE, getColumnNames(TRANSACTION_TABLE),
                    ID + "=?", new String[] {Long.toString(id)}, null, null, null);
        if ((cursor != null) && !cursor.moveToFirst()){
            if (!cursor.isClosed()){
                cursor.close();
            }
            cursor = null;
        }
        return cursor;
    }

    /**
     * Same lookup as getTableEntry on the transaction id column, including the null check and the
     * empty-cursor-to-null rule.
     */
    protected Cursor getTransactionEntry(final String transactionId){
        Cursor cursor = null;
        if (transactionId != null) {
            if (!isOpen())//try to reopen the database
                open();
            cursor = database.query(TRANSACTION_TABLE, getColumnNames(TRANSACTION_TABLE),
                                        TRANSACTION_ID + "=?", new String[] {transactionId}, null, null, null);
            if ((cursor != null) && !cursor.moveToFirst()){
                if (!cursor.isClosed()){
                    cursor.close();
                }
                cursor = null;
            }
        }
        return cursor;
    }

    /**
     * Finds a transaction row by its item id column, positioned on the first match; a null itemId
     * or no match returns null.
     */
    protected Cursor getTransactionEntryByItemId(final String itemId){
        Cursor cursor = null;
        if (itemId != null) {
            if (!isOpen())//try to reopen the database
                open();
            cursor = database.query(TRANSACTION_TABLE, getColumnNames(TRANSACTION_TABLE),
                                        ITEM_ID + "=?", new String[] {itemId}, null, null, null);
            if ((cursor != null) && !cursor.moveToFirst()){
                if (!cursor.isClosed()){
                    cursor.close();
                }
                cursor = null;
            }
        }
        return cursor;
    }

    /**
     * Returns all transaction rows, an empty list when the table is empty, or null if any step
     * throws; the context is only passed along.
     */
    public List<CreditTransaction> getTransactions(final Context context) {
        List<CreditTransaction> itemList = null;
        try {
            //get all transactions from the database
            final Cursor cursor = getAllTransactionEntries();
            itemList = getTransactions(context, cursor);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (final Exception e) {
            Log.e(LOG_TAG, "Exception getting transactions from database", e);
        }
        return itemList;
    }

    /**
     * Unlike the offer and item list builders, this one accepts a null cursor and returns an empty
     * list for it.
     */
    protected List<CreditTransaction> getTransactions(final Context context, final Cursor cursor) {
        List<CreditTransaction> itemList = null;
        itemList = new ArrayList<CreditTransaction>();

        if (cursor != null && cursor.moveToFirst()){
            do {
                //add to list
                itemList.add(buildTransaction(cursor));
            } while (cursor.moveToNext());
        }
        return itemList;
    }

    /**
     * Selects offers whose entry state is numerically below STATE_RECORDED_OFFER, i.e. rows that
     * have not reached the recorded state.
     */
    protected Cursor getUnrecordedCompletedOfferEntries(){
        Cursor cursor = null;
        if (!isOpen())//try to reopen the database
            open();
        if (database != null){
            cursor = database.query(COMPLETED_OFFERS_TABLE, getColumnNames(COMPLETED_OFFERS_TABLE),
                            COMPLETED_OFFER_ENTRY_STATE + "<?", new String[] {Long.toString(CompletedOffer.STATE_RECORDED_OFFER)}, null, null, null);
        }
        return cursor;
    }

    /**
     * Same list rules as getCompletedOffers: empty list when all offers are recorded, null if any
     * step throws.
     */
    public List<CompletedOffer> getUnrecordedCompletedOffers() {
        List<CompletedOffer> itemList = null;
        try {
            final Cursor cursor = getUnrecordedCompletedOfferEntries();
            itemList = getCompletedOffers(cursor);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (final Exception e) {
            Log.e(LOG_TAG, "Exception getting unrecorded completed offers from database", e);
        }
        return itemList;
    }

    /**
     * Selects items whose entry state is numerically below STATE_RECORDED_ITEM; unlike
     * getPurchasedItemEntries, items with nothing remaining are included.
     */
    protected Cursor getUnrecordedPurchasedItemEntries(){
        Cursor cursor = null;
        if (!isOpen())//try to reopen the database
            open();
        if (database != null){
            cursor = database.query(PURCHASED_ITEMS_TABLE, getColumnNames(PURCHASED_ITEMS_TABLE),
                            PURCHASED_ITEM_ENTRY_STATE + "<?", new String[] {Long.toString(PurchasedItem.STATE_RECORDED_ITEM)}, null, null, null);
        }
        return cursor;
    }

    /**
     * Returns the unrecorded items, an empty list when there are none, or null if any step throws.
     */
    public List<PurchasedItem> getUnrecordedPurchasedItems() {
        List<PurchasedItem> itemList = null;
        try {
            final Cursor cursor = getUnrecordedPurchasedItemEntries();
            itemList = getPurchasedItems(cursor);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (final Exception e) {
            Log.e(LOG_TAG, "Exception getting unrecorded purchased items from database", e);
        }
        return itemList;
    }

    /**
     * Selects transactions whose state is numerically below STATE_RECORDED_TRANSACTION.
     */
    protected Cursor getUnrecordedTransactionEntries(){
        Cursor cursor = null;
        if (!isOpen())//try to reopen the database
            open();
        if (database != null){
            cursor = database.query(TRANSACTION_TABLE, getColumnNames(TRANSACTION_TABLE),
                            TRANSACTION_STATE + "<?", new String[] {Long.toString(CreditTransaction.STATE_RECORDED_TRANSACTION)}, null, null, null);
        }
        return cursor;
    }

    /**
     * Returns the unrecorded transactions, an empty list when there are none, or null if any step
     * throws.
     */
    public List<CreditTransaction> getUnrecordedTransactions(final Context context) {
        List<CreditTransaction> itemList = null;
        try {
            final Cursor cursor = getUnrecordedTransactionEntries();
            itemList = getTransactions(context, cursor);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (final Exception e) {
            Log.e(LOG_TAG, "Exception getting unrecorded transactions from database", e);
        }
        return itemList;
    }

    protected long insertCompletedOfferEntry(final ContentValues values){
        return insertEntry(COMPLETED_OFFERS_TABLE, values);
    }

    /**
     * Reopens on demand, then passes the instance handle to the static insertEntry, which returns
     * -1 when SQLite rejects the row.
     */
    protected long insertEntry(final String tableName, final ContentValues values) {
        if (!isOpen())//try to reopen the database
            open();
        return insertEntry(database, tableName, values);
    }

    protected long insertPurchasedItemEntry(final ContentValues values){
        return insertEntry(PURCHASED_ITEMS_TABLE, values);
    }

    protected long insertTransactionEntry(final ContentValues values){
        return insertEntry(TRANSACTION_TABLE, values);
    }

    /**
     * The reference is tested after the cursor is closed; closing does not clear the variable, so
     * the result still tells whether a row with this offer id exists. A null offerId gives false.
     */
    public boolean isOfferCompleted(final String offerId) {
        final Cursor cursor = getCompletedOfferEntry(offerId);
        if (cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return (cursor != null);
    }

    /**
     * True only when open() has produced a handle that is still open; false before the first open
     * and after close().
     */
    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * True when at least one transaction row carries this item id; a null itemId gives false.
     */
    public boolean itemTransactionExists(final String itemId) {
        boolean exists = false;
        final Cursor cursor = getTransactionEntryByItemId(itemId);
        if (cursor != null){
            exists = true;
            if (!cursor.isClosed()){
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * getCompletedOffers returns null on failure, so the null check ends logging early instead of
     * looping.
     */
    public void logCompletedOffers(){
        Log.i(LOG_TAG, "Log Completed Offers: ");
        final List<CompletedOffer> offerList = getCompletedOffers();
        if (offerList == null)
            return;
        for (final CompletedOffer offer : offerList){
            offer.logOffer();
        }
    }

    /**
     * Logs only items with remaining quantity above 0, as that is what getPurchasedItems returns.
     */
    public void logPurchasedItems(){
        Log.i(LOG_TAG, "Log Purchased Items: ");
        final List<PurchasedItem> itemList = getPurchasedItems();
        if (itemList == null)
            return;
        for (final PurchasedItem item : itemList){
            item.logItem();
        }
    }

    /**
     * Logs every stored transaction, or nothing beyond the header when the query failed.
     */
    public void logTransactions(final Context context){
        Log.i(LOG_TAG, "Log Transactions: ");
        final List<CreditTransaction> transactionList = getTransactions(context);
        if (transactionList == null)
            return;
        for (final CreditTransaction transaction : transactionList){
            transaction.logTransaction();
        }
    }

    public void logUnrecordedCompletedOffers(){
        Log.i(LOG_TAG, "Log Unrecorded Completed Offers: ");
        final List<CompletedOffer> offerList = getUnrecordedCompletedOffers();
        if (offerList == null)
            return;
        for (final CompletedOffer offer : offerList){
            offer.logOffer();
        }
    }

    public void logUnrecordedPurchasedItems(){
        Log.i(LOG_TAG, "Log Unrecorded Purchased Items: ");
        final List<PurchasedItem> itemList = getUnrecordedPurchasedItems();
        if (itemList == null)
            return;
        for (final PurchasedItem item : itemList){
            item.logItem();
        }
    }

    public void logUnrecordedTransactions(final Context context){
        Log.i(LOG_TAG, "Log Unrecorded Transactions: ");
        final List<CreditTransaction> transactionList = getUnrecordedTransactions(context);
        if (transactionList == null)
            return;
        for (final CreditTransaction transaction : transactionList){
            transaction.logTransaction();
        }
    }

    /**
     * Tries a writable handle first and falls back to a readable one if that throws
     * SQLiteException; database ends null only if both attempts fail. Returns whether any handle
     * was obtained, and a readable handle may not accept writes.
     */
    public boolean open() {
        Log.i(LOG_TAG, "Open");
        try{
            database = dbHelper.getWritableDatabase();
        } catch (final SQLiteException e) {
            Log.e(LOG_TAG, "Exception opening writeable database", e);
            //open readable database instead
            try{
                database = dbHelper.getReadableDatabase();
            } catch (final SQLiteException e2){
                Log.e(LOG_TAG, "Exception opening readable database", e2);
                database = null;
            }
        }
        return (database != null);
    }

    /**
     * Like completedOffersTableExists, uses the current handle without reopening it.
     */
    public boolean purchasedItemsTableExists(){
        return tableExists(this.database, PURCHASED_ITEMS_TABLE);
    }

    //merges backed up offers into the database
    public void restoreBackedUpCompletedOffers(final List<CompletedOffer> backupList){
        // backupList must not be null. Each backup offer is matched by offer id: a missing one is
        // added, and an existing one takes the backup's metadata only when the backup's offer
        // timestamp is strictly later.
        for (final CompletedOffer backupOffer : backupList){
            final CompletedOffer recordedOffer = getCompletedOffer(backupOffer.getOfferId());
            if (recordedOffer == null){
                addCompletedOffer(backupOffer);
            } else {
                // Equal timestamps keep the stored values; e.g. stored 100 and backup 100 change
                // nothing, yet the row is still rewritten below.
                if (backupOffer.getOfferTimestamp() > recordedOffer.getOfferTimestamp()){
                    //take user, entry state, timestamps and other metadata from the newer backup record
                    recordedOffer.setUserId(backupOffer.getUserId());
                    recordedOffer.setEntryState(backupOffer.getEntryState());
                    recordedOffer.setGameId(backupOffer.getGameId());
                    recordedOffer.setVersion(backupOffer.getVersion());
                    recordedOffer.setRecordedTimestamp(backupOffer.getRecordedTimestamp());
                    recordedOffer.setOfferTimestamp(backupOffer.getOfferTimestamp());
                }
                // Runs even when nothing was copied, which also lifts a stored state below
                // STATE_SAVED_OFFER to that floor through updateCompletedOffer.
                updateCompletedOffer(recordedOffer);
            }
        }
    }

    //merges backed up items into the database, keeping the larger quantities
    public void restoreBackedUpPurchasedItems(final List<PurchasedItem> backupList){
        // backupList must not be null. For an item already stored, purchased and removed each take
        // the larger of the stored and backup values, remaining is recomputed, and metadata comes
        // from whichever record has the later update timestamp.
        for (final PurchasedItem backupItem : backupList){
            final PurchasedItem recordedItem = getPurchasedItem(backupItem.getItemId());
            if (recordedItem == null){
                addPurchasedItem(backupItem);
            } else {
                //check for items gained or consumed that have not been recorded
                boolean updated = false;
                //compare quantity purchased, removed - change quantity remaining
                long purchasedQty = recordedItem.getQuantityPurchased();
                // Example: stored 4 purchased and 1 removed, backup 6 and 3, gives purchased 6,
                // removed 3, remaining 3, and updated set to true.
                if (backupItem.getQuantityPurchased() > purchasedQty){
                    purchasedQty = backupItem.getQuantityPurchased();
                    recordedItem.setQuantityPurchased(purchasedQty);
                    updated = true;
                }
                long quantityRemoved = recordedItem.getQuantityRemoved();
                // Removed is capped at purchasedQty only when the backup value wins; e.g. backup
                // removed 9 with purchased 6 stores 6 removed and 0 remaining.
                if (backupItem.getQuantityRemoved() > quantityRemoved){
                    quantityRemoved = backupItem.getQuantityRemoved();
                    //prevent negative quantities on bad data
                    if (quantityRemoved > purchasedQty)
                        quantityRemoved = purchasedQty;
                    recordedItem.setQuantityRemoved(quantityRemoved);
                    updated = true;
                }
                // Recomputed on every merge, even with no quantity change, so a stored remaining
                // that disagrees with purchased minus removed is corrected here.
                recordedItem.setQuantityRemaining(purchasedQty - quantityRemoved);
                //take user, entry state, timestamps and other metadata from the newer backup record
                if (backupItem.getUpdateTimestamp() > recordedItem.getUpdateTimestamp()){
                    recordedItem.setUserId(backupItem.getUserId());
                    recordedItem.setEntryState(backupItem.getEntryState());
                    recordedItem.setGameId(backupItem.getGameId());
                    recordedItem.setVersion(backupItem.getVersion());
                    recordedItem.setRecordedTimestamp(backupItem.getRecordedTimestamp());
                    recordedItem.setUpdateTimestamp(backupItem.getUpdateTimestamp());
                }
                //update item if quantity changed
                if (updated){
                    recordedItem.setUpdateTimestamp(Util.getCurrentTimestamp());
                }
                // Written back every time, whether or not anything changed, which also applies the
                // saved-state floor.
                updatePurchasedItem(recordedItem);
            }
        }
    }

    /**
     * Like the other table checks, uses the current handle without reopening it.
     */
    public boolean transactionTableExists(){
        return tableExists(this.database, TRANSACTION_TABLE);
    }

    /**
     * Updates the offer row with this _id; true when SQLite changed at least one row.
     */
    protected boolean updateCompletedOffer(final long id, final ContentValues values){
        return updateEntry(COMPLETED_OFFERS_TABLE, id, values);
    }

    /**
     * Writes every field of the offer to the row whose _id equals offer.getDatabaseId(); an id
     * that matches no row returns false. The object's state is set to the raised value even when
     * no row was updated.
     */
    public boolean updateCompletedOffer(final CompletedOffer offer) {
        boolean updated = false;
        if (offer != null) {
            try {
                final ContentValues values = new ContentValues();
                values.put(COMPLETED_OFFER_ID, offer.getOfferId());
                values.put(COMPLETED_OFFER_TIMESTAMP, offer.getOfferTimestamp());
                values.put(COMPLETED_OFFER_RECORDED_TIMESTAMP, offer.getRecordedTimestamp());
                values.put(COMPLETED_OFFER_USER, offer.getUserId());
                long entryState = offer.getEntryState();
                if (entryState < CompletedOffer.STATE_SAVED_OFFER)
                    entryState = CompletedOffer.STATE_SAVED_OFFER;
                values.put(COMPLETED_OFFER_ENTRY_STATE, entryState);
                values.put(COMPLETED_OFFER_VERSION, offer.getVersion());
                values.put(COMPLETED_OFFER_GAME_ID, offer.getGameId());

                // The lookup confirms that the row exists before updating; the _id read from the
                // cursor is the one searched for.
                final Cursor cursor = getCompletedOfferEntry(offer.getDatabaseId());
                if (cursor != null) {
                    //update record
                    if (cursor.moveToFirst()){
                        updated = updateCompletedOffer(cursor.getInt(ID_COLUMN), values);
                    }
                    if (!cursor.isClosed()){
                        cursor.close();
                    }
                }
                offer.setEntryState(entryState);
            } catch (final Exception e) {
                Log.e(LOG_TAG, "Exception updating completed offer", e);
            }
        }
        return updated;
    }

    /**
     * Shared update by _id for all three tables; returns true if SQLite changed any row, false
     * when nothing matched or no database could be opened.
     */
    protected boolean updateEntry(final String tableName, final long id, final ContentValues values){
        boolean updated = false;
        if (!isOpen())//try to reopen the database
            open();
        if (database != null){
            updated = database.update(tableName, values, ID + "=" + id, null) > 0;
        }
        return updated;
    }

    protected boolean updatePurchasedItem(final long id, final ContentValues values){
        return updateEntry(PURCHASED_ITEMS_TABLE, id, values);
    }

    /**
     * Matches the row by database id like updateCompletedOffer, but the values are built only
     * after the row is found, so the item's state changes only when a row exists. Quantities are
     * written as given; nothing here recomputes remaining.
     */
    public boolean updatePurchasedItem(final PurchasedItem item) {
        boolean updated = false;
        if (item != null) {
            try {
                final ContentValues values = new ContentValues();
                Cursor cursor;
                //get the existing record
                cursor = getPurchasedItemEntry(item.getDatabaseId());
                if (cursor != null) {
                    //update record
                    if (cursor.moveToFirst()){
                        values.put(PURCHASED_ITEM_ID, item.getItemId());
                        values.put(PURCHASED_ITEM_UPDATE_TIMESTAMP, item.getUpdateTimestamp());
                        values.put(PURCHASED_ITEM_RECORDED_TIMESTAMP, item.getRecordedTimestamp());
                        values.put(PURCHASED_ITEM_QUANTITY, item.getQuantityPurchased());
                        values.put(PURCHASED_ITEM_QUANTITY_REMOVED, item.getQuantityRemoved());
                        values.put(PURCHASED_ITEM_QUANTITY_REMAINING, item.getQuantityRemaining());
                        values.put(PURCHASED_ITEM_USER, item.getUserId());
                        long entryState = item.getEntryState();
                        if (entryState < PurchasedItem.STATE_SAVED_ITEM)
                            entryState = PurchasedItem.STATE_SAVED_ITEM;
                        values.put(PURCHASED_ITEM_ENTRY_STATE, entryState);
                        values.put(PURCHASED_ITEM_VERSION, item.getVersion());
                        values.put(PURCHASED_ITEM_GAME_ID, item.getGameId());

                        updated = updatePurchasedItem(cursor.getInt(ID_COLUMN), values);
                        item.setEntryState(entryState);
                    }
                    if (!cursor.isClosed()){
                        cursor.close();
                    }
                }
            } catch (final Exception e) {
                Log.e(LOG_TAG, "Exception updating purchased item", e);
            }
        }
        return updated;
    }

    protected boolean updateTransaction(final long id, final ContentValues values){
        return updateEntry(TRANSACTION_TABLE, id, values);
    }

    /**
     * Matches the row by database id, not by transaction id, so a changed transaction id on the
     * object is written into the same row.
     */
    public boolean updateTransaction(final CreditTransaction transaction) {
        boolean updated = false;
        if (transaction != null) {
            try {
                final ContentValues values = new ContentValues();
                values.put(TRANSACTION_ID, transaction.getTransactionId());
                values.put(TIMESTAMP, transaction.getTimestamp());
                values.put(RECORDED_TIMESTAMP, transaction.getRecordedTimestamp());
                values.put(USER, transaction.getUserId());
                values.put(TRANSACTION_NAME, transaction.getTransactionName());
                values.put(TRANSACTION_TYPE_ID, transaction.getTypeId());
                values.put(TRANSACTION_AMOUNT, transaction.getAmount());
                values.put(ORIGINAL_AMOUNT, transaction.getOriginalAmount());
                values.put(INITIAL_BALANCE, transaction.getInitialBalance());
                values.put(FINAL_BALANCE, transaction.getFinalBalance());
                long transactionState = transaction.getTransactionState();
                if (transactionState < CreditTransaction.STATE_SAVED_TRANSACTION)
                    transactionState = CreditTransaction.STATE_SAVED_TRANSACTION;
                values.put(TRANSACTION_STATE, transactionState);
                values.put(VERSION, transaction.getVersion());
                values.put(GAME_NAME, transaction.getGameName());
                values.put(GAME_ID, transaction.getGameId());
                values.put(ITEM_ID, transaction.getItemId());

                final Cursor cursor = getTransactionEntry(transaction.getDatabaseId());
                if (cursor != null) {
                    //update record
                    if (cursor.moveToFirst()){
                        updated = updateTransaction(cursor.getInt(ID_COLUMN), values);
                    }
                    if (!cursor.isClosed()){
                        cursor.close();
                    }
                }
                // Set even when no row matched, so the object can report a saved state that was
                // never stored.
                transaction.setTransactionState(transactionState);
            } catch (final Exception e) {
                Log.e(LOG_TAG, "Exception updating transaction database", e);
            }
        }
        return updated;
    }

}
