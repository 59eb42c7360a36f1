/*
 * Holds one completed offer: its offer id, when it was completed and when it was recorded, the
 * user, a state, a format version and a game id. The three-argument constructor starts a new
 * completion, leaving the database id at -1 and the state at new, while the full constructor sets
 * every field. Apart from logOffer, the class only reads and writes these fields.
 */
package com.alriria.actioncredits;

import android.util.Log;

public class CompletedOffer
{
	private static final String LOG_TAG = "CompletedOffer";
	
	public static final int CURRENT_VERSION = 1;
	/**
	 * States rise in steps of ten from new to recorded; this class itself only ever assigns
	 * STATE_NEW_OFFER.
	 */
	public static final int STATE_NEW_OFFER = 10;
	public static final int STATE_SAVED_OFFER = 20;
	public static final int STATE_POSTED_OFFER = 30;
	public static final int STATE_RECORDED_OFFER = 40;
	public static final String GAME_ID = "com.alriria.fishing";
	
	/**
	 * Stays -1 until setDatabaseId or the full constructor supplies a row id.
	 */
	private long databaseId = -1;
	private String offerId;
	private long offerTimestamp;
	private long recordedTimestamp;
	private String userId;
	private long entryState = STATE_NEW_OFFER;
	private long version = CURRENT_VERSION;
	/**
	 * Each offer gets the fixed GAME_ID unless setGameId or the full constructor replaces it.
	 */
	private String gameId = GAME_ID;
	
	public CompletedOffer()
	{
	}
	
	public CompletedOffer( long databaseId, String offerId,
		long offerTimestamp, long recordedTimestamp, String userId,
		long entryState, long version, String gameId )
	{
		this.databaseId = databaseId;
		this.offerId = offerId;
		this.offerTimestamp = offerTimestamp;
		this.recordedTimestamp = recordedTimestamp;
		this.userId = userId;
		this.entryState = entryState;
		this.version = version;
		this.gameId = gameId;
	}
	
	public CompletedOffer( String offerId, long timestamp, String userId )
	{
		this.offerId = offerId;
		this.offerTimestamp = timestamp;
		// A new completion starts with a recorded time of 0.
		this.recordedTimestamp = 0;
		this.userId = userId;
	}
	
	public long getDatabaseId()
	{
		return databaseId;
	}
	
	public long getEntryState()
	{
		return entryState;
	}
	
	public String getGameId()
	{
		return gameId;
	}
	
	public String getOfferId()
	{
		return offerId;
	}
	
	public long getOfferTimestamp()
	{
		return offerTimestamp;
	}
	
	public long getRecordedTimestamp()
	{
		return recordedTimestamp;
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
	 * Writes every field to the info log, one line each.
	 */
	public void logOffer()
	{
		Log.i( LOG_TAG, "DB ID: " + databaseId );
		Log.i( LOG_TAG, "Offer ID: " + offerId );
		Log.i( LOG_TAG, "Offer Timestamp: " + offerTimestamp );
		Log.i( LOG_TAG, "Recorded Timestamp: " + recordedTimestamp );
		Log.i( LOG_TAG, "User: " + userId );
		Log.i( LOG_TAG, "Entry State: " + entryState );
		Log.i( LOG_TAG, "Version: " + version );
		Log.i( LOG_TAG, "Game Id: " + gameId );
	}
	
	public void setDatabaseId( long databaseId )
	{
		this.databaseId = databaseId;
	}
	
	public void setEntryState( long entryState )
	{
		this.entryState = entryState;
	}
	
	public void setGameId( String gameId )
	{
		this.gameId = gameId;
	}
	
	public void setOfferId( String offerId )
	{
		this.offerId = offerId;
	}
	
	public void setOfferTimestamp( long offerTimestamp )
	{
		this.offerTimestamp = offerTimestamp;
	}
	public void setRecordedTimestamp( long recordedTimestamp )
	{
		this.recordedTimestamp = recordedTimestamp;
	}
	
	public void setUserId( String userId )
	{
		this.userId = userId;
	}
	
	public void setVersion( long version )
	{
		this.version = version;
	}
}
