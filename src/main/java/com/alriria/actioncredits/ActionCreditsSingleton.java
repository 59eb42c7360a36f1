/*
 * Keeps a locally cached credit balance in step with the Aarki credit service. Each credit or
 * debit is queued as a CreditTransaction, stored in a TransactionDatabase and posted to Aarki one
 * at a time. initialize creates the shared instance and runs init, which loads the cached balance
 * and the unrecorded queue, registers this object for Aarki's answers and starts an update.
 * updateCreditBalance either posts the head of the queue or asks Aarki for the balance, and
 * onBalanceUpdated and onRequestFailed then record or roll back the posted entry and chain the
 * next step. The same object also stores purchased items and completed offers, and writes a backup
 * of them on close.
 */
package com.alriria.actioncredits;

import android.content.Context;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.alriria.aarki.Aarki;
import com.alriria.aarki.AarkiResponse;
import com.alriria.aarki.AarkiUpdateInterface;
import com.alriria.util.Metrics;
import com.alriria.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * initialize stores the instance it creates in acInstance and reuses it on later calls, so all
 * state below is shared by the public calls and the Aarki callbacks.
 */
public class ActionCreditsSingleton implements AarkiUpdateInterface
{
	private static final String LOG_TAG = "ActionCreditsSingleton";
	private static final String AARKI_BALANCE_UPDATE_ITEM_ID =
		"aarki_balance_update";
	/**
	 * Caps the Aarki requests made through addCredits, withdrawCredits and updateAarkiBalance, all
	 * counted in postCount; once postCount passes 10000, each of them returns false without
	 * contacting Aarki.
	 */
	private static final int MAX_POST_COUNT = 10000;
	private static ActionCreditsSingleton acInstance = null;
	private boolean initialized = false;
	/**
	 * Starts at -2 until init reads the stored balance; postTransaction counts any negative value
	 * as 0 when checking for an overdraft.
	 */
	private long balance = -2;
	private TransactionDatabase transactionDatabase = null;
	/**
	 * Transactions not yet confirmed by Aarki, oldest first; the head is posted next, and
	 * calculateBalance adds the entries below the recorded state to a server balance.
	 */
	private List<CreditTransaction> unrecordedTransactions = null;
	/**
	 * The queue entry currently sent to Aarki; while it is non-null, updateCreditBalance starts no
	 * other request.
	 */
	private CreditTransaction postedTransaction = null;
	private Context context;
	private Context remoteContext;
	private String expansionPackage;
	private String userId;
	private GoogleAnalyticsTracker analytics;
	private ActionCreditsUpdateInterface updateInterface;
	private boolean updatingBalance = false;
	private int postCount = 0;
	/**
	 * Running sum of server-side balance changes since clearBalanceUpdateAmount; it grows only
	 * once the stored creditBalanceUpdated flag is set, and is passed to the update interface with
	 * each balance.
	 */
	private long balanceUpdateAmount = 0;
	/**
	 * Contexts that have called init; close shuts the database only after it has removed the last
	 * of them.
	 */
	private List<Context> contextList = new ArrayList<Context>();
	
	public ActionCreditsSingleton( Context context, Context remoteContext,
		String expansionPackage )
	{
		// Only the application context is stored, which lives as long as the process rather than
		// any one Activity; init and close still use the context they are given.
		this.context = context.getApplicationContext();
		this.remoteContext = remoteContext;
		this.expansionPackage = expansionPackage;
	}
	
	private boolean addCredits( long amount )
	{
		boolean success = false;
		postCount++;
		if ( postCount <= MAX_POST_COUNT )
		{
			success = Aarki.addCredits( amount );
		}
		else
		{
			Log.e( LOG_TAG, "Max Post Count Exceeded" );
		}
		return success;
	}
	
