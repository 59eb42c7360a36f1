/*
 * Holds one credit transaction record: ids, timestamps, amounts and balances, a state code and the
 * game it belongs to, with plain getters and setters. One constructor restores every stored field.
 * The other starts a new transaction from an amount and a starting balance, filling in defaults.
 * An update request counter is kept apart from the stored fields: neither constructor takes it and
 * logTransaction does not print it.
 */
package com.alriria.actioncredits;

import android.util.Log;

public class CreditTransaction
{
		// Constants -----------------------------------------------------------
   
   private static final String LOG_TAG = "CreditTransaction";
   
	/**
	 * Version stamped on new transactions by the short constructor.
	 */
	public static final int CURRENT_VERSION = 1;
	public static final int MAX_UPDATE_REQ_COUNT = 2;
	
	public static final String GAME_NAME = "Big Sport Fishing";
	public static final String GAME_ID = "com.alriria.fishingfull";
	
	/**
	 * Transaction states rise in steps of 10. This class itself sets only STATE_NEW_TRANSACTION;
	 * other states arrive through setTransactionState or the full constructor.
	 */
	public static final int STATE_NEW_TRANSACTION = 10;
	public static final int STATE_SAVED_TRANSACTION = 20;
	public static final int STATE_POSTED_TRANSACTION = 30;
	public static final int STATE_RECORDED_TRANSACTION = 40;
   
	
	// Instance Data -------------------------------------------------------
   
   private long databaseId;
   private String transactionId;
   private long timestamp;
   private long recordedTimestamp;
   private String userId;
   private String transactionName;
   private String typeId;
   private long amount;
   /**
    * Keeps the amount given at creation, so it stays available after setAmount changes amount.
    */
   private long originalAmount;
   private long initialBalance;
   private long finalBalance;
   private long transactionState;
   private long version;
   private String gameName;
   private String gameId;
   private String itemId;
   
   // Private Data
   private int updateRequestCount = 0;
   
   
   // Constructors --------------------------------------------------------------
   
   // Sets every field explicitly
   public CreditTransaction(long databaseId, String transactionId, 
   									long timestamp, long recordedTimestamp, String userId, 
   									String transactionName, String typeId, long amount, 
   									long originalAmount, long initialBalance, long finalBalance,
   									long transactionState, long version, String gameName, 
   									String gameId, String itemId) 
   {
      // Rebuilds a transaction from stored values. updateRequestCount is not a parameter, so it
      // starts at 0.
      this.databaseId = databaseId;
      this.transactionId = transactionId;
      this.timestamp = timestamp;
      this.recordedTimestamp = recordedTimestamp;
      this.userId = userId;
      this.transactionName = transactionName;
      this.typeId = typeId;
      this.amount = amount;
      this.originalAmount = originalAmount;
      this.initialBalance = initialBalance;
      this.finalBalance = finalBalance;
      this.transactionState = transactionState;
      this.version = version;
      this.gameName = gameName;
      this.gameId = gameId;
      this.itemId = itemId;   
   }
   
   // New, unsaved transaction with default state and game info
   public CreditTransaction(String transactionId, long timestamp, String userId, 
   									String transactionName, String typeId, long amount, 
   									long initialBalance, String itemId) 
   {
      // -1 marks a transaction that has no database id yet; setDatabaseId replaces it.
      this.databaseId = -1;
      this.transactionId = transactionId;
      this.timestamp = timestamp;
      // Stays 0 until setRecordedTimestamp is called.
      this.recordedTimestamp = 0;
      this.userId = userId;
      this.transactionName = transactionName;
      this.typeId = typeId;
      this.amount = amount;
      this.originalAmount = amount;
      this.initialBalance = initialBalance;
      // For example, initialBalance 100 and amount -30 give finalBalance 70. The long sum wraps on
      // overflow.
      this.finalBalance = initialBalance + amount;
      this.transactionState = STATE_NEW_TRANSACTION;
      this.version = CURRENT_VERSION;
      this.gameName = GAME_NAME;
      this.gameId = GAME_ID;
      this.itemId = itemId;   
   }
   
   
   // Public Methods ------------------------------------------------------------
   
	public long getAmount()
	{
		return amount;
	}
	
	public long getDatabaseId()
	{
		return databaseId;
	}
	
	public long getFinalBalance()
	{
		return finalBalance;
	}
	
