/*
 * Holds one purchased-item record: database id, item id, two timestamps, three quantities, user,
 * entry state, format version and game id. DBBackupItem turns a record into backup fields through
 * the getters and rebuilds it from a fresh no-arg instance through the setters.
 */
package com.alriria.actioncredits;

import android.util.Log;

public class PurchasedItem {

	/**
	 * Version given to items built by the no-arg and four-argument constructors.
	 */
	public static final int	CURRENT_VERSION = 1;
	public static final String	GAME_ID = "com.alriria.fishing";
	
	/**
	 * Values kept in entryState; both shorter constructors start an item at STATE_NEW_ITEM (10).
	 */
	public static final int	STATE_NEW_ITEM = 10;
	public static final int	STATE_SAVED_ITEM = 20;
	public static final int	STATE_POSTED_ITEM = 30;
	public static final int	STATE_RECORDED_ITEM = 40;

	private static final String	LOG_TAG = "PurchasedItem";

	/**
	 * Set to -1 by the two shorter constructors until setDatabaseId is called; the full
	 * constructor takes it as given.
	 */
	private long databaseId;
	private String itemId;
	private long updateTimestamp;
	private long recordedTimestamp;
	private long quantityPurchased;
	private long quantityRemoved;
	private long quantityRemaining;
	private String userId;
	private long entryState;
	private long version;
	private String gameId;
	
	/**
	 * itemId, userId, updateTimestamp, quantityPurchased and quantityRemaining keep Java defaults
	 * (null or 0); when a backup is parsed from this start, any field missing from the data keeps
	 * these values, so gameId stays GAME_ID.
	 */
	public PurchasedItem () {
		
		this.databaseId = -1L;
		this.recordedTimestamp = 0;
		this.quantityRemoved = 0;
		this.entryState = STATE_NEW_ITEM;
		this.version = CURRENT_VERSION;
		this.gameId = GAME_ID;
	}

	/**
	 * Copies every value as given with no checks; quantityRemaining is not derived from the other
	 * quantities.
	 */
	public PurchasedItem (long databaseId, String itemId, long updateTimestamp, long recordedTimestamp,
			long quantityPurchased, long quantityRemoved, long quantityRemaining, String userId,
			long entryState, long version, String gameId) {
		
		this.databaseId = databaseId;
		this.itemId = itemId;
		this.updateTimestamp = updateTimestamp;
		this.recordedTimestamp = recordedTimestamp;
		this.quantityPurchased = quantityPurchased;
		this.quantityRemoved = quantityRemoved;
		this.quantityRemaining = quantityRemaining;
		this.userId = userId;
		this.entryState = entryState;
		this.version = version;
		this.gameId = gameId;
	}
	
	/**
	 * Remaining starts equal to purchased and removed at 0, so a purchase of 5 gives remaining 5
	 * and removed 0.
	 */
	public PurchasedItem (String itemId, long updateTimestamp, long quantityPurchased, String userId) {
		
		this.databaseId = -1L;
		this.itemId = itemId;
		this.updateTimestamp = updateTimestamp;
		this.recordedTimestamp = 0;
		this.quantityPurchased = quantityPurchased;
		this.quantityRemoved = 0;
		this.quantityRemaining = quantityPurchased;
		this.userId = userId;
		this.entryState = STATE_NEW_ITEM;
		
		this.version = CURRENT_VERSION;
		this.gameId = GAME_ID;
		
		this.itemId = itemId;
	}
	
	public long getDatabaseId () {
		return databaseId;
	}
	
	public long getEntryState () {
		return entryState;
	}

	public String getGameId () {
		return gameId;
	}
	
	public String getItemId () {
		return itemId;
	}
	
	public long getQuantityPurchased () {
		return quantityPurchased;
	}
	
	public long getQuantityRemaining () {
		return quantityRemaining;
	}
	
	public long getQuantityRemoved () {
		return quantityRemoved;
	}
	
	public long getRecordedTimestamp () {
		return recordedTimestamp;
	}
	
	public long getUpdateTimestamp () {
		return updateTimestamp;
	}

	public String getUserId () {
		return userId;
	}

	public long getVersion () {
		return version;
	}
	
	/**
	 * Writes each field on its own info line under LOG_TAG.
	 */
	public void logItem () {
		
		Log.i(LOG_TAG, "DB ID: " + databaseId);
		Log.i(LOG_TAG, "Item ID: " + itemId);
		Log.i(LOG_TAG, "Update Timestamp: " + updateTimestamp);
		Log.i(LOG_TAG, "Recorded Timestamp: " + recordedTimestamp);
		Log.i(LOG_TAG, "Quantity Purchased: " + quantityPurchased);
		Log.i(LOG_TAG, "Quantity Removed: " + quantityRemoved);
		Log.i(LOG_TAG, "Quantity Remaining: " + quantityRemaining);
		Log.i(LOG_TAG, "User: " + userId);
		Log.i(LOG_TAG, "Entry State: " + entryState);
		Log.i(LOG_TAG, "Version: " + version);
		Log.i(LOG_TAG, "Game Id: " + gameId);
	}
	
	/**
	 * Setters assign without validation; changing one quantity does not recompute the others, so
	 * remaining stays whatever was last set.
	 */
	public void setDatabaseId (long databaseId) {
		this.databaseId = databaseId;
	}
	
	public void setEntryState (long entryState) {
		this.entryState = entryState;
	}

	public void setGameId (String gameId) {
		this.gameId = gameId;
	}
	
	public void setItemId (String itemId) {
		this.itemId = itemId;
	}
	
	public void setQuantityPurchased (long quantityPurchased) {
		this.quantityPurchased = quantityPurchased;
	}
	
	public void setQuantityRemaining (long quantityRemaining) {
		this.quantityRemaining = quantityRemaining;
	}
	
	public void setQuantityRemoved (long quantityRemoved) {
		this.quantityRemoved = quantityRemoved;
	}
	
	public void setRecordedTimestamp (long recordedTimestamp) {
		this.recordedTimestamp = recordedTimestamp;
	}
	
	public void setUpdateTimestamp (long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public void setUserId (String userId) {
		this.userId = userId;
	}

	public void setVersion (long version) {
		this.version = version;
	}
}