	/**
	 * Adds every queued transaction still below the recorded state to the server's balance, then
	 * clamps at zero. A server balance of 100 with queued -30 and +5 gives 75; a server balance of
	 * 10 with a queued -30 gives 0, not -20. With a null queue the server value is returned
	 * unchanged, even if negative.
	 */
	private long calculateBalance( long serverBalance ) 
	{
		long balance = serverBalance;
		if ( unrecordedTransactions != null )
		{
			Iterator<CreditTransaction> iterator =
				unrecordedTransactions.iterator();
			while ( iterator.hasNext() )
			{
				CreditTransaction transaction = iterator.next();
				if ( transaction.getTransactionState() < CreditTransaction.STATE_RECORDED_TRANSACTION )
				{
					long amount = transaction.getAmount();
					balance += amount;
				}
			}
			if ( balance < 0 )
			{
				balance = 0;
			}
		}
		return balance;
	}
	
	/**
	 * Rebuilds a balance from the whole stored history: a positive Aarki balance-update entry
	 * replaces the running total with its amount, while every other entry is added. For example,
	 * +50, then a balance update of 120, then -20 gives 100. The result is clamped at zero.
	 */
	private long calculateRepairBalance()
	{
		long balance = 0;
		
		List<CreditTransaction> transactions =
			transactionDatabase.getTransactions( context );
		if ( transactions != null )
		{
			Iterator<CreditTransaction> iterator =
				transactions.iterator();
			while ( iterator.hasNext() )
			{
				CreditTransaction transaction = iterator.next();
				long amount = transaction.getAmount();
				String type = transaction.getTypeId();
				if ( AARKI_BALANCE_UPDATE_ITEM_ID.equals( type ) )
				{
					if ( amount > 0 )
					{
						balance = amount;
					}
				}
				else
				{
					balance += amount;
				}
			}
		}
		
		if ( balance < 0 )
		{
			balance = 0;
		}
		
		return balance;
	}
	
	/**
	 * Rolls a refused or failed post back to the saved state and clears postedTransaction; the
	 * entry stays at the head of the queue, so the next updateCreditBalance posts it again.
	 */
	private void cancelTransaction()
	{
		if ( postedTransaction != null )
		{
			postedTransaction.setTransactionState( CreditTransaction.STATE_SAVED_TRANSACTION );
			if ( transactionDatabase != null )
			{
				transactionDatabase.updateTransaction( postedTransaction );
			}
			postedTransaction = null;
		}
	}
	
	/**
	 * Logs an error and returns null until initialize has run.
	 */
	public static ActionCreditsSingleton getInstance()
	{
		if ( acInstance == null )
		{
			Log.e( LOG_TAG, "Singleton not initialized" );
		}
		return acInstance;
	}
	
	/**
	 * Runs once per calling context; each call reloads the stored balance and replaces the
	 * in-memory queue with the database's unrecorded transactions.
	 */
	private boolean init( Context context )
	{
		boolean initialized = false;
		if ( contextList.indexOf( context ) < 0 )
		{
			contextList.add( context );
		}
		Log.i( LOG_TAG, "Init" );
		userId = Util.getAlririaPublicId( context );
		
		balance = Util.getCreditBalance( context );
		Log.i( LOG_TAG, "Balance: " + balance );
		transactionDatabase = getTransactionDatabase( context );
		if ( transactionDatabase != null )
		{
			unrecordedTransactions =
				transactionDatabase.getUnrecordedTransactions( context );
			List<CreditTransaction> postedTransactions =
				new ArrayList<CreditTransaction>();
			Iterator<CreditTransaction> iterator =
				unrecordedTransactions.iterator();
			while ( iterator.hasNext() )
			{
				CreditTransaction transaction = iterator.next();
				// An entry still in the posted state was sent but never answered. A debit in that
				// state is marked recorded and dropped from the queue, while a credit stays queued
				// and is posted again.
				if ( transaction.getTransactionState() == CreditTransaction.STATE_POSTED_TRANSACTION )
				{
					long amount = transaction.getAmount();
					if ( amount < 0 )
					{
						Log.i( LOG_TAG, "Complete Posted Transaction" );
						recordAnalytics( "Action Credits", "Complete Posted Transaction",
							Long.toString( transaction.getAmount() ) );
						transaction.setTransactionState( CreditTransaction.STATE_RECORDED_TRANSACTION );
						transactionDatabase.updateTransaction(
							transaction );
						postedTransactions.add( transaction );
					}
				}
			}
			// Removal happens in a second pass because removing from the list while its iterator
			// is in use would throw ConcurrentModificationException.
			iterator = postedTransactions.iterator();
			while ( iterator.hasNext() )
			{
				CreditTransaction transaction = iterator.next();
				unrecordedTransactions.remove( transaction );
			}
		}
		else
		{
			Log.i( LOG_TAG, "No Transaction Database" );
			// An empty in-memory queue lets postTransaction and calculateBalance run without a
			// database.
			unrecordedTransactions = new ArrayList<CreditTransaction>();
		}
		// Registers this object for Aarki's answers before updateCreditBalance can send the first
		// request, so that answer reaches onBalanceUpdated or onRequestFailed.
		Aarki.initialize( context, this );
		
		updateCreditBalance();
		// Runs only while the stored repaired flag is unset. The larger of the rebuilt and cached
		// balances wins: cached 40 with a rebuilt 100 stores 100, while a rebuilt 30 leaves 40.
		if ( !Util.acBalanceRepaired( context ) )
		{
			long repairBalance = calculateRepairBalance();
			Log.i( LOG_TAG, "Repair Balance: " + repairBalance );
			if ( repairBalance > balance )
			{
				balance = repairBalance;
				Util.setCreditBalance( context, balance );
			}
			Util.setACBalanceRepaired( context, true );
		}
		
		this.initialized = true;
		initialized = true;
		return initialized;
	}
	
