package com.alriria.actioncredits;

import android.util.Log;

import com.alriria.util.SecurityUtil;
import com.alriria.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Backup data for purchased items and completed offers, protected by a digest.
 */
public class DBBackup {

	private static final String	LOG_TAG = "DBBackup";
	
	// Version of this data
	private static final int DATA_VERSION = 1;  
	
    // Start of a data block
	private static final String DATA_START = "DBB";
	
    // Codes for parsing the sections of data
	private static final int HASH_CODE = 3;
	private static final int PART_CODE_LENGTH = 4;
	private static final int PURCHASED_ITEM_CODE = 1;
	private static final int COMPLETED_OFFER_CODE = 2;
	
	// Length for a section of data
	private static final int INT_LENGTH = 4;
	private static final int LENGTH_LENGTH = 4;

	// Data fields
	private int	version;
	private byte[] data;
	private int	offset;
	
	// Database items
	private List<PurchasedItem>	purchasedItemList;
	private List<CompletedOffer> completedOfferList;
	
	// Security
	private boolean digestValid;

	public DBBackup () {
		
		offset = 0;
		digestValid = false;
		version = DATA_VERSION;
			
		purchasedItemList = new ArrayList<PurchasedItem>();
		completedOfferList = new ArrayList<CompletedOffer>();
	}

	/**
	 * Load the data from the backup data sections and verify the digest
	 * @param backupData
	 * @param securityData
	 * @return null should be returned if the digest did not match
	 */
	public static DBBackup loadData (byte[] backupData, byte[] securityData) {
		
		DBBackup	dbBackup = new DBBackup();
		boolean		readResult = dbBackup.readData(backupData, securityData);
		
		if (!readResult) {
			dbBackup = null;
		}
		
		return dbBackup;
	}
	
