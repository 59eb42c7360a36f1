package com.alriria.actioncredits;

import com.alriria.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds data for a single item in the DB backup data. 
 */
public class DBBackupItem {

	private static final String	LOG_TAG = "DBBackupItem";
	
	// Version of this data
	private static final int DATA_VERSION = 1;  
	
    // Start of a data block
	private static final String DATA_START = "DBB";
	
    // Codes for parsing the sections of data
	private static final int ITEM_ID_CODE = 16;
	private static final int TIMESTAMP_CODE = 17;
	private static final int RECORDED_TIMESTAMP_CODE = 18;
	private static final int QUANTITY_CODE = 19;
	private static final int QUANTITY_REMOVED_CODE = 20;
	private static final int QUANTITY_REMAINING_CODE = 21;
	private static final int USER_CODE = 22;
	private static final int ENTRY_STATE_CODE = 23;
	private static final int VERSION_CODE = 24;
	private static final int GAME_ID_CODE = 25;

	// Data fields
	private byte[] data;
	private int	offset = 0;
	
	// Constructor
	public DBBackupItem (byte[] data) {
		this.data = data;
	}
	
	/**
	 * Takes an array of data TLV records and builds an array of data
	 * 
	 * @param   byteList Array of array of TLV record data
	 * @return  New array of data
	 */
	static public byte[] buildData (List<byte[]>	byteList) {
		
		// Get the total length of all the data items
		int length = 0;
		for (byte[] bytes : byteList) {
			// Records for null values are left out
			if (null != bytes) {
				length += bytes.length;
			}
		}
		
		// Create a new byte array for all the data
		byte[] data = new byte[length];
		
		// Copy the current byte array into the data array.
		int	index = 0;
		for (byte[] bytes : byteList) {
			
			if (null == bytes) {
				continue;
			}
			
			// Copy the next set of bytes
			int	bytesLength = bytes.length;
			
			System.arraycopy(bytes, 0, data, index, bytesLength);

			// Adjust the index to the next set of data
			index += bytesLength;
		}
		
		return data;
	}
	
	/**
	 * Returns byte array for the CompletedOffer as an array of TLV records.
	 * 
	 * @param   completedOffer Completed offer
	 * @return  Byte array with the TLV records
	 */
	static public byte[] getCompletedOfferBytes (CompletedOffer completedOffer) {
		
		List<byte[]> byteList = new ArrayList<byte[]>();
		
		// Add all the data fields
		byteList.add(getStringBytes(ITEM_ID_CODE, completedOffer.getOfferId()));
		byteList.add(getStringBytes(TIMESTAMP_CODE, Long.toString(completedOffer.getOfferTimestamp())));
		byteList.add(getStringBytes(RECORDED_TIMESTAMP_CODE, Long.toString(completedOffer.getRecordedTimestamp())));
		byteList.add(getStringBytes(USER_CODE, completedOffer.getUserId()));
		byteList.add(getStringBytes(ENTRY_STATE_CODE, Long.toString(completedOffer.getEntryState())));
		byteList.add(getStringBytes(VERSION_CODE, Long.toString(completedOffer.getVersion())));
		byteList.add(getStringBytes(GAME_ID_CODE, completedOffer.getGameId()));
		
		return buildData(byteList);
	}
	
	/**
	 * Builds an array containing a TLV record.
	 * 
	 * @param   code Code for the TLV
	 * @param   bytes Value for the TLV
	 * @return  Array containing the TLV record
	 */
	static public byte[] getDataPartBytes (int code, byte[] bytes) {

		byte[] codeBytes = null;
		
		if (null != bytes) {
			
			// The first INT is for the code
			// The second INT is the length
			// The data follows
			int codeLengthSize = 4 + 4;
			int length = bytes.length + codeLengthSize;
			codeBytes = new byte[length];
			
			// Int value for the code
			byte[] tempBytes = Util.getIntBytes(code);
			System.arraycopy(tempBytes, 0, codeBytes, 0, 4);
			
			// Int value for the length
			tempBytes = Util.getIntBytes(bytes.length);
			System.arraycopy(tempBytes, 0, codeBytes, 4, 4);
			
			// Copy the data
			System.arraycopy(bytes, 0, codeBytes, codeLengthSize, bytes.length);
		}
		
		return codeBytes;
	}
	
	/**
	 * Returns byte array for the PurchasedItem as an array of TLV records.
	 * 
	 * @param   purchasedItem Purchased item
	 * @return  Byte array with the TLV records
	 */
	static public byte[] getPurchasedItemBytes (PurchasedItem purchasedItem) {
		
		List<byte[]> byteList = new ArrayList<byte[]>();
		
		// Add all the data fields
		byteList.add(getStringBytes(ITEM_ID_CODE, purchasedItem.getItemId()));
		byteList.add(getStringBytes(TIMESTAMP_CODE, Long.toString(purchasedItem.getUpdateTimestamp())));
		byteList.add(getStringBytes(RECORDED_TIMESTAMP_CODE, Long.toString(purchasedItem.getRecordedTimestamp())));
		byteList.add(getStringBytes(QUANTITY_CODE, Long.toString(purchasedItem.getQuantityPurchased())));
		byteList.add(getStringBytes(QUANTITY_REMOVED_CODE, Long.toString(purchasedItem.getQuantityRemoved())));
		byteList.add(getStringBytes(QUANTITY_REMAINING_CODE, Long.toString(purchasedItem.getQuantityRemaining())));
		byteList.add(getStringBytes(USER_CODE, purchasedItem.getUserId()));
		byteList.add(getStringBytes(ENTRY_STATE_CODE, Long.toString(purchasedItem.getEntryState())));
		byteList.add(getStringBytes(VERSION_CODE, Long.toString(purchasedItem.getVersion())));
		byteList.add(getStringBytes(GAME_ID_CODE, purchasedItem.getGameId()));
		
		return buildData(byteList);
	}
	