	/**
	 * Creates the shared instance on the first call only; later calls ignore their remote context
	 * and expansion package, but init still runs with the new context.
	 */
	public static boolean initialize( Context context, Context remoteContext,
		String expansionPackage )
	{
		
		if ( acInstance == null )
		{
			acInstance = new ActionCreditsSingleton( context, remoteContext,
				expansionPackage );
		}
		return acInstance.init( context );
	}
	
	/**
	 * Takes the head of the queue without removing it, since an entry leaves the queue only
	 * through setTransactionRecorded. Returns false when the queue is null or empty or the request
	 * could not be sent, and then clears postedTransaction so nothing counts as in flight.
	 */
	private boolean postNextTransaction()
	{
		boolean posted = false;
		if ( unrecordedTransactions != null )
		{
			if ( !unrecordedTransactions.isEmpty() )
			{
				postedTransaction = unrecordedTransactions.get( 0 );
				if ( postNextTransaction( postedTransaction ) )
				{
					posted = true;
					// A zero amount is recorded at once, which has already cleared
					// postedTransaction.
					if ( postedTransaction != null )
					{
						postedTransaction.setTransactionState( CreditTransaction.STATE_POSTED_TRANSACTION );
						if ( transactionDatabase != null )
						{
							transactionDatabase.updateTransaction(
								postedTransaction );
						}
					}
				}
				else
				{
					postedTransaction = null;
				}
			}
		}
		return posted;
	}
	
	/**
	 * Reads the amount from postedTransaction, which the caller has just set. Zero is recorded at
	 * once with no request; a negative amount is withdrawn as its absolute value, so -25 withdraws
	 * 25; a positive amount is added.
	 */
	private boolean postNextTransaction( CreditTransaction transaction )
	{
		boolean success = false;
		
		long amount = postedTransaction.getAmount();
		if ( amount == 0 )
		{
			Log.i( LOG_TAG, "Amount = 0 - Record Transaction" );
			setTransactionRecorded();
			success = true;
		}
		else if ( amount < 0 )
		{
			success = withdrawCredits( amount * -1 );
		}
		else
		{
			success = addCredits( amount );
		}
		
		return success;
	}
	
	/**
	 * Removes the in-flight entry from the queue, stores it as recorded and clears
	 * postedTransaction, which is cleared even when it was already null.
	 */
	private void setTransactionRecorded()
	{
		if ( postedTransaction != null )
		{
			if ( unrecordedTransactions != null )
			{
				unrecordedTransactions.remove( postedTransaction );
			}
			postedTransaction.setTransactionState( CreditTransaction.STATE_RECORDED_TRANSACTION );
			if ( transactionDatabase != null )
			{
				transactionDatabase.updateTransaction( postedTransaction );
			}
		}
		postedTransaction = null;
	}
	