	private byte[] parseBinary () {
		
		// First value is the length of the data
		int	length = parseLength();

		return parseData(length);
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
	
	private void parseDataPart (int code, byte[] securityData) {
		
		byte[] tempBytes;
		DBBackupItem dbBackupItem;
		
		switch (code) {
		
		case PURCHASED_ITEM_CODE:
			tempBytes = parseData(parseLength());
			if (null != tempBytes) {
				dbBackupItem = new DBBackupItem(tempBytes);
				PurchasedItem item = dbBackupItem.parsePurchasedItemData();
				if (null != item) {
					purchasedItemList.add(item);
				}
			}
			break;
			
		case COMPLETED_OFFER_CODE:
			tempBytes = parseData(parseLength());
			if (null != tempBytes) {
				dbBackupItem = new DBBackupItem(tempBytes);
				CompletedOffer offer = dbBackupItem.parseCompletedOfferData();
				if (null != offer) {
					completedOfferList.add(offer);
				}
			}
			break;
			
		case HASH_CODE:
			
			// Keep out the digest header to verify the digest.
			int start = offset - INT_LENGTH;
			
			// Parse the digest from the backup data.
			byte[] backupDigest = parseData(parseLength());
			
			// Generate the digest.
			byte[] generatedDigest;
			
			// Append the security data after the backup data, if provided.
			int length = (null != securityData) ? securityData.length : 0;
			byte[] digestData = new byte[start + length];
			System.arraycopy(data, 0, digestData, 0, start);
			if (null != securityData) {
				System.arraycopy(securityData, 0, digestData, start, length);
			}
			
			try {

				// Generate the digest from the backup data and compare with the backup digest.
				generatedDigest = SecurityUtil.sha1Digest(digestData);
				if (null != generatedDigest && Arrays.equals(generatedDigest, backupDigest)) {
					digestValid = true;
				}
				
			} catch (NoSuchAlgorithmException	e) {
				Log.e(LOG_TAG, "Exception generating DB Backup digest: ", e);
				
			} catch (UnsupportedEncodingException	e) {
				Log.e(LOG_TAG, "Exception generating DB Backup digest: ", e);
			}
			
			break;
			
		default:
			// Parse the value
			parseBinary();
			break;
		}
	}
	
	private int parseInt () {
		
		return Util.getIntFromBytes(parseData(INT_LENGTH));
	}
	
	private int parseLength () {
		return parseInt();
	}
	
	private String parseMessageStart() {
		return parseStringData(DATA_START.length());
	}

	private int parsePartCode () {
		return parseInt();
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
	
	private int parseVersion () {
		
		return parseInt();
	}
	
	public void addCompletedOffer (CompletedOffer offer) {
		completedOfferList.add(offer);
	}
	
	public void addPurchasedItem (PurchasedItem item) {
		purchasedItemList.add(item);
	}
	
	public byte[] buildData (List<byte[]>	byteList) {
		
		// Get the total length of all the data items
		int length = 0;
		for (byte[] bytes : byteList) {
			length += bytes.length;
		}
		
		// Create a new byte array for all the data
		byte[] data = new byte[length];
		
		// Copy the current byte array into the data array.
		int	index = 0;
		for (byte[] bytes : byteList) {
			
			// Copy the next set of bytes
			int	bytesLength = bytes.length;
			
			System.arraycopy(bytes, 0, data, index, bytesLength);

			// Adjust the index to the next set of data
			index += bytesLength;
		}
		
		return data;
	}
	
	public List<CompletedOffer> getCompletedOffers () {
		return completedOfferList;
	}
	
	/**
	 * Return the backup data with its digest
	 * @param securityData
	 * @return null if the digest could not be generated
	 */
	public byte[] getDataBytes (byte[] securityData) {
		
		Log.i(LOG_TAG, "getDataBytes");
		
		List<byte[]> byteList = new ArrayList<byte[]>();
		
		// Start marker
		byteList.add(getDataStartBytes());
		
		// Add the version
		byteList.add(getDataVersionBytes());
		
		// Purchase Items
		for (PurchasedItem item : purchasedItemList) {
			byte[] tempBytes = DBBackupItem.getPurchasedItemBytes(item);
			byte[] itemBytes = getDataPartBytes(PURCHASED_ITEM_CODE, tempBytes);
			byteList.add(itemBytes);
		}
		
		// Completed Offers
		for (CompletedOffer offer : completedOfferList) {
			byte[] tempBytes = DBBackupItem.getCompletedOfferBytes(offer);
			byte[] itemBytes = getDataPartBytes(COMPLETED_OFFER_CODE, tempBytes);
			byteList.add(itemBytes);
		}
		
		// Calculate the digest for all the data and append it at the end
		byte[] digest = null;
		byte[] backupData = buildData(byteList);
		
		try {
			
			// Append the security data to the back of the backup data to generate the digest.
			if (null != securityData ) {
				
				List<byte[]> backupDataList = new ArrayList<byte[]>();
				backupDataList.add(backupData);
				backupDataList.add(securityData);
				backupData = buildData(backupDataList);
			}

			digest = SecurityUtil.sha1Digest(backupData);
			byteList.add(Util.getIntBytes(HASH_CODE));
			byteList.add(Util.getIntBytes(digest.length));
			byteList.add(digest);
			
			// Rebuild the backup data with the digest.
			backupData = buildData(byteList);
			
		} catch (NoSuchAlgorithmException	e) {
			Log.e(LOG_TAG, "Exception generating DB Backup digest: ", e);
			backupData = null;
			
		} catch (UnsupportedEncodingException	e) {
			Log.e(LOG_TAG, "Exception generating DB Backup digest: ", e);
			backupData = null;
		}
		
		return backupData;
	}
	
	public byte[] getDataGroupIdBytes (int id) {
		
		return Util.getIntBytes(id);
	}
	
	public byte[] getDataPartBytes (int code, byte[] bytes) {

		byte[] codeBytes = null;
		
		if (null != bytes) {
			
			// The first INT is for the code
			// The second INT is the length
			// The data follows
			int codeLengthSize = INT_LENGTH + LENGTH_LENGTH;
			int length = bytes.length + codeLengthSize;
			codeBytes = new byte[length];
			
			// Int value for the code
			byte[] tempBytes = Util.getIntBytes(code);
			System.arraycopy(tempBytes, 0, codeBytes, 0, INT_LENGTH);
			
			// Int value for the length
			tempBytes = Util.getIntBytes(bytes.length);
			System.arraycopy(tempBytes, 0, codeBytes, INT_LENGTH, INT_LENGTH);
			
			// Copy the data
			System.arraycopy(bytes, 0, codeBytes, codeLengthSize, bytes.length);
		}
		
		return codeBytes;
	}
	
	public byte[] getDataStartBytes () {
		
		return DATA_START.getBytes();
	}
	
	public byte[] getDataVersionBytes () {
		
		return Util.getIntBytes(DATA_VERSION);
	}
	
	public List<PurchasedItem> getPurchasedItems () {
		return purchasedItemList;
	}
	
	public byte[] getStringBytes (int code, String str) {
		
		byte[]	dataBytes = null;
		
		if (null != str) {
			dataBytes = getDataPartBytes(code, str.getBytes());
		}
		
		return dataBytes;
	}
	
	public int getVersion () {
		return version;
	}
	
	public boolean readData (byte[] backupData, byte[] securityData) {

		offset = 0;
		data = backupData;
		digestValid = false;
		
		// Make sure the data begins with the start marker
		if (!parseMessageStart().equals(DATA_START)) {
			return false;
		}
		
		// Get the version of the data
		version = parseVersion();
		
		// Get the items
		int length = data.length;
		while (offset < length) {
			int partCode = parsePartCode();
			parseDataPart(partCode, securityData);

			// The digest covers only the parts before it
			if (HASH_CODE == partCode) {
				break;
			}
		}
		
		return digestValid;
	}
	
	public void setCompletedOffers (List<CompletedOffer> offers) {
		
		completedOfferList = offers;
	}
	
	public void setPurchasedItems (List<PurchasedItem> items) {
		
		purchasedItemList = items;
	}
}