	public String getGameId()
	{
		return gameId;
	}
	
	public String getGameName()
	{
		return gameName;
	}
	
	public long getInitialBalance()
	{
		return initialBalance;
	}
	
	public String getItemId()
	{
		return itemId;
	}
	
	public long getOriginalAmount()
	{
		return originalAmount;
	}
	
	public long getRecordedTimestamp()
	{
		return recordedTimestamp;
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}
	
	public String getTransactionId()
	{
		return transactionId;
	}
	
	public String getTransactionName()
	{
		return transactionName;
	}
	
	public long getTransactionState()
	{
		return transactionState;
	}
	
	public String getTypeId()
	{
		return typeId;
	}
	
	/**
	 * Counts update requests for this object in memory only.
	 */
	public int getUpdateRequestCount()
	{
		return updateRequestCount;
	}
	
	public String getUserId()
	{
		return userId;
	}
	
	public long getVersion()
	{
		return version;
	}
	
	/**
	 * The first call returns 0 and leaves the count at 1; the second returns 1 and leaves 2.
	 */
	public int incrementUpdateRequestCount()
	{
		// Increment update count and return the previous value
		return updateRequestCount++;
	}
   
   /**
    * Writes each stored field on its own info-level line under the CreditTransaction tag;
    * updateRequestCount is left out.
    */
   public void logTransaction()
   {
   		Log.i(LOG_TAG, "DB ID: " + databaseId);
   		Log.i(LOG_TAG, "Transaction ID: " + transactionId);
   		Log.i(LOG_TAG, "Timestamp: " + timestamp);
   		Log.i(LOG_TAG, "RecordedTimestamp: " + recordedTimestamp);
   		Log.i(LOG_TAG, "User: " + userId);
   		Log.i(LOG_TAG, "Name: " + transactionName);
   		Log.i(LOG_TAG, "Type Id: " + typeId);
   		Log.i(LOG_TAG, "Amount: " + amount);
   		Log.i(LOG_TAG, "Original: " + originalAmount);
   		Log.i(LOG_TAG, "Initial Balance: " + initialBalance);
   		Log.i(LOG_TAG, "Final Balance: " + finalBalance);
   		Log.i(LOG_TAG, "Transaction State: " + transactionState);
   		Log.i(LOG_TAG, "Version: " + version);
   		Log.i(LOG_TAG, "Game Name: " + gameName);
   		Log.i(LOG_TAG, "Game Id: " + gameId);
   		Log.i(LOG_TAG, "Item Id: " + itemId);
   }
   
	/**
	 * Changes only amount; finalBalance and originalAmount are not recalculated, so keep them in
	 * step with their own setters when needed.
	 */
	public void setAmount(long amount)
	{
		this.amount = amount;
	}
	
	public void setDatabaseId(long databaseId)
	{
		this.databaseId = databaseId;
	}
	
	public void setFinalBalance(long finalBalance)
	{
		this.finalBalance = finalBalance;
	}
	
	public void setGameId(String gameId)
	{
		this.gameId = gameId;
	}
	
	public void setGameName(String gameName)
	{
		this.gameName = gameName;
	}
	
	/**
	 * Changes only initialBalance; finalBalance is not recalculated from it.
	 */
	public void setInitialBalance(long initialBalance)
	{
		this.initialBalance = initialBalance;
	}
	
	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}
	
	public void setOriginalAmount(long originalAmount)
	{
		this.originalAmount = originalAmount;
	}
	
	public void setRecordedTimestamp(long recordedTimestamp)
	{
		this.recordedTimestamp = recordedTimestamp;
	}
	
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}
	
	public void setTransactionName(String transactionName)
	{
		this.transactionName = transactionName;
	}
	
	/**
	 * Accepts any long; nothing here checks it against the STATE_ constants or their order.
	 */
	public void setTransactionState(long transactionState)
	{
		this.transactionState = transactionState;
	}
	
	public void setTypeId(String typeId)
	{
		this.typeId = typeId;
	}
	
	/**
	 * Lets a caller reset or restore the counter that incrementUpdateRequestCount advances.
	 */
	public void setUpdateRequestCount(int updateRequestCount)
	{
		this.updateRequestCount = updateRequestCount;
	}
	
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	
	public void setVersion(long version)
	{
		this.version = version;
	}
}