	/**
	 * Shares the post cap with the posting calls; past the cap it returns false, so
	 * updateCreditBalance leaves updatingBalance false.
	 */
	private boolean updateAarkiBalance()
	{
		boolean success = false;
		
		postCount++;
		if ( postCount <= MAX_POST_COUNT )
		{
			success = Aarki.updateCreditBalance();
		}
		else
		{
			Log.e( LOG_TAG, "Max Post Count Exceeded" );
			recordAnalytics( "Action Credits", "Max Post Count Exceeded" );
		}
		return success;
	}
	
	/**
	 * Merges the backup's purchased items into the database; completed offers in the backup are
	 * not restored here.
	 */
	private void updateFromBackup( TransactionDatabase transactionDatabase )
	{
		if ( transactionDatabase != null )
		{
			DBBackup backup = Util.loadDBBackup( context );
			
			if ( backup != null )
			{
				transactionDatabase.restoreBackedUpPurchasedItems(
					backup.getPurchasedItems() );
			}
		}
	}
	
	private boolean withdrawCredits( long amount )
	{
		boolean success = false;
		
		postCount++;
		if ( postCount <= MAX_POST_COUNT )
		{
			success = Aarki.withdrawCredits( amount );
		}
		else
		{
			Log.e( LOG_TAG, "Max Post Count Exceeded" );
		}
		return success;
	}
	
	/**
	 * Stores the gap between a server balance and the cached one as an entry already marked
	 * recorded, so it never enters the posting queue. Cached 80 and server 95 log +15. Callers
	 * must run this before replacing balance, because the amount is computed from it.
	 */
	public void addAarkiBalanceUpdate( long updatedBalance )
	{
		long amount = updatedBalance - balance;
		if ( Util.creditBalanceUpdated( context ) )
		{
			balanceUpdateAmount += amount;
		}
		
		Log.i( LOG_TAG, "Add Aarki Balance Update: " + amount );
		recordAnalytics( "Action Credits", "Aarki Balance Update",
			Long.toString( amount ) );
		long timestamp = Util.getCurrentTimestamp();
		long initialBalance = balance;
		String id = Util.generateUniqueId();
		CreditTransaction transaction = new CreditTransaction( id, timestamp,
			userId, "Aarki Balance Update", AARKI_BALANCE_UPDATE_ITEM_ID, amount,
			initialBalance, AARKI_BALANCE_UPDATE_ITEM_ID );
		transaction.setTransactionState( CreditTransaction.STATE_RECORDED_TRANSACTION );
		if ( transactionDatabase != null )
		{
			transactionDatabase.addTransaction( transaction );
		}
	}
	
	public void clearBalanceUpdateAmount()
	{
		balanceUpdateAmount = 0;
	}
	
	/**
	 * Saves the backup and the post count on every call, but closes the database and clears
	 * initialized only when the last registered context is removed.
	 */
	public void close( Context context )
	{
		Log.i( LOG_TAG, "Close" );
		saveDatabaseBackup();
		
		contextList.remove( context );
		if ( contextList.isEmpty() )
		{
			Log.i( LOG_TAG, "Close Transaction Database" );
			if ( ( transactionDatabase != null )
				&& transactionDatabase.isOpen() )
			{
				transactionDatabase.close();
				transactionDatabase = null;
			}
			initialized = false;
		}
		
		Util.setLastPostCount( context, postCount );
	}
	
	/**
	 * Succeeds only when the insert returns a row id of zero or more; without a database it
	 * returns false.
	 */
	public boolean completeOffer( String offerId )
	{
		boolean completed = false;
		long timestamp = Util.getCurrentTimestamp();
		CompletedOffer offer = new CompletedOffer( offerId, timestamp, userId );
		if ( transactionDatabase != null )
		{
			long rowId = transactionDatabase.addCompletedOffer( offer );
			transactionDatabase.logCompletedOffers();
			if ( rowId >= 0 )
			{
				completed = true;
			}
		}
		return completed;
	}
	