	/**
	 * Builds an array containing a TLV record with a String for the value.
	 * 
	 * @param   code Code for the TLV
	 * @param   str String for the value of the TLV
	 * @return  Array containing the TLV record
	 */
	static public byte[] getStringBytes (int code, String str) {
		
		byte[]	dataBytes = null;
		
		if (null != str) {
			dataBytes = getDataPartBytes(code, str.getBytes());
		}
		
		return dataBytes;
	}
	
	private byte[] parseBinary () {
		
		// First value is the length of the data
		int	length = parseLength();

		return parseData(length);
	}
	
	private void parseCompletedOfferPart (int code, CompletedOffer completedOffer) {
		
		switch (code) {
		
		case ITEM_ID_CODE:
			completedOffer.setOfferId(parseString());
			break;
			
		case TIMESTAMP_CODE:
			completedOffer.setOfferTimestamp(Util.stringToLong(parseString()));
			break;
			
		case RECORDED_TIMESTAMP_CODE:
			completedOffer.setRecordedTimestamp(Util.stringToLong(parseString()));
			break;
			
		case USER_CODE:
			completedOffer.setUserId(parseString());
			break;
			
		case ENTRY_STATE_CODE:
			completedOffer.setEntryState(Util.stringToLong(parseString()));
			break;
			
		case VERSION_CODE:
			completedOffer.setVersion(Util.stringToLong(parseString()));
			break;
			
		case GAME_ID_CODE:
			completedOffer.setGameId(parseString());
			break;
			
		default:
			// Parse the value
			parseBinary();
			break;
		}
	}
	
	private byte[] parseData (int length) {
		
		int	actualLength = length;
		byte[] bytes;

		// Check if the length would go past the end of the data, or is not a length at all
		if (length < 0 || length > data.length - offset) {
			actualLength = data.length - offset;
		}
		
		// Check if there is any data to parse
		if (actualLength > 0 && offset < data.length) {

			// Create a new byte array and copy the bytes from the current data
			bytes = new byte[actualLength];
			System.arraycopy(this.data, offset, bytes, 0, actualLength);
			 
		} else {
			
			bytes = new byte[0];
		}
		
		// Increase the offset by the bytes read
		offset += actualLength;
		
		// Make sure the offset is not > length of the data
		if (offset > data.length) {
			offset = data.length;
		}
		
		return bytes;
	}
	
	private int parseInt () {
		
		return Util.getIntFromBytes(parseData(4));
	}
	
	private int parseLength () {
		return parseInt();
	}
	
	private int parsePartCode () {
		return parseInt();
	}

	private void parsePurchasedItemPart (int code, PurchasedItem purchasedItem) {
		
		switch (code) {
		
		case ITEM_ID_CODE:
			purchasedItem.setItemId(parseString());
			break;
			
		case TIMESTAMP_CODE:
			purchasedItem.setUpdateTimestamp(Util.stringToLong(parseString()));
			break;
			
		case RECORDED_TIMESTAMP_CODE:
			purchasedItem.setRecordedTimestamp(Util.stringToLong(parseString()));
			break;
			
		case QUANTITY_CODE:
			purchasedItem.setQuantityPurchased(Util.stringToLong(parseString()));
			break;
			
		case QUANTITY_REMOVED_CODE:
			purchasedItem.setQuantityRemoved(Util.stringToLong(parseString()));
			break;
			
		case QUANTITY_REMAINING_CODE:
			purchasedItem.setQuantityRemaining(Util.stringToLong(parseString()));
			break;
			
		case USER_CODE:
			purchasedItem.setUserId(parseString());
			break;
			
		case ENTRY_STATE_CODE:
			purchasedItem.setEntryState(Util.stringToLong(parseString()));
			break;
			
		case VERSION_CODE:
			purchasedItem.setVersion(Util.stringToLong(parseString()));
			break;
			
		case GAME_ID_CODE:
			purchasedItem.setGameId(parseString());
			break;
			
		default:
			// Parse the value
			parseBinary();
			break;
		}
	}
	
	private String parseString () {
		
		// First value is the length of the data
		int	length = parseLength();

		return parseStringData(length);
	}
	
	private String parseStringData (int length) {
		
		byte[] bytes = parseData(length);

		return (length > 0) ?  new String(bytes) :  "";
	}
	
	public CompletedOffer parseCompletedOfferData () {
		
		offset = 0;
		
		// Get the items
		int length = data.length;
		CompletedOffer completedOffer = new CompletedOffer();
		
		while (offset < length) {
			int partCode = parsePartCode();
			parseCompletedOfferPart(partCode, completedOffer);
		}
		
		return completedOffer;
	}
	
	public PurchasedItem parsePurchasedItemData () {
		
		offset = 0;
		
		// Get the items
		int length = data.length;
		PurchasedItem purchasedItem = new PurchasedItem();
		
		while (offset < length) {
			int partCode = parsePartCode();
			parsePurchasedItemPart(partCode, purchasedItem);
		}
		
		return purchasedItem;
	}
}