	public long getBalanceUpdateAmount()
	{
		return balanceUpdateAmount;
	}
	
	public long getCreditBalance()
	{
		return balance;
	}
	
	public int getPostCount()
	{
		return postCount;
	}
	
	/**
	 * Remaining quantity is purchased minus removed, so 5 bought and 2 removed gives 3; an unknown
	 * item or a missing database gives 0.
	 */
	public long getPurchasedItemQuantity( String itemId )
	{
		long quantity = 0;
		if ( transactionDatabase != null )
		{
			PurchasedItem item = transactionDatabase.getPurchasedItem(
				itemId );
			if ( item != null )
			{
				quantity = item.getQuantityPurchased() -
					item.getQuantityRemoved();
				Log.i( LOG_TAG, "Quantity Remaining " + itemId + ": " +
					quantity );
			}
		}
		else
		{
			Log.i( LOG_TAG, "transactionDatabase not initialized" );
		}
		return quantity;
	}
	
	/**
	 * Returns null when there is no database.
	 */
	public List<PurchasedItem> getPurchasedItems()
	{
		List<PurchasedItem> items = null;
		if ( transactionDatabase != null )
		{
			items = transactionDatabase.getPurchasedItems();
		}
		return items;
	}
	
	/**
	 * Creates the database object on first use and opens it if needed; returns null if opening
	 * fails, though the unopened object stays in the field. Each call that returns a database also
	 * merges the backup's purchased items.
	 */
	public TransactionDatabase getTransactionDatabase( Context context )
	{
		TransactionDatabase database = null;
		
		if ( transactionDatabase == null )
		{
			transactionDatabase = new TransactionDatabase( context );
		}
		if ( !transactionDatabase.isOpen() )
		{
			if ( transactionDatabase.open() )
			{
				database = transactionDatabase;
			}
		}
		else
		{
			database = transactionDatabase;
		}
		
		if ( database != null )
		{
			updateFromBackup( transactionDatabase );
		}
		return database;
	}
	
	public String getUserId()
	{
		return userId;
	}
	
	public boolean isInitialized()
	{
		return initialized;
	}
	
	/**
	 * Without a database, every offer reads as completed.
	 */
	public boolean isOfferCompleted( String offerId )
	{
		boolean completed = true;
		if ( transactionDatabase != null )
		{
			completed = transactionDatabase.isOfferCompleted( offerId );
		}
		return completed;
	}
	
	public boolean itemTransactionExists( String typeId )
	{
		boolean exists = false;
		if ( transactionDatabase != null )
		{
			exists = transactionDatabase.itemTransactionExists(
				typeId );
		}
		return exists;
	}
	
	/**
	 * Aarki's answer to a post or to a balance check. A posted transaction that Aarki accepted is
	 * recorded and the next one is posted; one it refused is posted again, and recorded after
	 * MAX_UPDATE_REQ_COUNT refusals. Otherwise the server balance with the transactions still
	 * queued becomes the balance, a difference is logged as a balance update, and the update
	 * interface is told.
	 */
	@Override
	public void onBalanceUpdated( long usdBalance, AarkiResponse response )
	{
		Log.i( LOG_TAG, "onBalanceUpdated: " + usdBalance );
		if ( postedTransaction != null )
		{
			// incrementUpdateRequestCount runs only when the status is not OK, so the counter
			// counts refusals alone.
			if ( response.isStatusOk() || postedTransaction.incrementUpdateRequestCount() >=
				CreditTransaction.MAX_UPDATE_REQ_COUNT )
			{
				postedTransaction.setRecordedTimestamp( Util.getCurrentTimestamp() );
				setTransactionRecorded();
			}
			else
			{
				cancelTransaction();
			}
			// Chains the next step: posts the next queued entry, or asks for the balance once the
			// queue is empty.
			updateCreditBalance();
		}
		else
		{
			updatingBalance = false;
			if ( response.isStatusOk() )
			{
				long serverBalance = calculateBalance( usdBalance );
				if ( serverBalance != balance )
				{
					addAarkiBalanceUpdate( serverBalance );
					balance = serverBalance;
					Util.setCreditBalance( context, balance );
				}
				// The flag is stored after the difference is logged, so before it is first set,
				// differences are logged but not summed into balanceUpdateAmount.
				Util.setCreditBalanceUpdated( context, true );
				if ( updateInterface != null )
				{
					updateInterface.onBalanceUpdated( balance, balanceUpdateAmount );
				}
			}
		}
	}
	
	/**
	 * Clears both in-flight markers without retrying; a cancelled entry stays queued for the next
	 * updateCreditBalance.
	 */
	@Override
	public void onRequestFailed()
	{
		recordAnalytics( "Action Credits", "Aarki Request Failed" );
		updatingBalance = false;
		cancelTransaction();
		if ( updateInterface != null )
		{
			updateInterface.onRequestFailed();
		}
	}
	
	/**
	 * Refuses, returning false and storing nothing, when the amount would take the balance below
	 * zero. A negative cached balance counts as 0, so a balance of 30 accepts -30 but refuses -31.
	 * An accepted entry is stored, queued and applied to the cached balance at once, and then
	 * posting starts.
	 */
	public boolean postTransaction( String type, String typeId, String itemId,
		long amount )
	{
		boolean posted = false;
		
		Log.i( LOG_TAG, "Post Transaction: " + type );
		recordAnalytics( "Action Credits", "Post Transaction", type + ": " +
			amount );
		
		long currentBalance = balance;
		if ( currentBalance < 0 )
		{
			currentBalance = 0;
		}
		if ( ( currentBalance + amount ) < 0 )
		{
			// Overdrawn
		}
		else
		{	
			long timestamp = Util.getCurrentTimestamp();
			
			String id = Util.generateUniqueId();
			CreditTransaction transaction =
				new CreditTransaction( id, timestamp, userId, type, typeId,
					amount, currentBalance, itemId );
			
			if ( transactionDatabase != null )
			{
				transactionDatabase.addTransaction( transaction );
			}
			
			if ( unrecordedTransactions == null )
			{
				unrecordedTransactions = new ArrayList<CreditTransaction>();
			}
			
			unrecordedTransactions.add( transaction );
			this.balance = this.balance + amount;
			if ( this.balance < 0 )
			{
				this.balance = 0;
			}
			Log.i( LOG_TAG, "New Balance Calculated: " + this.balance );
			Util.setCreditBalance( context, this.balance );
			updateCreditBalance();
			posted = true;
		}
		
		return posted;	
	}
	
	/**
	 * Succeeds only when the insert returns a row id of zero or more.
	 */
	public boolean purchaseItem( String itemId, int quantity )
	{
		boolean success = false;
		long timestamp = Util.getCurrentTimestamp();
		PurchasedItem item =
			new PurchasedItem( itemId, timestamp, quantity, userId );
		if ( transactionDatabase != null )
		{
			long rowId = transactionDatabase.addPurchasedItem( item );
			if ( rowId >= 0 )
			{
				success = true;
			}
		}
		return success;
	}
	
	public void recordAnalytics( String category, String action )
	{
		recordAnalytics( category, action, null, 0 );
	}
	
	public void recordAnalytics( String category, String action, int value )
	{
		recordAnalytics( category, action, null, value );
	}
	
	public void recordAnalytics( String category, String action, String label )
	{
		recordAnalytics( category, action, label, 0 );
	}
	
	/**
	 * Every overload ends here; events are dropped until setAnalytics supplies a tracker.
	 */
	public void recordAnalytics( String category, String action, String label,
		int value )
	{
		if ( analytics != null )
		{
			Log.i( LOG_TAG, "Record Analytics Event: " + category + ", " +
				action + ", " + label + ", " + value );
			analytics.trackEvent( category, action, label, value );
		}
	}
	
	public void recordIncomeAnalytics( Context context, String source, long amount )
	{
		Util.recordIncomeAnalytics( context, analytics, source, amount );
	}
	
	public void recordOneTimeUserMetric( String metricName )
	{
		recordOneTimeUserMetric( metricName, 0 );
	}
	
	public void recordOneTimeUserMetric( String metricName, int secondsSinceFirstInstall )
	{
		Metrics.recordOneTimeUserMetric( analytics, context, metricName, secondsSinceFirstInstall );
	}
	
	/**
	 * Refuses a removal that would push the removed count above the purchased count: with 5 bought
	 * and 4 removed, removing 2 fails. On success, the entry state is reset to STATE_NEW_ITEM
	 * before the update.
	 */
	public boolean removePurchasedItem( String itemId, int quantity )
	{
		boolean success = false;
		if ( transactionDatabase != null )
		{
			PurchasedItem item = transactionDatabase.getPurchasedItem(
				itemId );
			if ( item != null )
			{
				long quantityPurchased = item.getQuantityPurchased();
				long quantityRemoved = item.getQuantityRemoved() + quantity;
				if ( quantityPurchased >= quantityRemoved )
				{
					item.setQuantityRemoved( quantityRemoved );
					item.setQuantityRemaining( quantityPurchased -
						quantityRemoved );
					item.setUpdateTimestamp( Util.getCurrentTimestamp() );
					item.setEntryState( PurchasedItem.STATE_NEW_ITEM );
					transactionDatabase.updatePurchasedItem( item );
					success = true;
				}
			}
		}
		return success;
	}
	
	/**
	 * The backup holds purchased items and completed offers as bytes built with a key made of the
	 * public id's UTF-8 bytes followed by those of a fixed string. Without a public id, or if the
	 * encoding fails, keyBytes stays null and is passed on as null.
	 */
	public void saveDatabaseBackup()
	{
		Log.i( LOG_TAG, "saveDatabaseBackup" );
		
		if ( transactionDatabase != null )
		{
			DBBackup backup = new DBBackup();
			backup.setPurchasedItems(
				transactionDatabase.getPurchasedItems() );
			backup.setCompletedOffers(
				transactionDatabase.getCompletedOffers() );
			
			byte[] keyBytes = null;
			String id = Util.getAlririaPublicId( context );
			if ( id != null )
			{
				try
				{
					byte[] idBytes = id.getBytes( "UTF-8" );
					String key = "BACKUP_KEY_PLACEHOLDER";
					byte[] keyExtension = key.getBytes( "UTF-8" );
					keyBytes = new byte[ idBytes.length +
					                     keyExtension.length ];
					System.arraycopy( idBytes, 0, keyBytes, 0, idBytes.length );
					System.arraycopy( keyExtension, 0, keyBytes, idBytes.length,
						keyExtension.length );
				}
				catch ( UnsupportedEncodingException e )
				{
					Log.e( LOG_TAG, "Exception building hk", e );
				}
			}
			
			byte[] backupBytes = backup.getDataBytes( keyBytes );
			Util.saveDBBackup( backupBytes, context );
		}
	}
	
	public void setAnalytics( GoogleAnalyticsTracker analytics )
	{
		this.analytics = analytics;
	}
	
	public void setUpdateInterface( ActionCreditsUpdateInterface 
		updateInterface )
	{
		this.updateInterface = updateInterface;
	}
	
	/**
	 * Returns false only while a transaction is in flight. Otherwise it posts the next queued
	 * transaction, or asks Aarki for the balance when none can be posted. updatingBalance stays
	 * set only while that request runs: Aarki's answer or onRequestFailed clears it.
	 */
	public boolean updateCreditBalance()
	{
		boolean recordedBalanceUpdated = true;
		Log.i( LOG_TAG, "Update Credit Balance" );
		if ( postedTransaction == null )
		{
			if ( !updatingBalance )
			{
				if ( !postNextTransaction() )
				{
					updatingBalance = updateAarkiBalance();
				}
			}
		}
		else
		{
			recordedBalanceUpdated = false;
		}
		return recordedBalanceUpdated;
	}
	
	/**
	 * Public way to merge the backup's purchased items into an open database.
	 */
	public void updateDatabaseFromBackup()
	{
		if ( transactionDatabase != null )
		{
			updateFromBackup( transactionDatabase );
		}
	}
}
